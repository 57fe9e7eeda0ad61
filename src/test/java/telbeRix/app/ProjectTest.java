/*
 * Drives the project flows of the toolbar: creating a project, opening a project, creating,
 * opening and deleting a test suite, and updating the driver. Each check reads what happened on
 * disk, in the title label, in the enabled buttons and in the list of files handed to the desktop
 * opener. A failing copy is provoked by pointing the "C:" or "c:" link at a folder that lacks the
 * templates. Afterwards linkDrive restores both links.
 */
package telbeRix.app;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.codehaus.plexus.util.FileUtils;
import org.junit.Test;

public class ProjectTest extends ZeenTestCase {

    /**
     * The folder that newProjectDialog chooses as the location. The tests read it afterwards to
     * find the created project.
     */
    private File location;

    /**
     * Opens the Create Project dialog, types the name while the new dialog has the focus, and
     * browses to a new folder as its location, which makes the folder preview. Gives the name field.
     */
    private JTextComponentFixture newProjectDialog(String name) throws Exception {
        // TemporaryFolder.newFolder throws when the folder already exists, so newProjectDialog can
        // run only once per test.
        location = temp.newFolder("projects");
        frame.button("btnCreateProject").click();
        JTextComponentFixture field = new JTextComponentFixture(robot, "txtProjectName");
        type(field, name);
        press("btnBrowse");
        choose(location);
        return field;
    }

    /**
     * Sets the name as the field's text, presses the button and checks the message. Only the text
     * is read then; a pane that closes may leave no window focused here to type into.
     */
    private void submit(JTextComponentFixture name, String button, String text, String message) throws Exception {
        GuiActionRunner.execute(() -> name.target().setText(text));
        press(button);
        // The trailing .* in some expected messages lets the error text after the line break be
        // anything.
        answer(message, "OK");
    }

    /** Submits each refused name in turn; the dialog stays open. */
    private void refuse(JTextComponentFixture name, String button, String... namesAndMessages) throws Exception {
        // The varargs come in pairs of a name and its expected message. An odd count throws on the
        // last, unpaired name.
        for (int i = 0; i < namesAndMessages.length; i += 2) {
            submit(name, button, namesAndMessages[i], namesAndMessages[i + 1]);
        }
        assertThat(name.target().isShowing()).isTrue();
    }

    private void requireTitle(File project) {
        String title = frame.label("title").text();
        assertThat(title).endsWith(" - Zeen");
        // The title is the project path followed by " - Zeen". Both sides are made canonical so
        // that different spellings of the same path compare equal.
        assertThat(canonical(new File(title.replace(" - Zeen", "")))).isEqualTo(canonical(project));
    }

    @Test
    public void createProjectChecksTheNameAndCopiesTheTemplate() throws Exception {
        JTextComponentFixture name = newProjectDialog("Demo");
        // An existing folder of that name makes the third refusal.
        new File(location, "Taken").mkdir();
        refuse(name, "btnCreate", "", "Project name cannot be empty",
                "My Project", "Project name can not contain whitespace and invalid charactors",
                "Taken", "Project name is already exist in the directory.");

        // Only "c:" is pointed at the empty folder, and that alone makes the creation fail. The
        // dialog then stays open, the title is unchanged and no folder is left behind.
        link("c:", temp.newFolder("emptyDrive"));
        submit(name, "btnCreate", "Demo", "Project could not be created:\n.*");
        assertThat(name.target().isShowing()).isTrue();
        frame.label("title").requireText("Zeen");
        assertThat(new File(location, "Demo")).doesNotExist();

        linkDrive();
        submit(name, "btnCreate", "Demo", "Project created successfully.");
        await(false, () -> name.target().isShowing());
        File project = new File(location, "Demo");
        // A new project lists no suites yet, only the header line.
        assertThat(lines(new File(project, "testExe.csv"))).containsExactly("TestSuite");
        assertThat(new File(project, "output/diffs")).isDirectory();
        assertThat(new File(project, "output/screenshots")).isDirectory();
        requireTitle(project);
        requireEnabled(true, "btnCreateTC");
        // With no suite in the list, only Create Test Suite is enabled among these.
        requireEnabled(false, "btnPlay", "btnOpenTestSuite", "btnDeleteTestCase");
    }

    @Test
    public void cancelLeavesTheToolbarAsItWas() throws Exception {
        newProjectDialog("Demo");
        press("btnCancel");
        // Lets the cancel finish before the disk and toolbar are checked.
        robot.waitForIdle();
        assertThat(new File(location, "Demo")).doesNotExist();
        frame.label("title").requireText("Zeen");
        requireEnabled(false, "btnCreateTC");
    }

