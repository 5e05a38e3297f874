/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.utilities;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The current application file: plain XML, a name "Group:Name" is the text of child Group, then of
 * its child Name.
 */
public class XMLConfigMapper {

    private static XMLConfigMapper current;

    private final File applicationFile;

    private final Element root;

    private XMLConfigMapper(File applicationFile, Element root) {
        this.applicationFile = applicationFile;
        this.root = root;
    }

    /**
     * Reads the application file, which becomes the current application.
     */
    public static XMLConfigMapper load(File applicationFile) throws Exception {
        File file = applicationFile.getAbsoluteFile();
        current = new XMLConfigMapper(file, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getDocumentElement());
        return current;
    }

    public static XMLConfigMapper getCurrent() {
        return current;
    }

    /**
     * @return the folder of the application file
     */
    public String getApplicationPath() {
        return applicationFile.getParent();
    }

    public String getApplicationName() {
        return root.getAttribute("name");
    }

    public String getPlcType() {
        return root.getAttribute("plcType");
    }

    public String getTechnicalParameter(String name) {
        return getText(child(root, "TechnicalParameters"), name);
    }

    public String getPluginParameter(String pluginId, String name) {
        return getText(child(root, pluginId), name);
    }

    private static String getText(Element element, String name) {
        if (name == null) {
            return null;
        }
        for (String part : name.split(":")) {
            element = child(element, part);
        }
        return element == null ? null : element.getTextContent().trim();
    }

    private static Element child(Element element, String name) {
        for (Node node = element == null ? null : element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                return (Element) node;
            }
        }
        return null;
    }
}
