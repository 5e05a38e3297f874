package research.ch.cern.unicos.plugins.upg;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.ProviderNotFoundException;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.plugins.upg.model.UnityProjectConfig;

/**
 * 
 * Extract XEF file for M580 PLC 
 * 
 * The exported project is stored in a zef file which contains the xef file.
 * This class extracts the xef file next to the zef file.
 */
public class XEFExtractor {
    private final Logger LOGGER = Logger.getLogger(XEFExtractor.class.getName());
    private final String plcType;
    private final UnityProjectConfig config;

    public XEFExtractor(String plcType, UnityProjectConfig config) {
        this.plcType = plcType;
        this.config = config;
    }

    /**
     * Extract the xef file from the zef file
     * @throws IOException if the extraction fails
     */
    public void extractFile() throws IOException {
        // Only a trailing ".stu" is removed, in any letter case. "Plant.STU" becomes "Plant", but
        // "Plant.bak" stays "Plant.bak" and gives "Plant.bak.zef".
        String programName = new File(config.getFinalProjectPath()).getName().replaceAll("\\.[Ss][Tt][Uu]$", "");
        Path zefFile = Paths.get(config.getOutputFolder(), programName + ".zef");
        Path xefFile = Paths.get(config.getOutputFolder(), programName + ".xef");
        // The .zef is opened as a zip file system. Try-with-resources closes it even when the copy
        // fails.
        try (FileSystem fileSystem = FileSystems.newFileSystem(zefFile, null)) {
            // The entry name inside the archive is fixed, whatever the program is called.
            Path fileToExtract = fileSystem.getPath("unitpro.xef");
            // An .xef left by an earlier run is overwritten.
            Files.copy(fileToExtract, xefFile, StandardCopyOption.REPLACE_EXISTING);
            LOGGER.log(Level.INFO, "Successfully extract " + programName + ".xef from " + programName + ".zef for M580 PLC");
        } catch (IOException | ProviderNotFoundException e) {
            String message = "Failed to extract " + programName + ".xef from " + programName + ".zef for " + plcType + " PLC";
            LOGGER.log(Level.SEVERE, message, e);
            // The message names both files and the PLC type, and the original exception is kept as
            // the cause.
            throw new IOException(message, e);
        }
    }
}
