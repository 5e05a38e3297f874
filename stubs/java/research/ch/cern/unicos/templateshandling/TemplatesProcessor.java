/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.templateshandling;

import java.util.logging.Level;

import research.ch.cern.unicos.userreport.UABLogger;

/**
 * The host's template engine is not rebuilt: processing a template only logs it.
 */
public class TemplatesProcessor {

    private static final TemplatesProcessor INSTANCE = new TemplatesProcessor();

    public static TemplatesProcessor getInstance() {
        return INSTANCE;
    }

    public void processUnicosTemplate(String templatePath, String name) {
        UABLogger.getLogger().log(Level.INFO, "Processing the template " + name + ": " + templatePath);
    }
}
