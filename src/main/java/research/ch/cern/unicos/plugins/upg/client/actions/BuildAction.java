/*
 * Supplies the fixed argument list for the "build" action, with the same project and verbose
 * arguments as the analyze action.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

public class BuildAction extends UnityClientAction {
  
  /** The Constant ACTION_NAME. */
  public static final String ACTION_NAME = "build";

  /** The Constant ACTION_PARAMS. */
  private static final String[] ACTION_PARAMS = new String[] { ACTION_NAME, "--project", "%%PLC_APPLICATION_PATH%%", "--verbose" };
  
  public BuildAction() {
    // Order value 7 is also used by ExportProjectAction.
    super(7, ACTION_NAME);
  }
  
  @Override
  public String[] getActionParameters() {
    return ACTION_PARAMS;
  }
  
}
