/*
 * Supplies the fixed "importFile" argument list for the second instances file token; it matches
 * ImportSecondInstancesFileReplaceAllAction except that "--overwrite" is absent.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

public class ImportSecondInstancesFileKeepAllAction extends UnityClientAction {

  public static final String ACTION_NAME = "importFile";

  private static final String[] ACTION_PARAMS = new String[] { ACTION_NAME, "--importFile", "%%SECOND_INSTANCES_FILE_PATH%%",
      "--project", "%%PLC_APPLICATION_PATH%%", "--verbose" };

  public ImportSecondInstancesFileKeepAllAction() {

    // Uses order value 5, the same as the replace-all variant.
    super(5, ACTION_NAME);
  }

  @Override
  public String[] getActionParameters() {
    return ACTION_PARAMS;
  }

}
