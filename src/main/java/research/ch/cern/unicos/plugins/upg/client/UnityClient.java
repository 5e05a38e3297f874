/*
 * Runs the Unity command-line client in batch mode for one generation run. run() resolves the
 * executable from the classpath location and clears the output processor. It has UnityClientConfig
 * write a temporary command file from its enabled actions, logs the full command, and hands it to
 * the inherited executeCommand, returning its exit status. Listener registration passes through to
 * the output processor, and parseProcessResults returns the raw status unchanged. Every command
 * counts as a compilation step, and killCompilationStep stops the Unity process matched by project
 * name.
 */
package research.ch.cern.unicos.plugins.upg.client;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.cpc.plcclient.PlcClient;
import research.ch.cern.unicos.cpc.plcclient.PlcClientExecutionException;
import research.ch.cern.unicos.cpc.plcclient.event.IPlcClientExecutionListener;
import research.ch.cern.unicos.plugins.upg.client.output.UnityOutputLineProcessor;
import research.ch.cern.unicos.processmanagement.TaskExecutionException;
import research.ch.cern.unicos.userreport.UABLogger;

/**
 * The Unity client - an implementation of the PlcClient abstract class.
 */

@Service
public class UnityClient extends PlcClient<UnityOutputLineProcessor> {

    /**
     * A classpath* pattern, so the executable can be found in any jar or folder on the classpath.
     */
    private static final String CLIENT_LOCATION = "classpath*:schneider/project-creator/";

    @Inject
    private UnityOutputLineProcessor outputProcessor;

    @Inject
    private UnityProcessManager unityProcessManager;

    @Inject
    private UnityClientConfig unityClientConfig;

    private static final UABLogger UABLOGGER = UABLogger.getLogger();

    private static final Logger LOGGER = Logger.getLogger(UnityClient.class.getName());

    @Override
    public void addClientExecutionListener(IPlcClientExecutionListener l) {
        outputProcessor.addClientExecutionListener(l);
    }

    @Override
    public void removeClientExecutionListener(IPlcClientExecutionListener l) {
        outputProcessor.removeClientExecutionListener(l);
    }

    @Override
    public int run(String projectName) throws PlcClientExecutionException {

        // A missing executable, a failure writing the command file, or a task failure all become a
        // PlcClientExecutionException carrying only the message text.
        try {
            //The executable file to be run
            File clientFile = getExecutable(CLIENT_LOCATION);

            //Set up and configure the output processor
            outputProcessor.cleanOutputString();

            // Get the config file
            File configFile = unityClientConfig.getConfigFile();

            //Set up the arguments to pass to the executable
            String[] command = new String[] { clientFile.getAbsolutePath(), "batch", "--commandFile", configFile.getAbsolutePath(),
                    "--verbose" };

            // Write the command used in the output panel

            String message = "Executing command: " + StringUtils.join(command, " ");
            UABLOGGER.log(Level.INFO, message);

            return executeCommand(Arrays.asList(command), false, projectName);

        } catch (IOException | TaskExecutionException e) {
            String message = "Exception executing the UnityClient : " + e.getMessage();
            LOGGER.log(Level.SEVERE, message, e);
            throw new PlcClientExecutionException(message);
        }
    }

    @Override
    protected UnityOutputLineProcessor getOutputLineProcessor() {
        return outputProcessor;
    }

    @Override
    protected int parseProcessResults(UnityOutputLineProcessor outputProcessor, int retValue) {
        // Output lines are not examined; the process exit status is the result.
        return retValue;
    }

    /**
     * Kill the Unity process related to the provided project name
     * @param projectName
     */
    protected void killCompilationStep(String projectName) throws TaskExecutionException {
        // Delegates to the process manager, which selects the process by the given project name.
        unityProcessManager.killProcess(projectName);
    }

    @Override
    protected boolean isCompilationStep(List<String> command) {
        // Returns true for any command, since this client only ever runs the single batch command.
        return true;
    }

}
