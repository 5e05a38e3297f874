/* The host's part of the example: it does what the code-generation host does to run the plug-in (see README). */
package research.ch.cern.unicos.example;

import java.io.File;

import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.plugins.upg.UnityProjectGenerator;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

public class Launcher {

    public static void main(String[] args) throws Exception {
        XMLConfigMapper.load(new File(args.length > 0 ? args[0] : "example/application.xml"));
        try {
            UnityProjectGenerator.getPluginManager().generateCode();
        } catch (GenerationException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
