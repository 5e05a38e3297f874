/* Stand-in for the code-generation host, which is not to be had here (see README). */
package research.ch.cern.unicos.cpc.utilities.schneider;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.utilities.WriteOutputFile;

@Service
public class SchneiderProgramUtils {

    private static final Pattern PROGRAM = Pattern.compile("<program>.*?</program>", Pattern.DOTALL);

    private static final Pattern PROGRAM_NAME = Pattern.compile("<identProgram[^>]*\\sname=\"([^\"]*)\"");

    /**
     * Writes each program element of the exported XEF text, unchanged, to outputFolder/NAME.xef,
     * NAME taken from its identProgram.
     */
    public void splitPrograms(String applicationName, String exportedProject, String outputFolder) throws IOException {
        Matcher program = PROGRAM.matcher(exportedProject);
        while (program.find()) {
            Matcher name = PROGRAM_NAME.matcher(program.group());
            if (name.find()) {
                WriteOutputFile.WriteFile(new File(outputFolder, name.group(1) + ".xef").getPath(), program.group());
            }
        }
    }
}
