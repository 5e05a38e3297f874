/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.plugins.model;

import java.io.File;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;

public class PluginConfig implements ICodeGenerationPluginConfig {

    private String outputFolder;

    private String templatesFolder;

    @Override
    public void loadPluginParameters(AGenerationPlugin plugin) throws GenerationException {
        File output = new File(plugin.getPluginConfigPath("GeneralParameters:OutputFolder"));
        if (!output.isDirectory() && !output.mkdirs()) {
            throw new GenerationException("The output folder could not be created: " + output);
        }
        outputFolder = output + File.separator;
        templatesFolder = plugin.getPluginConfigPath("GeneralParameters:TemplatesFolder") + File.separator;
    }

    /**
     * @return the absolute output folder, ending with a separator
     */
    public String getOutputFolder() {
        return outputFolder;
    }

    /**
     * @return the absolute templates folder, ending with a separator
     */
    public String getTemplatesFolder() {
        return templatesFolder;
    }
}
