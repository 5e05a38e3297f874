/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.plcclient;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

import research.ch.cern.unicos.cpc.plcclient.model.IPlcClient;
import research.ch.cern.unicos.processmanagement.TaskExecutionException;
import research.ch.cern.unicos.processmanagement.output.DefaultOutputLineProcessor;
import research.ch.cern.unicos.userreport.UABLogger;

/**
 * Runs a PLC client's command and hands its output, line by line, to the output processor.
 */
public abstract class PlcClient<T extends DefaultOutputLineProcessor> implements IPlcClient {

    /**
     * @return the file found under the location, made executable
     * @throws IOException when there is none
     */
    protected File getExecutable(String location) throws IOException {
        for (Resource resource : new PathMatchingResourcePatternResolver().getResources(location + "*")) {
            if (resource.isFile() && resource.getFile().isFile()) {
                File file = resource.getFile();
                file.setExecutable(true);
                return file;
            }
        }
        throw new IOException("No executable found in " + location);
    }

    /**
     * Runs the command; when the waiting thread is interrupted, the compilation step of the project
     * is killed and the process destroyed.
     */
    protected int executeCommand(List<String> command, boolean logCommand, String projectName)
            throws IOException, TaskExecutionException {
        if (logCommand) {
            UABLogger.getLogger().log(Level.INFO, "Executing command: " + String.join(" ", command));
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        T processor = getOutputLineProcessor();
        Thread reader = new Thread(() -> processor.processOutput(process.getInputStream()));
        reader.start();
        try {
            int exitCode = process.waitFor();
            reader.join();
            return parseProcessResults(processor, exitCode);
        } catch (InterruptedException e) {
            if (isCompilationStep(command)) {
                killCompilationStep(projectName);
            }
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new TaskExecutionException("The execution of " + command.get(0) + " was interrupted");
        }
    }

    protected abstract T getOutputLineProcessor();

    protected abstract int parseProcessResults(T outputProcessor, int retValue);

    protected abstract boolean isCompilationStep(List<String> command);

    protected abstract void killCompilationStep(String projectName) throws TaskExecutionException;
}
