/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.plcclient.model;

public enum ProjectAction {
    CREATE, OPEN;

    /**
     * @return the action named by the text, in any letter case, or null for none
     */
    public static ProjectAction getInstance(String text) {
        for (ProjectAction action : values()) {
            if (action.name().equalsIgnoreCase(text)) {
                return action;
            }
        }
        return null;
    }
}
