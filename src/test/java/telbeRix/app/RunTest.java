/*
 * Tests the Play button and the run controls. Play is refused for an empty wait time or a project
 * missing its list file or output folders. Otherwise it starts the engine in a MINGW64 terminal
 * that is docked above the toolbar. Each control click is checked by the lines it adds to the
 * project's output/testReport.csv. A later Play reuses the same terminal.
 */
package telbeRix.app;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class RunTest extends ZeenTestCase {

    private static final String[] CONTROLS = {"btnContinue", "btnRepAll", "btnRepLast", "btnStop"};

    private File report;
    /**
     * Holds the whole report expected so far, starting with its header. Each click adds to it, so
     * each must append exactly the given lines.
     */
    private final List<String> expected = new ArrayList<>(list("suite,steps,result"));

    /** Clicks a toolbar button and waits until the engine's report has the given lines added. */
    private void click(String button, String... added) {
        frame.button(button).click();
        expected.addAll(list(added));
        // The whole file must equal the list; lines() gives an empty list while the report does
        // not exist.
        await(expected, () -> lines(report));
    }

    @Test
    public void playRefusesAnEmptyWaitTime() throws Exception {
        type(frame.textBox("txtTime"), "");
        openProject(project("Alpha"));
        frame.button("btnPlay").click();
        answer("Can not run with empty wait after time", "OK");
        assertThat(xdotool("search", "--name", "^MINGW64:")).isEmpty();
    }

    @Test
    public void playRefusesAProjectWithoutItsListOrOutputFolders() throws Exception {
        File project = project("Alpha");
        openProject(project);
        new File(project, "testExe.csv").delete();
        frame.button("btnPlay").click();
        answer("File not found. Check the file and path: .. " + new File(project, "testExe.csv"), "OK");

        // File.delete removes only an empty directory, so the .keep file goes first.
        new File(project, "output/diffs/.keep").delete();
        new File(project, "output/diffs").delete();
        frame.button("btnPlay").click();
        answer("Unknown error has occured conduct the vendor:\nFile system element for parameter 'directory' does not exist: .. "
                + new File(project, "output/diffs"), "OK");
        assertThat(xdotool("search", "--name", "^MINGW64:")).isEmpty();
    }

    @Test
    public void waitTimeTakesAtMostTwoDigits() {
        // Letters and the minus are dropped, and the 5 would make a third digit. The field
        // therefore ends as 12, the 2 joining the digit it started with.
        frame.textBox("txtTime").enterText("x2-5").requireText("12");
    }

    @Test
    public void playRunsTheEngineInTheTerminalAndTheControlsDriveIt() throws Exception {
        File project = project("Alpha", "Beta");
        report = new File(project, "output/testReport.csv");
        openProject(project);
        int frameHeight = frame.target().getHeight();
        click("btnPlay", "Alpha,1,PASS");
        String terminal = xdotool("search", "--name", "^MINGW64:/C/Zeen$");
        int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        // The terminal spans the screen width at x 0 and is 250 high. Its y is, for example, 1080
        // − 30 − 60 − 254 = 736 with a 60-pixel toolbar.
        assertThat(xdotool("getwindowgeometry", "--shell", terminal)).contains("X=0\n",
                "Y=" + (screenHeight - 30 - frameHeight - 254) + "\n",
                "WIDTH=" + Toolkit.getDefaultToolkit().getScreenSize().width + "\n", "HEIGHT=250\n");
        button("btnPlay").requireNotVisible();
        button("btnPause").requireVisible();
        requireEnabled(true, CONTROLS);
        requireEnabled(true, "btnReport");
        frame.button("btnReport").click();
        await(list(canonical(report)), ZeenTestCase::opened);

        // Continue runs the next suite, Repeat Last runs Beta again, and Repeat All starts again
        // from Alpha. Pause records the current suite as ABORTED.
        click("btnContinue", "Beta,1,PASS");
        click("btnRepLast", "Beta,1,PASS");
        click("btnRepAll", "Alpha,1,PASS");
        click("btnPause", "Alpha,0,ABORTED");
        button("btnPlay").requireVisible().requireDisabled();
        requireEnabled(false, "btnContinue");

        frame.button("btnStop").click();
        answer("Sure? You want to Stop", "No");
        click("btnRepLast", "Alpha,1,PASS");
        frame.button("btnStop").click();
        answer("Sure? You want to Stop", "Yes");
        requireEnabled(false, CONTROLS);
        button("btnPlay").requireVisible().requireEnabled();

        // Keeps only the header, since a new Play starts the report afresh. The subList view
        // clears the backing list.
        expected.subList(1, expected.size()).clear();
        click("btnPlay", "Alpha,1,PASS");
        // The new run reuses the one terminal window instead of opening a second.
        assertThat(xdotool("search", "--name", "^MINGW64:")).isEqualTo(terminal);
    }
}
