/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.plcclient.model;

import research.ch.cern.unicos.cpc.plcclient.PlcClientExecutionException;
import research.ch.cern.unicos.cpc.plcclient.event.IPlcClientExecutionListener;

public interface IPlcClient {

    int run(String projectName) throws PlcClientExecutionException;

    void addClientExecutionListener(IPlcClientExecutionListener l);

    void removeClientExecutionListener(IPlcClientExecutionListener l);
}
