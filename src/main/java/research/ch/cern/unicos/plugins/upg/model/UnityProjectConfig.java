/*
 * Holds the Unity project settings for a generation run; loadPluginParameters fills them once from
 * the plugin's parameters, and plain getters read them back. Flags come from the CompilerActions
 * entries, and file paths are built from technical output folders plus configured file names. The
 * export names and the split folder are derived from the final project file name. Until
 * loadPluginParameters runs, the getters return null or false.
 */
package research.ch.cern.unicos.plugins.upg.model;

import java.io.File;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.cpc.plcclient.model.ProjectAction;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.plugins.model.PluginConfig;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

@Service
public class UnityProjectConfig extends PluginConfig {

  /** Unity parameters. */
  private String userBaseProjectPath;

  /**
   * Application path joined with the configured file name; it is also the source of the program
   * name used for the derived export names.
   */
  private String finalProjectPath;

  private boolean importCommunication;

  private boolean importInstancesFile1;

  private boolean importInstancesFile2;

  private boolean importLogic;

  private boolean analyze;

  private boolean override;

  /** Technical parameters. */
  private String communicationFilePath;

  private String instanceFile1Path;

  private String instanceFile2Path;

  private String logicFilePath;

  private boolean compile;

  private boolean exportProject;

  private boolean splitExportedSections;

  private boolean compare;

  /**
   * Derived rather than configured: the program name plus ".zef".
   */
  private String exportProjectName;

  private String unityHeadersTemplatePath;

  /** Enum config fields. */
  private ImportStrategy importInstancesFile2Strategy;

  private ProjectAction projectAction;

  /**
   * Derived: the output folder plus the program name plus "_split".
   */
  private String splitProjectFolderPath;

  private String exportXEFProjectName;

