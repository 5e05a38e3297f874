package research.ch.cern.unicos.plugins.upg.model;

/**
 * How the second instances file is imported: keeping the existing instances or replacing them all.
 */
public enum ImportStrategy {
  KEEP_ALL, REPLACE_ALL;

  /**
   * @param text the setting's text, such as "REPLACE_ALL", in any letter case
   * @return the matching strategy, or null when none matches
   */
  public static ImportStrategy getInstance(String text) {
    for (ImportStrategy strategy : values()) {
      if (strategy.name().equalsIgnoreCase(text)) {
        return strategy;
      }
    }
    return null;
  }
}
