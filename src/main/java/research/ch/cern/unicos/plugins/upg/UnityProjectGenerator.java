/*
 * Drives one Unity project generation run. It checks or creates the target .stu project, turns the
 * plugin settings into enabled client actions and path values on the shared UnityClientConfig, and
 * runs the Unity command-line client through UnityClient. It then post-processes the export: a
 * .zef archive is unpacked to .xef when present, and the exported XEF can be split into
 * per-program files. generate() is the single entry point and fixes the order of these steps. The
 * instance is a singleton obtained from a Spring context.
 */
package research.ch.cern.unicos.plugins.upg;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.util.StringUtils;

import research.ch.cern.unicos.cpc.plcclient.AProjectGeneratorPlugin;
import research.ch.cern.unicos.cpc.plcclient.PlcClientExecutionException;
import research.ch.cern.unicos.cpc.plcclient.model.IPlcClient;
import research.ch.cern.unicos.cpc.plcclient.model.IPlcClientConfig;
import research.ch.cern.unicos.cpc.plcclient.model.ProjectAction;
import research.ch.cern.unicos.cpc.utilities.schneider.SchneiderProgramUtils;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.plugins.interfaces.GenerationInterruptedException;
import research.ch.cern.unicos.plugins.model.ICodeGenerationPluginConfig;
import research.ch.cern.unicos.plugins.upg.client.UnityClient;
import research.ch.cern.unicos.plugins.upg.client.UnityClientConfig;
import research.ch.cern.unicos.plugins.upg.model.ImportStrategy;
import research.ch.cern.unicos.plugins.upg.model.UnityProjectConfig;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;

/**
 * 
 * Interface implementation to generate a Unity project
 * 
 */
@Named
public final class UnityProjectGenerator extends AProjectGeneratorPlugin {

    /**
     * Plugin settings read throughout: project paths, which actions are enabled, and the export
     * and split options.
     */
    @Inject
    private UnityProjectConfig config;

    /**
     * The same instance UnityClient reads when it writes its command file, so everything set here
     * decides the generated batch commands.
     */
    @Inject
    private UnityClientConfig unityClientConfig;

    @Inject
    private UnityClient unityClient;

    @Inject
    private SchneiderProgramUtils programUtils;

    private final Logger LOGGER = Logger.getLogger(UnityProjectGenerator.class.getName());

    /**
     * Set lazily by getPluginManager from the Spring context rather than by the private
     * constructor.
     */
    private static UnityProjectGenerator plugin;

    public static final String PLUGIN_ID = "UnityProjectGenerator";

    private static final String APP_CONTEXT = "spring/unity-project-generator.xml";

    private UnityProjectGenerator() {
    }

    /**
     * Gets the plugin manager instance
     * 
     * @return the plugin manager instance
     */
    public static UnityProjectGenerator getPluginManager() {
        // Only the first call loads the context named by APP_CONTEXT; later calls return that same
        // instance.
        if (plugin == null) {
            plugin = loadSpringAppContext(UnityProjectGenerator.class, APP_CONTEXT);
        }
        return plugin;
    }

    @Override
    protected void generate() throws GenerationException {
        try {
            super.initializePlugin();

            // Must run first: it resets the client config, copies or checks the project file,
            // enables actions and fills the path values. It throws before the client is launched
            // when the project checks fail.
            setClientParameters();
            // Read before calculateGenerationPercentageStep, which adds one step when splitting is
            // enabled. A run with only splitting enabled therefore does not launch the client.
            boolean executeClient = numGenerationSteps > 0;
            calculateGenerationPercentageStep();

            if (executeClient) {
                // The client receives the final project file name without its extension, e.g.
                // "/out/MyPLC.stu" gives "MyPLC". A non-zero exit status is logged, not thrown.
                int retValue = unityClient.run(getFinalProjectFileName());
                logClientExitStatus(retValue);
            }

            checkGenerationInterrupted();

            // Output folder and export name are concatenated with no separator, so the folder
            // value must end with one. A regular file at that path triggers XEFExtractor, which
            // copies unitpro.xef out of the .zef named after the final project.
            File zefFile = new File(config.getOutputFolder() + config.getExportProjectName());
            if (zefFile.isFile()) {
                new XEFExtractor(getPlcType(), config).extractFile();
            }
            // Runs whether or not extraction happened. It returns at once when splitting is
            // disabled.
            splitExportedProject();

        } catch (IOException | PlcClientExecutionException e) {

            // Both exception types become a GenerationException carrying only the cause's message;
            // the stack trace goes to the logger alone.
            String message = "Exception in generate method: ";

            LOGGER.log(Level.SEVERE, message, e);

            throw new GenerationException(message + e.getMessage());
        }
    }

