/*
 * Feeds text to UnityOutputLineProcessor with standard output captured, then checks the log level
 * and text each line is logged with. It also checks which lines make completed-step events reach
 * the registered listeners.
 */
package research.ch.cern.unicos.plugins.upg.client.output;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import research.ch.cern.unicos.cpc.plcclient.event.IPlcClientExecutionListener;

public class UnityOutputLineProcessorTest {

    private final UnityOutputLineProcessor processor = new UnityOutputLineProcessor();

    /** Feeds the lines to the processor; returns what it logged. */
    private String process(String... lines) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            processor.processOutput(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    public void linesAreLoggedWithTheirLevels() {
        String log = process("[Build]: {Demo:Main} : (l: 3, c: 5) E1001 unknown variable",
                "[Analyze]: {Demo:Main} : (l: 4, c: 1) W1002 unused variable",
                "[Import]: Comm.xsy imported", "[Warning]: disk low", "[Error]: failed",
                "[12:04:33 WRN] slow", "[12:04:34 DBG] detail", "plain");
        // Bracketed prefixes are dropped and set the level: Build errors are SEVERE, Analyze
        // warnings are WARNING, and an unbracketed line is INFO. Timestamped lines keep the space
        // after the bracket, hence two spaces; the final empty string stands for the last line
        // separator.
        assertEquals(String.join(System.lineSeparator(), "SEVERE: {Demo:Main} : (l: 3, c: 5) E1001 unknown variable",
                "WARNING: {Demo:Main} : (l: 4, c: 1) W1002 unused variable", "INFO: Comm.xsy imported",
                "WARNING: disk low", "SEVERE: failed", "WARNING:  slow", "FINE:  detail", "INFO: plain", ""), log);
    }

    @Test
    public void completedStepsReachEachListenerOnce() {
        List<String> steps = new ArrayList<>();
        IPlcClientExecutionListener listener = e -> steps.add(e.getStepName());
        processor.addClientExecutionListener(listener);
        // The same listener is added twice, yet each step is expected once, so a duplicate
        // registration must not double the events.
        processor.addClientExecutionListener(listener);
        // End importFile reports the step importFile and a Build success reports Build, while
        // Ending soon reports nothing.
        process("[Info]: End importFile", "[Info]: Ending soon", "[Build]: Process succeeded");
        assertEquals(Arrays.asList("importFile", "Build"), steps);
    }
}
