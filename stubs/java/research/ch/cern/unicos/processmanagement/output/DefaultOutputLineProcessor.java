/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.processmanagement.output;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import research.ch.cern.unicos.userreport.UABLogger;

public class DefaultOutputLineProcessor {

    /** The output read so far. */
    protected final StringBuilder sb = new StringBuilder();

    /**
     * Hands each line of the stream to processLine.
     */
    public void processOutput(InputStream output) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(output))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                processLine(line);
            }
        } catch (IOException e) {
            log(Level.SEVERE, "The output could not be read: " + e.getMessage());
        }
    }

    protected void processLine(String line) {
        sb.append(line);
        log(Level.INFO, line);
    }

    protected void log(Level level, String message) {
        UABLogger.getLogger().log(level, message);
    }

    public void cleanOutputString() {
        sb.setLength(0);
    }
}
