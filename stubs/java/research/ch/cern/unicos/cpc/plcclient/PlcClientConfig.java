/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.plcclient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import research.ch.cern.unicos.cpc.plcclient.actions.PlcClientAction;
import research.ch.cern.unicos.cpc.plcclient.model.IPlcClientConfig;

public abstract class PlcClientConfig<A extends PlcClientAction> implements IPlcClientConfig {

    /** The registered actions, in the order of registration. */
    protected final Map<String, A> actionsMap = new LinkedHashMap<>();

    /** The values that replace the placeholders of the actions. */
    protected final Map<String, String> environmentMap = new HashMap<>();

    /**
     * Turns every action off and clears every value; the actions stay registered.
     */
    public void reset() {
        for (A action : actionsMap.values()) {
            action.setExecute(false);
        }
        environmentMap.clear();
    }

    public void setEnvironmentValue(String key, String value) {
        environmentMap.put(key, value);
    }
}
