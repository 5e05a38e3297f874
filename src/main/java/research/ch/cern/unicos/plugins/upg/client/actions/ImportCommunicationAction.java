/*
 * Supplies the fixed argument list for "importCommunication", passing the communication file token
 * alongside the project path token and the verbose flag.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

public class ImportCommunicationAction extends UnityClientAction {

  public static final String ACTION_NAME = "importCommunication";

  private static final String[] ACTION_PARAMS = new String[] { ACTION_NAME, "--project", "%%PLC_APPLICATION_PATH%%",
      "--communicationFile", "%%COMMUNICATION_FILE_PATH%%", "--verbose" };

  public ImportCommunicationAction() {
    // Passes 2 as executionOrder, the same value as CompareAction.
    super(2, ACTION_NAME);
  }

  @Override
  public String[] getActionParameters() {
    return ACTION_PARAMS;
  }

}
