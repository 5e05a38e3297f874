/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.plcclient.actions;

/**
 * An action of the client, ordered by its execution order only.
 */
public abstract class PlcClientAction implements Comparable<PlcClientAction> {

    private final int executionOrder;

    private final String name;

    private boolean execute;

    public PlcClientAction(int executionOrder, String name) {
        this.executionOrder = executionOrder;
        this.name = name;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    @Override
    public int compareTo(PlcClientAction other) {
        return Integer.compare(executionOrder, other.executionOrder);
    }
}
