/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.plugins.interfaces;

public class GenerationException extends Exception {

    public GenerationException(String message) {
        super(message);
    }

    public GenerationException(String message, String hint) {
        super(message + System.lineSeparator() + hint);
    }
}
