package research.ch.cern.unicos.plugins.upg.client;

import java.util.logging.Level;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.processmanagement.TaskExecutionException;
import research.ch.cern.unicos.userreport.UABLogger;

/**
 * Ends the Unity processes that work on a given project.
 */
@Service
public class UnityProcessManager {

    /**
     * Ends each running process, other than this one, whose command line holds the project name.
     * 
     * @param projectName the project name, without path or extension
     * @throws TaskExecutionException when a process cannot be ended
     */
    public void killProcess(String projectName) throws TaskExecutionException {
        long self = ProcessHandle.current().pid();
        for (ProcessHandle process : (Iterable<ProcessHandle>) ProcessHandle.allProcesses()::iterator) {
            if (process.pid() != self && process.info().commandLine().orElse("").contains(projectName)) {
                UABLogger.getLogger().log(Level.INFO, "Killing the process " + process.pid() + " of the project " + projectName);
                if (!process.destroyForcibly() && process.isAlive()) {
                    throw new TaskExecutionException("The process " + process.pid() + " could not be killed");
                }
            }
        }
    }
}
