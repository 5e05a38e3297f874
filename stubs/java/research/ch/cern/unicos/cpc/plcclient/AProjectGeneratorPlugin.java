/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.plcclient;

import java.io.File;
import java.util.logging.Level;

import research.ch.cern.unicos.cpc.plcclient.event.IPlcClientExecutionListener;
import research.ch.cern.unicos.cpc.plcclient.event.IStepExecutionCompletedEvent;
import research.ch.cern.unicos.cpc.plcclient.model.IPlcClient;
import research.ch.cern.unicos.cpc.plcclient.model.IPlcClientConfig;
import research.ch.cern.unicos.cpc.utilities.schneider.SchneiderProgramUtils;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.plugins.interfaces.GenerationInterruptedException;
import research.ch.cern.unicos.plugins.model.ICodeGenerationPluginConfig;
import research.ch.cern.unicos.userreport.UABLogger;

/**
 * A plug-in that drives a PLC project client: its chosen actions are the generation steps.
 */
public abstract class AProjectGeneratorPlugin extends AGenerationPlugin implements IPlcClientExecutionListener {

    protected final UABLogger uabLogger = UABLogger.getLogger();

    protected int numGenerationSteps;

    private int generationPercentage;

    private int generationPercentageStep;

    protected void initializePlugin() throws GenerationException {
        numGenerationSteps = 0;
        setGenerationPercentage(0);
        getPluginConfig().loadPluginParameters(this);
        getPlcClient().addClientExecutionListener(this);
    }

    /**
     * Passes the action to the client config; a chosen action counts one step.
     */
    protected void setClientAction(String name, boolean execute) {
        getPlcClientConfig().setClientAction(name, execute);
        if (execute) {
            numGenerationSteps++;
        }
    }

    /**
     * A chosen action whose file is missing gives the warning and is turned off.
     */
    protected void setClientAction(String name, boolean execute, String path, String message) {
        if (execute && !new File(path).exists()) {
            writeWarningInUABLog(message);
            execute = false;
        }
        setClientAction(name, execute);
    }

    /**
     * Shares what is left of the progress between the steps.
     */
    protected void calculateGenerationPercentageStep() {
        generationPercentageStep = numGenerationSteps == 0 ? 0 : (100 - generationPercentage) / numGenerationSteps;
    }

    protected void setGenerationPercentage(int percentage) {
        generationPercentage = percentage;
        uabLogger.log(Level.INFO, "Generation progress: " + percentage + "%");
    }

    @Override
    public void stepExecutionCompleted(IStepExecutionCompletedEvent event) throws PlcClientExecutionException {
        uabLogger.log(Level.INFO, "Step completed: " + event.getStepName());
        setGenerationPercentage(generationPercentage + generationPercentageStep);
    }

    protected void logClientExitStatus(int exitStatus, String clientName) {
        if (exitStatus == 0) {
            uabLogger.log(Level.INFO, clientName + " ended successfully");
        } else {
            uabLogger.log(Level.SEVERE, clientName + " ended with the exit code " + exitStatus);
        }
    }

    protected void checkGenerationInterrupted() throws GenerationInterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new GenerationInterruptedException("The generation was interrupted");
        }
    }

    protected void writeErrorInUABLog(String message) {
        uabLogger.log(Level.SEVERE, message);
    }

    protected void writeWarningInUABLog(String message) {
        uabLogger.log(Level.WARNING, message);
    }

    public String getApplicationName() {
        return getXMLConfig().getApplicationName();
    }

    public String getPlcType() {
        return getXMLConfig().getPlcType();
    }

    public abstract SchneiderProgramUtils getSchneiderProgramUtils();

    protected abstract IPlcClient getPlcClient();

    protected abstract ICodeGenerationPluginConfig getPluginConfig();

    protected abstract IPlcClientConfig getPlcClientConfig();
}
