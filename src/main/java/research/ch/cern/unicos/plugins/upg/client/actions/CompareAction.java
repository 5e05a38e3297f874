/*
 * Supplies the fixed argument list for the "checkOnline" action on the project path token with
 * verbose output.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

public class CompareAction extends UnityClientAction {

  /* Compare Action Constants */
  public static final String ACTION_NAME = "checkOnline";

  private static final String[] ACTION_PARAMS = new String[] { ACTION_NAME, "--project", "%%PLC_APPLICATION_PATH%%", "--verbose" };
  
  public CompareAction() {
    // Order value 2 is shared with ImportCommunicationAction.
    super(2, ACTION_NAME);
  }

  @Override
  public String[] getActionParameters() {
    return ACTION_PARAMS;
  }
  
}