    private String getFinalProjectFileName() {
        // Example: "C:/plc/Line1.stu" gives "Line1"; only the last extension is removed.
        return FilenameUtils.removeExtension(new File(config.getFinalProjectPath()).getName());
    }

    private void logClientExitStatus(int exitStatus) {
        logClientExitStatus(exitStatus, "uCLI");

        // The note about virtual connected mode is only relevant when logic was imported, so it is
        // logged only then, at CONFIG level.
        if (config.isImportLogic()) {
            uabLogger.log(Level.CONFIG,
                    "If the Unity project has been built before "
                            + "please modify the following  project setting in Unity: Tools -> Project Settings -> General -> Build Settings -> Virtual connected mode: Disable ");
        }
    }

    private void setClientParameters() throws IOException, GenerationException {
        // Reset before anything is set, because the single injected config instance is reused
        // across runs.
        unityClientConfig.reset();
        checkCreateOrOpenProjectParameters();

        // Import actions receive their source file path and the warning text to use when that file
        // is missing.
        setClientAction(UnityClientConfig.IMPORT_COMMUNICATION, config.isImportCommunication(),
                config.getCommunicationFilePath(),
                "The communication file does not exist. The file will not be imported.");

        setClientAction(UnityClientConfig.IMPORT_1ST_INSTANCES_FILE, config.isImportInstancesFile1(),
                config.getInstanceFile1Path(),
                "The instances file 1 does not exist. The file will not be imported");

        setClientAction(UnityClientConfig.IMPORT_LOGIC, config.isImportLogic(), config.getLogicFilePath(),
                "The logic file does not exist. The file will not be imported.");

        // The second instances file maps to two mutually exclusive actions, handled separately.
        setImportFile2Actions();

        setClientAction(UnityClientConfig.COMPARE, config.isCompare());
        setClientAction(UnityClientConfig.ANALYZE, config.isAnalyze());
        setClientAction(UnityClientConfig.BUILD, config.isCompile());
        setClientAction(UnityClientConfig.EXPORT_PROJECT, config.isExportProject());

        // These values replace the %%…%% placeholders when UnityClientConfig builds the command
        // file. A key left unset becomes empty text.
        unityClientConfig.setEnvironmentValue(UnityClientConfig.PLC_APPLICATION_PATH_KEY, config.getFinalProjectPath());
        unityClientConfig.setEnvironmentValue(UnityClientConfig.COMMUNICATION_FILE_PATH_KEY, config.getCommunicationFilePath());
        unityClientConfig.setEnvironmentValue(UnityClientConfig.FIRST_INSTANCES_FILE_PATH_KEY, config.getInstanceFile1Path());
        unityClientConfig.setEnvironmentValue(UnityClientConfig.SECOND_INSTANCES_FILE_PATH_KEY, config.getInstanceFile2Path());
        unityClientConfig.setEnvironmentValue(UnityClientConfig.LOGIC_FILE_PATH_KEY, config.getLogicFilePath());

        if (config.isExportProject()) {

            // The export name is required only when exporting, since it forms the export path; a
            // null name is rejected here as well.
            if (StringUtils.isEmpty(config.getExportProjectName())) {
                throw new GenerationException("The export project cannot be empty.");
            }

            unityClientConfig.setEnvironmentValue(UnityClientConfig.EXPORT_PATH_KEY, config.getOutputFolder()
                    + config.getExportProjectName());
        }

        setGenerationPercentage(10);
    }

