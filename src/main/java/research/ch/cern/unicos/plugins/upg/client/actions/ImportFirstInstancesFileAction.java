/*
 * Supplies the fixed "importFile" argument list that brings the first instances file token into
 * the project, without the overwrite flag.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

public class ImportFirstInstancesFileAction extends UnityClientAction {

  public static final String ACTION_NAME = "importFile";

  private static final String[] ACTION_PARAMS = new String[] { ACTION_NAME, "--importFile", "%%FIRST_INSTANCES_FILE_PATH%%",
          "--project", "%%PLC_APPLICATION_PATH%%", "--verbose" };

  public ImportFirstInstancesFileAction() {
    // Order value 3 sits between ImportCommunicationAction (2) and ImportLogicFileAction (4).
    super(3, ACTION_NAME);
  }

  @Override
  public String[] getActionParameters() {
    return ACTION_PARAMS;
  }
}
