/*
 * Runs the plug-in end to end against files in a temporary folder. setUp writes a base project,
 * three instances files and a logic file. Each test then builds an application XML naming the
 * compiler actions it wants, loads it through XMLConfigMapper and calls generateCode. Standard
 * output is swapped for a buffer in setUp and restored in tearDown, so each run's log is read from
 * that buffer. Tests check the files written, the GenerationException messages, and the command
 * lines the client echoes into the log.
 */
package research.ch.cern.unicos.plugins.upg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

public class UnityProjectGeneratorTest {

    /**
     * Base project text and also the first program of the exports; its trailing newline is not
     * part of a split section, so the split files are compared with trimmed text.
     */
    private static final String BASE = "<program><identProgram name=\"Init\"></identProgram></program>\n";

    private static final String LOGIC = "<program><identProgram name=\"Logic\"></identProgram></program>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private PrintStream stdout;

    /**
     * Written into OverrideExistingProject of every application file that generate builds; JUnit
     * makes a fresh instance per test, so it starts true each time.
     */
    private boolean override = true;

    @Before
    public void setUp() throws IOException {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        write("Base.stu", BASE);
        write("Instances/Comm.xsy", "comm\n");
        write("Instances/Inst1.xsy", "inst1\n");
        write("Instances/Inst2.xsy", "inst2\n");
        write("Logic/Logic.xef", LOGIC);
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    @Test
    public void pluginManagerGivesOneInjectedPlugin() {
        UnityProjectGenerator plugin = UnityProjectGenerator.getPluginManager();
        assertSame(plugin, UnityProjectGenerator.getPluginManager());
        assertEquals("UnityProjectGenerator", plugin.getId());
        assertNotNull(plugin.getPluginConfig());
        assertNotNull(plugin.getPlcClientConfig());
        assertNotNull(plugin.getPlcClient());
        assertNotNull(plugin.getSchneiderProgramUtils());
    }

    @Test
    public void createCopiesTheBaseProject() throws Exception {
        generate();
        assertEquals(BASE, read("Output/P.stu"));
    }

    @Test
    public void createIsRefusedOverAnExistingProjectWithoutOverrideOrWithoutBaseProject() throws Exception {
        // With override off, an existing final project refuses generation and keeps its content;
        // the expected message joins the refusal and its hint with the platform line separator.
        write("Output/P.stu", "old");
        override = false;
        assertRefused("The Unity project already exists at: " + path("Output/P.stu") + System.lineSeparator()
                + "Please select the 'override' option to override the existing project.");
        assertEquals("old", read("Output/P.stu"));

        override = true;
        new File(tmp.getRoot(), "Base.stu").delete();
        assertRefused("The user base project does not exist or it is a directory. Please provide a Unity .stu project.");
    }

    @Test
    public void openUsesTheExistingProjectAndRefusesAMissingOne() throws Exception {
        // OPEN creates nothing, so with no final project file it refuses; once a file exists it is
        // analyzed in place and not replaced by the base project.
        assertRefused("The Unity project to open does not exist: " + path("Output/P.stu"), "ProjectAction=OPEN", "Analyze");

        write("Output/P.stu", "mine");
        assertTrue(generate("ProjectAction=OPEN", "Analyze").contains(path("Output/P.stu") + " analyzed"));
        assertEquals("mine", read("Output/P.stu"));
    }

    @Test
    public void commandFileHoldsTheChosenActionsInExecutionOrder() throws Exception {
        String project = " --project " + path("Output/P.stu");
        // The actions are named in another order than the expected list, which follows execution
        // order: the online check first and the build last; only the logic import carries
        // --overwrite.
        List<String> lines = commandLines(generate("ImportCommunication", "ImportInstancesFile1", "ImportLogic",
                "ImportInstancesFile2", "CompareWithOnline", "Analyze", "Compile"));
        assertEquals(Arrays.asList("checkOnline" + project + " --verbose",
                "importCommunication" + project + " --communicationFile " + path("Instances/Comm.xsy") + " --verbose",
                "importFile --importFile " + path("Instances/Inst1.xsy") + project + " --verbose",
                "importFile --importFile " + path("Logic/Logic.xef") + project + " --overwrite --verbose",
                "importFile --importFile " + path("Instances/Inst2.xsy") + project + " --verbose",
                "analyze" + project + " --verbose",
                "build" + project + " --verbose"), lines);
    }

    @Test
    public void secondInstancesFileIsReplacedWithReplaceAllAndMissingImportFilesAreLeftOut() throws Exception {
        // REPLACE_ALL adds --overwrite to the second instances import, which the import without
        // this setting leaves out in the command-order test.
        List<String> lines = commandLines(generate("ImportInstancesFile2", "ImportInstancesFile2Strategy=REPLACE_ALL"));
        assertEquals(Arrays.asList("importFile --importFile " + path("Instances/Inst2.xsy") + " --project "
                + path("Output/P.stu") + " --overwrite --verbose"), lines);

        new File(tmp.getRoot(), "Logic/Logic.xef").delete();
        new File(tmp.getRoot(), "Instances/Inst2.xsy").delete();
        // With their files deleted, the logic and second instances imports are logged as warnings
        // and left out of the command file, so only analyze remains.
        String log = generate("ImportLogic", "ImportInstancesFile2", "Analyze");
        assertTrue(log.contains("WARNING: The logic file does not exist. The file will not be imported."));
        assertTrue(log.contains("WARNING: The instances file 2 does not exist. The file will not be imported"));
        assertEquals(Arrays.asList("analyze --project " + path("Output/P.stu") + " --verbose"), commandLines(log));
    }

    @Test
    public void clientRunsOnlyWhenAnActionIsChosenAndReportsItsSteps() throws Exception {
        // The Compile action reaches the listener under the step name Build, followed by the
        // client's exit status.
        String log = generate("Compile");
        assertTrue(log.contains("INFO: Step completed: Build"));
        assertTrue(log.contains("INFO: uCLI ended successfully"));

        // With no action chosen the client is never started, so no command is echoed.
        assertFalse(generate().contains("Executing command"));
    }

    @Test
    public void exportIsExtractedNextToTheZefAndABrokenZefStopsGeneration() throws Exception {
        generate("ImportLogic", "ExportProject");
        // The export leaves P.xef next to the final project, holding the base text followed by the
        // imported logic text.
        assertEquals(BASE + LOGIC, read("Output/P.xef"));

        // Overwriting the archive with text that is not a zip makes the next run fail with this
        // message, even with no action chosen.
        write("Output/P.zef", "not a zip");
        assertRefused("Exception in generate method: Failed to extract P.xef from P.zef for M580 PLC");
    }

    @Test
    public void exportedProjectIsSplitIntoItsSections() throws Exception {
        write("Output/P.xef", BASE + LOGIC);
        // Splitting works on the exported P.xef alone, with no client command; each program
        // element goes to P_split under its identProgram name, here Init and Logic.
        String log = generate("SplitExportedSections");
        assertFalse(log.contains("Executing command"));
        assertTrue(log.contains("Processing the template UnityHeaders: " + path("Templates/UnityHeaders.py")));
        assertEquals(BASE.trim(), read("Output/P_split/Init.xef"));
        assertEquals(LOGIC.trim(), read("Output/P_split/Logic.xef"));
    }

    @Test
    public void missingExportIsLoggedAndGenerationGoesOn() throws Exception {
        // A missing export is only logged at SEVERE; the run ends normally and no split folder is
        // made.
        String log = generate("SplitExportedSections");
        assertTrue(log.contains("SEVERE: The exported Unity project does not exist: " + path("Output/P.xef")));
        assertFalse(new File(tmp.getRoot(), "Output/P_split").exists());
    }

    /**
     * Writes the application file with these compiler actions ("Name" is on, "Name=value"; the
     * first one named counts, so the project action is CREATE unless given), loads it and runs the plug-in.
     * 
     * @return what was logged
     */
    private String generate(String... actions) throws Exception {
        StringBuilder xml = new StringBuilder("<Application name=\"Demo\" plcType=\"M580\"><TechnicalParameters>"
                + "<Paths><InstancesFolder>Instances</InstancesFolder><LogicFolder>Logic</LogicFolder></Paths>"
                + "<Files><CommFile>Comm.xsy</CommFile><InstancesFile1>Inst1.xsy</InstancesFile1>"
                + "<InstancesFile2>Inst2.xsy</InstancesFile2><LogicFile>Logic.xef</LogicFile></Files>"
                + "</TechnicalParameters><UnityProjectGenerator>"
                + "<GeneralParameters><OutputFolder>Output</OutputFolder><TemplatesFolder>Templates</TemplatesFolder></GeneralParameters>"
                + "<UnityParameters><UserBaseProjectPath>Base.stu</UserBaseProjectPath><FinalProjectPath>Output/P.stu</FinalProjectPath>"
                + "<OverrideExistingProject>" + override + "</OverrideExistingProject></UnityParameters>"
                + "<CompilerActions>");
        for (String action : actions) {
            // Appending =true gives a bare name the value true and leaves a given value at index
            // 1. For example, ProjectAction=OPEN becomes ProjectAction=OPEN=true, which splits to
            // ProjectAction, OPEN and true, giving the element
            // <ProjectAction>OPEN</ProjectAction>.
            String[] nameValue = (action + "=true").split("=");
            xml.append('<').append(nameValue[0]).append('>').append(nameValue[1]).append("</").append(nameValue[0]).append('>');
        }
        // The source file parameters name TechnicalParameters entries as Section:Element, which is
        // how the plug-in reaches Instances/Comm.xsy and the other files the tests expect.
        xml.append("<ProjectAction>CREATE</ProjectAction></CompilerActions><SourceFileParameters><InstanceOutputFolderPath>Paths:InstancesFolder</InstanceOutputFolderPath>"
                + "<CommFilePath>Files:CommFile</CommFilePath><InstanceFile1Path>Files:InstancesFile1</InstanceFile1Path>"
                + "<InstanceFile2Path>Files:InstancesFile2</InstanceFile2Path><LogicOutputFolderPath>Paths:LogicFolder</LogicOutputFolderPath>"
                + "<LogicFilePath>Files:LogicFile</LogicFilePath></SourceFileParameters>"
                + "<Templates><UnityHeadersTemplate>UnityHeaders.py</UnityHeadersTemplate></Templates>"
                + "</UnityProjectGenerator></Application>");
        XMLConfigMapper.load(write("app.xml", xml.toString()));
        // Emptied after loading so the returned text holds only this run's output.
        out.reset();
        UnityProjectGenerator.getPluginManager().generateCode();
        return out.toString();
    }

    private void assertRefused(String message, String... actions) throws Exception {
        // A refusal must come as a GenerationException with exactly this message; a run that
        // returns fails the test.
        try {
            generate(actions);
            fail("generation went on");
        } catch (GenerationException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /** The lines of the command file, as the client echoes them. */
    private static List<String> commandLines(String log) {
        // Keeps the echoed command lines, which end in --verbose, and drops the Executing command
        // echo. It then strips the six characters of INFO: from each, so INFO: analyze --project X
        // --verbose gives analyze --project X --verbose.
        return log.lines().filter(line -> line.endsWith(" --verbose") && !line.contains("Executing command"))
                .map(line -> line.substring("INFO: ".length())).collect(Collectors.toList());
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    private File write(String name, String text) throws IOException {
        File file = new File(tmp.getRoot(), name);
        // Parent folders are made first, because names such as Output/P.stu point into folders
        // that may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }
}
