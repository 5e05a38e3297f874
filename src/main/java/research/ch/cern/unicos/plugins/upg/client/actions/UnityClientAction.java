/*
 * Base class that forwards an order value and a name to PlcClientAction and requires each subclass
 * to supply its argument array.
 */
package research.ch.cern.unicos.plugins.upg.client.actions;

import research.ch.cern.unicos.cpc.plcclient.actions.PlcClientAction;

public abstract class UnityClientAction extends PlcClientAction {

  public UnityClientAction(int executionOrder, String name) {
    super(executionOrder, name);
  }

  public abstract String[] getActionParameters();

}
