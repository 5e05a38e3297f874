/*
 * Supplies the fixed argument list for "exportProject", naming both the project path token and the
 * export path token, plus verbose output.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

public class ExportProjectAction extends UnityClientAction {

  public static final String ACTION_NAME = "exportProject";

  private static final String[] ACTION_PARAMS = new String[] { ACTION_NAME, "--project", "%%PLC_APPLICATION_PATH%%",
      "--export", "%%PLC_APPLICATION_EXPORT_PATH%%", "--verbose" };

  public ExportProjectAction() {
    super(7, ACTION_NAME);
  }

  @Override
  public String[] getActionParameters() {
    // Returns the shared static array itself, not a copy, so a change made by a caller shows up on
    // every later call.
    return ACTION_PARAMS;
  }

}
