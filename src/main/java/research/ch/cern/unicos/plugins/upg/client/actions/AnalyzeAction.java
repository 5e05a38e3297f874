/*
 * Supplies a fixed argument list for the "analyze" action: the action name, the project path token
 * and the verbose flag.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

public class AnalyzeAction extends UnityClientAction {
  
  /** The Constant ACTION_NAME. */
  public static final String ACTION_NAME = "analyze";

  /** The Constant ACTION_PARAMS. */
  private static final String[] ACTION_PARAMS = new String[] { ACTION_NAME, "--project", "%%PLC_APPLICATION_PATH%%", "--verbose" };
  
  public AnalyzeAction() {
    // Passes 6 as the executionOrder of the base action.
    super(6, ACTION_NAME);
  }
  
  @Override
  public String[] getActionParameters() {
    return ACTION_PARAMS;
  }
  
}
