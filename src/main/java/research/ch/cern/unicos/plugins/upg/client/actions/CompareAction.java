package research.ch.cern.unicos.plugins.upg.client.actions;

public class CompareAction extends UnityClientAction {

  /* Compare Action Constants */
  public static final String ACTION_NAME = "checkOnline";

  /**
   * The first element is a literal rather than ACTION_NAME, so the two must be kept equal.
   */
  private static final String[] ACTION_PARAMS = new String[] { "checkOnline", "--project", "%%PLC_APPLICATION_PATH%%", "--verbose" };
  
  public CompareAction() {
    super(2, ACTION_NAME);
  }

  @Override
  public String[] getActionParameters() {
    return ACTION_PARAMS;
  }
  
}
