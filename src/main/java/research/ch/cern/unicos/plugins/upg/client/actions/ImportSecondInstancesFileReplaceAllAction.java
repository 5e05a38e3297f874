/*
 * Supplies the fixed "importFile" argument list for the second instances file token with
 * "--overwrite"; otherwise it is identical to the keep-all variant, including its order value 5.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

public class ImportSecondInstancesFileReplaceAllAction extends UnityClientAction {

  public static final String ACTION_NAME = "importFile";

  private static final String[] ACTION_PARAMS = new String[] { ACTION_NAME, "--importFile", "%%SECOND_INSTANCES_FILE_PATH%%",
      "--project", "%%PLC_APPLICATION_PATH%%", "--overwrite", "--verbose" };

  public ImportSecondInstancesFileReplaceAllAction() {

    super(5, ACTION_NAME);
  }

  @Override
  public String[] getActionParameters() {
    return ACTION_PARAMS;
  }

}