  @Override
  public void loadPluginParameters(AGenerationPlugin plugin) throws GenerationException {
    // Base parameters are loaded first; getOutputFolder and getTemplatesFolder, used at the end of
    // this method, are inherited.
    super.loadPluginParameters(plugin);

    // Read through getPluginConfigPath, unlike the final project path, which is joined onto the
    // application path here.
    userBaseProjectPath = plugin.getPluginConfigPath("UnityParameters:UserBaseProjectPath");
    // For an application path "/app" and the parameter "Out/Plc.stu", this gives
    // "/app/Out/Plc.stu" on a slash-separator system.
    finalProjectPath = plugin.getApplicationPath() + File.separator + plugin.getPluginParameter("UnityParameters:FinalProjectPath");
    projectAction = ProjectAction.getInstance(plugin.getPluginParameter("CompilerActions:ProjectAction"));
    // Boolean.parseBoolean yields true only for "true" in any letter case; a null or any other
    // value gives false, and the same holds for every flag below.
    override = Boolean.parseBoolean(plugin.getPluginParameter("UnityParameters:OverrideExistingProject"));

    // Import actions to be performed on the PLC Project
    importCommunication = Boolean.parseBoolean(plugin.getPluginParameter("CompilerActions:ImportCommunication"));

    importInstancesFile1 = Boolean.parseBoolean(plugin.getPluginParameter("CompilerActions:ImportInstancesFile1"));
    importInstancesFile2 = Boolean.parseBoolean(plugin.getPluginParameter("CompilerActions:ImportInstancesFile2"));
    importInstancesFile2Strategy = ImportStrategy
        .getInstance(plugin.getPluginParameter("CompilerActions:ImportInstancesFile2Strategy"));

    importLogic = Boolean.parseBoolean(plugin.getPluginParameter("CompilerActions:ImportLogic"));
    compare = Boolean.parseBoolean(plugin.getPluginParameter("CompilerActions:CompareWithOnline"));
    analyze = Boolean.parseBoolean(plugin.getPluginParameter("CompilerActions:Analyze"));
    compile = Boolean.parseBoolean(plugin.getPluginParameter("CompilerActions:Compile"));

    exportProject = Boolean.parseBoolean(plugin.getPluginParameter("CompilerActions:ExportProject"));
    splitExportedSections = Boolean.parseBoolean(plugin.getPluginParameter("CompilerActions:SplitExportedSections"));

    XMLConfigMapper xmlConfig = plugin.getXMLConfig();
    // The folder comes from getTechnicalPathParameter applied to the configured folder parameter;
    // it is shared by the communication path and both instance file paths below.
    String instanceOutputFolder = AbsolutePathBuilder.getTechnicalPathParameter(plugin.getPluginParameter("SourceFileParameters:InstanceOutputFolderPath"));

    // The configured parameter value is passed to getTechnicalParameter, and the result is
    // appended after a separator.
    communicationFilePath = instanceOutputFolder + File.separator
        + xmlConfig.getTechnicalParameter(plugin.getPluginParameter("SourceFileParameters:CommFilePath"));

    instanceFile1Path = instanceOutputFolder + File.separator
        + xmlConfig.getTechnicalParameter(plugin.getPluginParameter("SourceFileParameters:InstanceFile1Path"));

    instanceFile2Path = instanceOutputFolder + File.separator
        + xmlConfig.getTechnicalParameter(plugin.getPluginParameter("SourceFileParameters:InstanceFile2Path"));

    // Logic files use their own output folder, separate from the instance folder.
    String logicOutputFolder = AbsolutePathBuilder.getTechnicalPathParameter(plugin.getPluginParameter("SourceFileParameters:LogicOutputFolderPath"));

    logicFilePath = logicOutputFolder + File.separator
        + xmlConfig.getTechnicalParameter(plugin.getPluginParameter("SourceFileParameters:LogicFilePath"));

    // Strips a trailing .stu in any letter case from the file name, so "Plc.STU" gives "Plc";
    // other extensions stay, so "Plc.txt" remains "Plc.txt".
    String programName = new File(finalProjectPath).getName().replaceAll("\\.[Ss][Tt][Uu]$", "");

    // With the program name "Plc", these become "Plc.zef" and "Plc.xef".
    exportProjectName = programName + ".zef";
    exportXEFProjectName = programName + ".xef";

    // For the output folder "out", this is "out" followed by a separator and "Plc_split".
    splitProjectFolderPath = getOutputFolder() + File.separator + programName + "_split";

    // Concatenated directly, with no File.separator in between, unlike the other paths built here.
    unityHeadersTemplatePath = getTemplatesFolder() + plugin.getPluginParameter("Templates:UnityHeadersTemplate");
  }

  public String getUserBaseProjectPath() {
    return userBaseProjectPath;
  }

  public String getFinalProjectPath() {
    return finalProjectPath;
  }

  public ProjectAction getProjectAction() {
    return projectAction;
  }

  public String getSplitProjectFolderPath() {
    return splitProjectFolderPath;
  }

  public ImportStrategy getImportInstanceFile2Strategy() {
    return importInstancesFile2Strategy;
  }

  public boolean isOverride() {
    return override;
  }

  public boolean isImportCommunication() {
    return importCommunication;
  }

  public boolean isImportInstancesFile1() {
    return importInstancesFile1;
  }

  public boolean isImportInstancesFile2() {
    return importInstancesFile2;
  }

  public boolean isImportLogic() {
    return importLogic;
  }

  public boolean isAnalyze() {
    return analyze;
  }

  public boolean isCompile() {
    return compile;
  }

  public boolean isCompare() {
    return compare;
  }

  public boolean isExportProject() {
    return exportProject;
  }

  public boolean isSplitExportedSections() {
    return splitExportedSections;
  }

  public String getCommunicationFilePath() {
    return communicationFilePath;
  }

  public String getInstanceFile1Path() {
    return instanceFile1Path;
  }

  public String getInstanceFile2Path() {
    return instanceFile2Path;
  }

  public String getLogicFilePath() {
    return logicFilePath;
  }

  public String getExportProjectName() {
    return exportProjectName;
  }

  public String getUnityHeadersTemplatePath() {
    return unityHeadersTemplatePath;
  }

  public String getExportXEFProjectName() { return exportXEFProjectName; }
}
