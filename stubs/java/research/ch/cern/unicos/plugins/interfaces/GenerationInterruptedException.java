/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.plugins.interfaces;

public class GenerationInterruptedException extends GenerationException {

    public GenerationInterruptedException(String message) {
        super(message);
    }
}
