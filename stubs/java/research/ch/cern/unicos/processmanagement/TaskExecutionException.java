/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.processmanagement;

public class TaskExecutionException extends Exception {

    public TaskExecutionException(String message) {
        super(message);
    }
}
