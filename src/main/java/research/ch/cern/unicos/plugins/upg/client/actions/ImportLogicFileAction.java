/*
 * Supplies the fixed "importFile" argument list for the logic file token, adding "--overwrite",
 * which the first instances import does not use.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

public class ImportLogicFileAction extends UnityClientAction {

  public static final String ACTION_NAME = "importFile";

  private static final String[] ACTION_PARAMS = new String[] { ACTION_NAME, "--importFile", "%%LOGIC_FILE_PATH%%", "--project",
      "%%PLC_APPLICATION_PATH%%", "--overwrite", "--verbose" };

  public ImportLogicFileAction() {
    // Passes 4 as executionOrder; both second-instances actions use 5.
    super(4, ACTION_NAME);
  }

  @Override
  public String[] getActionParameters() {
    return ACTION_PARAMS;
  }

}
