package research.ch.cern.unicos.plugins.upg.client;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.cpc.plcclient.PlcClientConfig;
import research.ch.cern.unicos.cpc.plcclient.actions.PlcClientAction;
import research.ch.cern.unicos.plugins.upg.client.actions.AnalyzeAction;
import research.ch.cern.unicos.plugins.upg.client.actions.BuildAction;
import research.ch.cern.unicos.plugins.upg.client.actions.CompareAction;
import research.ch.cern.unicos.plugins.upg.client.actions.ExportProjectAction;
import research.ch.cern.unicos.plugins.upg.client.actions.ImportCommunicationAction;
import research.ch.cern.unicos.plugins.upg.client.actions.ImportFirstInstancesFileAction;
import research.ch.cern.unicos.plugins.upg.client.actions.ImportLogicFileAction;
import research.ch.cern.unicos.plugins.upg.client.actions.ImportSecondInstancesFileKeepAllAction;
import research.ch.cern.unicos.plugins.upg.client.actions.ImportSecondInstancesFileReplaceAllAction;
import research.ch.cern.unicos.plugins.upg.client.actions.UnityClientAction;
import research.ch.cern.unicos.utilities.WriteOutputFile;

/**
 * Configuration of the Unity client
 */

@Service
public class UnityClientConfig extends PlcClientConfig<PlcClientAction> {

    /**
     * In case the plugin is creating the project, the {@link #PLC_APPLICATION_PATH_KEY}
     * should contain the path of the new project to be created. If the plugin
     * is only opening the project, the path will contain the existing project
     * to be opened.
     */
    public static final String PLC_APPLICATION_PATH_KEY = "%%PLC_APPLICATION_PATH%%";

    /**
     * Key representing the path to be used when exporting the opened project.
     */
    public static final String EXPORT_PATH_KEY = "%%PLC_APPLICATION_EXPORT_PATH%%";

    /**
     * Key representing the path of the first instances file.
     */
    public static final String FIRST_INSTANCES_FILE_PATH_KEY = "%%FIRST_INSTANCES_FILE_PATH%%";

    /**
     * Key representing the path of the second instances file.
     */
    public static final String SECOND_INSTANCES_FILE_PATH_KEY = "%%SECOND_INSTANCES_FILE_PATH%%";

    /**
     * Key representing the path of the logic file.
     */
    public static final String LOGIC_FILE_PATH_KEY = "%%LOGIC_FILE_PATH%%";

    /**
     * Key representing the path of the communication file.
     */
    public static final String COMMUNICATION_FILE_PATH_KEY = "%%COMMUNICATION_FILE_PATH%%";

    /**
     * Key representing the actions to be added to the template.
     */
    public static final String ACTIONS_KEY = "%%ACTIONS%%";

    /**
     * Key representing the Import Communication action.
     */
    public static final String IMPORT_COMMUNICATION = "ImportCommunication";

    /**
     * Key representing the Import 1st Instances File action.
     */
    public static final String IMPORT_1ST_INSTANCES_FILE = "Import1st";

    /**
     * Key representing the Import 2nd Instances File replace all action.
     */
    public static final String IMPORT_2ND_INSTANCES_FILE_REPLACE_ALL = "Import2nd";

    /**
     * Key representing the Import 2nd Instances File keep all action.
     */
    public static final String IMPORT_2ND_INSTANCES_FILE_KEEP_ALL = "Import2ndKeepAll";

    /**
     * Key representing the Import Logic action.
     */
    public static final String IMPORT_LOGIC = "ImportLogic";

    /**
     * Key representing the Compare action.
     */
    public static final String COMPARE = "CheckWithOnline";

    /**
     * Key representing the Analyze action.
     */
    public static final String ANALYZE = "Analyze";

    /**
     * Key representing the Build action.
     */
    public static final String BUILD = "Build";

    /**
     * Key representing the Export action.
     */
    public static final String EXPORT_PROJECT = "ExportProject";

    /**
     * Command file lines are separated with the platform line separator, for example "\r\n" on
     * Windows.
     */
    private static final String CRLF = System.getProperty("line.separator");

