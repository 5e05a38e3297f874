/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.plugins.model;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;

public interface ICodeGenerationPluginConfig {

    void loadPluginParameters(AGenerationPlugin plugin) throws GenerationException;
}
