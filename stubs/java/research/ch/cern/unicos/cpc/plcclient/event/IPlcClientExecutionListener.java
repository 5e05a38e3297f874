/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.plcclient.event;

import research.ch.cern.unicos.cpc.plcclient.PlcClientExecutionException;

public interface IPlcClientExecutionListener {

    void stepExecutionCompleted(IStepExecutionCompletedEvent event) throws PlcClientExecutionException;
}
