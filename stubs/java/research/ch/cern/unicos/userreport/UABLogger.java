/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.userreport;

import java.util.logging.Level;

/**
 * The user report: one line "LEVEL: message" on standard output.
 */
public class UABLogger {

    private static final UABLogger LOGGER = new UABLogger();

    public static UABLogger getLogger() {
        return LOGGER;
    }

    public void log(Level level, String message) {
        System.out.println(level + ": " + message);
    }
}