    @Test
    public void openProjectAcceptsOnlyAProjectFolder() throws Exception {
        File project = project("Login");
        frame.button("btnOpenProject").click();
        JFileChooserFixture chooser = chooser();
        chooser.selectFile(temp.newFolder("plain"));
        // A folder without the project layout keeps the approve button disabled.
        chooser.approveButton().requireDisabled();
        chooser.selectFile(project);
        approve(chooser);
        requireTitle(project);
        requireEnabled(true, "btnPlay", "btnCreateTC", "btnOpenTestSuite", "btnDeleteTestCase");
    }

    @Test
    public void createTestSuiteChecksTheNameCopiesTheTemplatesAndOpensThem() throws Exception {
        newProjectDialog("Demo");
        // The name Demo was already typed by newProjectDialog, so pressing Create is enough.
        press("btnCreate");
        answer("Project created successfully.", "OK");
        File project = new File(location, "Demo");
        new File(project, "Taken").mkdir();

        frame.button("btnCreateTC").click();
        JTextComponentFixture name = new JTextComponentFixture(robot, "txtTestSuiteName");
        // A name that starts with a digit is refused with the same message as one holding
        // whitespace.
        refuse(name, "btnCreateTestSuite", "", "Test Suite name can't be empty",
                "1Login", "Test Suite name can not contain whitespace and invalid charactors",
                "Taken", "Test Suite name already exists");

        File drive = temp.newFolder("drive");
        // This drive has the steps template but not the data template, so making the suite fails
        // partway. The check below then shows that no Login folder remains.
        FileUtils.copyFileToDirectory(new File(DRIVE, "Zeen/template/testCaseFileTemplate/NavExpo.csv"),
                new File(drive, "Zeen/template/testCaseFileTemplate"));
        link("C:", drive);
        submit(name, "btnCreateTestSuite", "Login", "Test Suite could not be created:\n.*");
        assertThat(new File(project, "Login")).doesNotExist();
        linkDrive();
        submit(name, "btnCreateTestSuite", "Login", "Test Suite created Successfully");
        File steps = new File(project, "Login/Login.csv");
        File data = new File(project, "Login/Login_data.csv");
        assertThat(steps).hasSameTextualContentAs(new File(DRIVE, "Zeen/template/testCaseFileTemplate/NavExpo.csv"));
        assertThat(data).hasSameTextualContentAs(new File(DRIVE, "Zeen/template/testCaseFileTemplate/NavExpo_data.csv"));
        requireEnabled(true, "btnPlay", "btnOpenTestSuite", "btnDeleteTestCase");
        // Both files are opened, steps first. await compares whole lists, so their order counts.
        await(list(canonical(steps), canonical(data)), ZeenTestCase::opened);
    }

    @Test
    public void openTestSuiteOpensTheChosenFile() throws Exception {
        File project = project("Login");
        openProject(project);
        frame.button("btnOpenTestSuite").click();
        File steps = new File(project, "Login/Login.csv");
        choose(steps);
        await(list(canonical(steps)), ZeenTestCase::opened);
    }

    @Test
    public void deleteRemovesOnlyATestSuiteFolder() throws Exception {
        File project = project("Login", "Beta");
        // Beta holds a nested folder with a file, and the delete of Beta is refused with that file
        // left in place.
        write(new File(project, "Beta/shots/1.png"), "png");
        openProject(project);
        frame.button("btnDeleteTestCase").click();
        choose(new File(project, "Beta"));
        answer("The Test Suite could not be deleted: " + new File(project, "Beta"), "OK");
        assertThat(new File(project, "Beta/shots/1.png")).exists();

        frame.button("btnDeleteTestCase").click();
        JFileChooserFixture chooser = chooser();
        chooser.selectFile(new File(project, "output"));
        // The output folder is not a suite, so it cannot be approved.
        chooser.approveButton().requireDisabled();
        chooser.selectFile(new File(project, "Login"));
        approve(chooser);
        answer("The Test Suite Deleted Successfully", "OK");
        assertThat(new File(project, "Login")).doesNotExist();
        assertThat(new File(project, "output")).isDirectory();
    }

    @Test
    public void updateWithoutInternetSaysSoAndOpensNothing() throws Exception {
        frame.button("btnUpdateDriver").click();
        answer("Check your internet connection", "OK");
        robot.waitForIdle();
        // Waiting for idle first lets any opener call land in the log before it is read.
        assertThat(opened()).isEmpty();
    }
}