    private void setImportFile2Actions() {

        // Both second-file actions are set explicitly on every path, so at most one is ever
        // enabled.
        if (!config.isImportInstancesFile2()) {
            setClientAction(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_KEEP_ALL, false);
            setClientAction(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_REPLACE_ALL, false);
            return;
        }

        // A missing file only logs a warning; the run continues without that import.
        if (!new File(config.getInstanceFile2Path()).exists()) {
            uabLogger.log(Level.WARNING, "The instances file 2 does not exist. The file will not be imported");
            setClientAction(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_KEEP_ALL, false);
            setClientAction(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_REPLACE_ALL, false);
            return;
        }

        // Any strategy other than REPLACE_ALL, including null, selects KEEP_ALL.
        if (ImportStrategy.REPLACE_ALL.equals(config.getImportInstanceFile2Strategy())) {
            setClientAction(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_REPLACE_ALL, true);
            setClientAction(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_KEEP_ALL, false);
        } else {
            setClientAction(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_KEEP_ALL, true);
            setClientAction(UnityClientConfig.IMPORT_2ND_INSTANCES_FILE_REPLACE_ALL, false);
        }
    }

    private void checkCreateOrOpenProjectParameters() throws GenerationException, IOException {
        File finalProject = new File(config.getFinalProjectPath());

        // CREATE copies the user base project to the final path. Any other action opens an
        // existing project and fails if it is absent.
        if (ProjectAction.CREATE.equals(config.getProjectAction())) {

            // An existing project is overwritten only when the override option is set.
            if (finalProject.exists() && !config.isOverride()) {
                throw new GenerationException("The Unity project already exists at: " + finalProject.getAbsolutePath(),
                        "Please select the 'override' option to override the existing project.");
            }

            File userBaseProject = new File(config.getUserBaseProjectPath());

            // The base must be an existing regular file, not a folder.
            if (!userBaseProject.exists() || userBaseProject.isDirectory()) {
                throw new GenerationException("The user base project does not exist or it is a directory. Please provide a Unity .stu project.");
            }

            uabLogger.log(Level.INFO, "Creating Unity project in: " + finalProject.getAbsolutePath());

            // The copy replaces any existing file at the final path.
            FileUtils.copyFile(userBaseProject, finalProject);

        } else {
            if (!finalProject.exists()) {
                throw new GenerationException("The Unity project to open does not exist: " + finalProject.getAbsolutePath());
            }
        }
    }

    /**
     * Processes the Unity headers template
     */
    private void executeUnityHeadersTemplate() throws GenerationInterruptedException {
        // Run before splitting; its output is produced under the "UnityHeaders" name.
        TemplatesProcessor.getInstance().processUnicosTemplate(config.getUnityHeadersTemplatePath(), "UnityHeaders");
    }

    private void splitExportedProject() throws IOException, GenerationException {

        if (!config.isSplitExportedSections()) {
            return;
        }

        // The split reads the XEF export name, which is separate from the export path given to the
        // client. A missing file logs an error and returns without failing the run.
        File exportedFile = new File(config.getOutputFolder() + config.getExportXEFProjectName());
        if (!exportedFile.exists()) {
            writeErrorInUABLog("The exported Unity project does not exist: " + exportedFile.getAbsolutePath());
            return;
        }

        executeUnityHeadersTemplate();
        File outputFolder = new File(config.getSplitProjectFolderPath());

        if (!outputFolder.exists()) {
            // A failed mkdirs only warns; splitPrograms is still called with that folder.
            if (!outputFolder.mkdirs()) {
                writeWarningInUABLog("The plug-in output folder could not be created");
            }
        }

        // The whole export is read into memory as UTF-8 text before splitting.
        String exportedProject = FileUtils.readFileToString(exportedFile, "UTF-8");
        programUtils.splitPrograms(getApplicationName(), exportedProject, outputFolder.getAbsolutePath());
    }

    @Override
    public String getId() {
        return PLUGIN_ID;
    }

    @Override
    protected void calculateGenerationPercentageStep() {
        // Adds the split step before the superclass derives the per-step percentage from
        // numGenerationSteps.
        if (config.isSplitExportedSections()) {
            numGenerationSteps++;
        }
        super.calculateGenerationPercentageStep();
    }

    @Override
    public SchneiderProgramUtils getSchneiderProgramUtils() {
        return programUtils;
    }

    @Override
    protected IPlcClient getPlcClient() {
        return unityClient;
    }

    @Override
    protected ICodeGenerationPluginConfig getPluginConfig() {
        return config;
    }

    @Override
    protected IPlcClientConfig getPlcClientConfig() {
        return unityClientConfig;
    }

}
