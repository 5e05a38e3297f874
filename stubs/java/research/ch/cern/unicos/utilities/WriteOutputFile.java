/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class WriteOutputFile {

    public static void WriteFile(String path, String content) throws IOException {
        Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
    }
}
