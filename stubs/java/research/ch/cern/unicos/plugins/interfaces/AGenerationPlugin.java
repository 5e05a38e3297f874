/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.plugins.interfaces;

import java.nio.file.Paths;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

public abstract class AGenerationPlugin {

    /**
     * What the host calls to run the plug-in on the current application.
     */
    public void generateCode() throws GenerationException {
        generate();
    }

    protected abstract void generate() throws GenerationException;

    public abstract String getId();

    public XMLConfigMapper getXMLConfig() {
        return XMLConfigMapper.getCurrent();
    }

    public String getApplicationPath() {
        return getXMLConfig().getApplicationPath();
    }

    public String getPluginParameter(String name) {
        return getXMLConfig().getPluginParameter(getId(), name);
    }

    /**
     * @return the plug-in parameter as an absolute path, resolved against the application folder
     */
    public String getPluginConfigPath(String name) {
        return Paths.get(getApplicationPath()).resolve(getPluginParameter(name)).toString();
    }

    protected static <T> T loadSpringAppContext(Class<T> beanClass, String appContext) {
        return new ClassPathXmlApplicationContext(appContext).getBean(beanClass);
    }
}
