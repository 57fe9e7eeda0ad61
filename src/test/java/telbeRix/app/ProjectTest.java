package telbeRix.app;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.junit.Test;

public class ProjectTest extends ZeenTestCase {

    private File location;

    /**
     * Opens the Create Project dialog, types the name while the new dialog has the focus, and
     * browses to a new folder as its location. Gives the name field.
     */
    private JTextComponentFixture newProjectDialog(String name) throws Exception {
        location = temp.newFolder("projects");
        frame.button("btnCreateProject").click();
        JTextComponentFixture field = new JTextComponentFixture(robot, "txtProjectName");
        if (!name.isEmpty()) {
            type(field, name);
        }
        press("btnBrowse");
        chooser().selectFile(location).approve();
        return field;
    }

    private void requireTitle(File project) {
        String title = frame.label("title").text();
        assertThat(title).endsWith(" - Zeen");
        assertThat(canonical(new File(title.replace(" - Zeen", "")))).isEqualTo(canonical(project));
    }

    @Test
    public void createProjectChecksTheNameAndCopiesTheTemplate() throws Exception {
        JTextComponentFixture name = newProjectDialog("");
        new File(location, "Taken").mkdir();
        press("btnCreate");
        answer("Project name cannot be empty", "OK");
        type(name, "My Project");
        press("btnCreate");
        answer("Project name can not contain whitespace and invalid charactors", "OK");
        type(name, "Taken");
        press("btnCreate");
        answer("Project name is already exist in the directory.", "OK");
        assertThat(name.target().isShowing()).isTrue();

        type(name, "Demo");
        press("btnCreate");
        answer("Project created successfully.", "OK");
        await(false, () -> name.target().isShowing());
        File project = new File(location, "Demo");
        assertThat(lines(new File(project, "testExe.csv"))).containsExactly("TestSuite");
        assertThat(new File(project, "output/diffs")).isDirectory();
        assertThat(new File(project, "output/screenshots")).isDirectory();
        requireTitle(project);
        requireEnabled(true, "btnCreateTC");
        requireEnabled(false, "btnPlay", "btnOpenTestSuite", "btnDeleteTestCase");
    }

    @Test
    public void cancelLeavesTheToolbarAsItWas() throws Exception {
        newProjectDialog("Demo");
        press("btnCancel");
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
        chooser.approveButton().requireDisabled();
        chooser.selectFile(project);
        chooser.approve();
        requireTitle(project);
        requireEnabled(true, "btnPlay", "btnCreateTC", "btnOpenTestSuite", "btnDeleteTestCase");
    }

    @Test
    public void createTestSuiteChecksTheNameCopiesTheTemplatesAndOpensThem() throws Exception {
        newProjectDialog("Demo");
        press("btnCreate");
        answer("Project created successfully.", "OK");
        File project = new File(location, "Demo");
        new File(project, "Taken").mkdir();

        frame.button("btnCreateTC").click();
        JTextComponentFixture name = new JTextComponentFixture(robot, "txtTestSuiteName");
        press("btnCreateTestSuite");
        answer("Test Suite name can't be empty", "OK");
        // The suite dialog reads only the name's text, so the name is set rather than typed.
        GuiActionRunner.execute(() -> name.target().setText("1Login"));
        press("btnCreateTestSuite");
        answer("Test Suite name can not contain whitespace and invalid charactors", "OK");
        GuiActionRunner.execute(() -> name.target().setText("Taken"));
        press("btnCreateTestSuite");
        answer("Test Suite name already exists", "OK");

        GuiActionRunner.execute(() -> name.target().setText("Login"));
        press("btnCreateTestSuite");
        answer("Test Suite created Successfully", "OK");
        File steps = new File(project, "Login/Login.csv");
        File data = new File(project, "Login/Login_data.csv");
        assertThat(steps).hasSameTextualContentAs(new File(DRIVE, "Zeen/template/testCaseFileTemplate/NavExpo.csv"));
        assertThat(data).hasSameTextualContentAs(new File(DRIVE, "Zeen/template/testCaseFileTemplate/NavExpo_data.csv"));
        requireEnabled(true, "btnPlay", "btnOpenTestSuite", "btnDeleteTestCase");
        await(list(canonical(steps), canonical(data)), ZeenTestCase::opened);
    }

    @Test
    public void openTestSuiteOpensTheChosenFile() throws Exception {
        File project = project("Login");
        openProject(project);
        frame.button("btnOpenTestSuite").click();
        File steps = new File(project, "Login/Login.csv");
        chooser().selectFile(steps).approve();
        await(list(canonical(steps)), ZeenTestCase::opened);
    }

    @Test
    public void deleteRemovesOnlyATestSuiteFolder() throws Exception {
        File project = project("Login");
        openProject(project);
        frame.button("btnDeleteTestCase").click();
        JFileChooserFixture chooser = chooser();
        chooser.selectFile(new File(project, "output"));
        chooser.approveButton().requireDisabled();
        chooser.selectFile(new File(project, "Login"));
        chooser.approve();
        answer("The Test Suite Deleted Successfully", "OK");
        assertThat(new File(project, "Login")).doesNotExist();
        assertThat(new File(project, "output")).isDirectory();
    }

    @Test
    public void updateWithoutInternetSaysSoAndOpensNothing() throws Exception {
        frame.button("btnUpdateDriver").click();
        answer("Check your internet connection", "OK");
        robot.waitForIdle();
        assertThat(opened()).isEmpty();
    }
}
