/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.utilities;

import java.nio.file.Paths;

public class AbsolutePathBuilder {

    /**
     * @return the technical parameter as an absolute path, resolved against the application folder
     */
    public static String getTechnicalPathParameter(String name) {
        XMLConfigMapper config = XMLConfigMapper.getCurrent();
        return Paths.get(config.getApplicationPath()).resolve(config.getTechnicalParameter(name)).toString();
    }
}
