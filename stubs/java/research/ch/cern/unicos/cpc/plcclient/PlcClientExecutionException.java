/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.plcclient;

public class PlcClientExecutionException extends Exception {

    public PlcClientExecutionException(String message) {
        super(message);
    }
}