    /**
     * Only the names registered here can be switched on or off. Every action starts in whatever
     * state its own class gives it.
     */
    public UnityClientConfig() {
        actionsMap.put(COMPARE, new CompareAction());
        actionsMap.put(UnityClientConfig.IMPORT_COMMUNICATION, new ImportCommunicationAction());
        actionsMap.put(UnityClientConfig.IMPORT_1ST_INSTANCES_FILE, new ImportFirstInstancesFileAction());
        actionsMap.put(UnityClientConfig.IMPORT_LOGIC, new ImportLogicFileAction());
        actionsMap.put(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_KEEP_ALL, new ImportSecondInstancesFileKeepAllAction());
        actionsMap.put(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_REPLACE_ALL, new ImportSecondInstancesFileReplaceAllAction());
        actionsMap.put(ANALYZE, new AnalyzeAction());
        actionsMap.put(BUILD, new BuildAction());
        actionsMap.put(EXPORT_PROJECT, new ExportProjectAction());
    }

    /**
     * Sets the value to be written into a certain command line of the config file
     * 
     * @param name - the name of the action
     * @param value - the value (TRUE/FALSE) to be set
     */
    public void setClientAction(String name, boolean value) {
        // Unknown action names are ignored without error.
        if (actionsMap.containsKey(name)) {
            actionsMap.get(name).setExecute(value);
        }
    }

    /**
     * Creates a config file with template
     * 
     * @return the config file created
     * @throws IOException
     */
    public File getConfigFile() throws IOException {
        List<String> actionStrs = new ArrayList<>();
        // The actions are copied into a list and sorted, so the lines follow the actions' natural
        // order, not the map's iteration order.
        List<PlcClientAction> actionList = new ArrayList<>(actionsMap.values());
        Collections.sort(actionList);
        for (PlcClientAction action : actionList) {
            // Disabled actions write no line. If none are enabled, the command file is empty.
            if (action.isExecute()) {
                // Each action becomes one line of its parameters joined by spaces. Any registered
                // action that is not a UnityClientAction makes this cast throw.
                String actionStr = StringUtils.join(((UnityClientAction) action).getActionParameters(), ' ');
                actionStrs.add(actionStr);
            }
        }

        return createConfigFile(StringUtils.join(actionStrs, CRLF));
    }

    private File createConfigFile(String actions) throws IOException {
        // String.replace is literal, not regex, and replaces every occurrence. This means Windows
        // paths with backslashes need no escaping. For example, "%%LOGIC_FILE_PATH%%" becomes
        // "C:\logic.xef".
        String templateContent = actions
                .replace(PLC_APPLICATION_PATH_KEY, getEnvironmentValue(PLC_APPLICATION_PATH_KEY))
                .replace(FIRST_INSTANCES_FILE_PATH_KEY, getEnvironmentValue(FIRST_INSTANCES_FILE_PATH_KEY))
                .replace(SECOND_INSTANCES_FILE_PATH_KEY, getEnvironmentValue(SECOND_INSTANCES_FILE_PATH_KEY))
                .replace(LOGIC_FILE_PATH_KEY, getEnvironmentValue(LOGIC_FILE_PATH_KEY))
                .replace(COMMUNICATION_FILE_PATH_KEY, getEnvironmentValue(COMMUNICATION_FILE_PATH_KEY))
                .replace(EXPORT_PATH_KEY, getEnvironmentValue(EXPORT_PATH_KEY));

        // The file goes in the system temp folder with a generated name such as
        // "uab4821schneiderConfigCreate.txt".
        File tmpConfigFile = File.createTempFile("uab", "schneiderConfigCreate.txt");
        // The file is removed only when the JVM exits, so each run leaves one more file until
        // then.
        tmpConfigFile.deleteOnExit();
        WriteOutputFile.WriteFile(tmpConfigFile.getAbsolutePath(), templateContent);

        return tmpConfigFile;
    }

    private String getEnvironmentValue(String key) {
        // A key that was never set gives an empty string, so its placeholder is simply removed.
        if (environmentMap.containsKey(key)) {
            return environmentMap.get(key);
        }

        return StringUtils.EMPTY;
    }

}
