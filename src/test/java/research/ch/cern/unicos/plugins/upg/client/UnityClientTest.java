/*
 * Starts two shell processes, only one of which has the project name on its command line. It asks
 * the Spring-wired UnityClient to kill that project's compilation step, checks that just that
 * process ends, and finally destroys both either way.
 */
package research.ch.cern.unicos.plugins.upg.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class UnityClientTest {

    private static Process start(String projectName) throws Exception {
        // The name becomes the shell's $0, so it shows on the command line without running; the
        // trailing : keeps sleep from being the last command, so the shell process stays.
        return new ProcessBuilder("sh", "-c", "sleep 60; :", projectName).start();
    }

    @Test
    public void killCompilationStepEndsOnlyTheProcessesOfTheProject() throws Exception {
        String projectName = "Plant" + System.nanoTime();
        Process unity = start(projectName);
        Process other = start("Other" + System.nanoTime());
        try {
            new ClassPathXmlApplicationContext("spring/unity-project-generator.xml").getBean(UnityClient.class)
                    .killCompilationStep(projectName);
            assertTrue(unity.waitFor(10, TimeUnit.SECONDS));
            assertFalse(other.waitFor(1, TimeUnit.SECONDS));
        } finally {
            unity.destroyForcibly();
            other.destroyForcibly();
        }
    }
}
