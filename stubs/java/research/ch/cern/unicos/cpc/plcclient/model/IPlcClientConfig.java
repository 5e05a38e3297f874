/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.plcclient.model;

public interface IPlcClientConfig {

    void setClientAction(String name, boolean value);
}
