package telbeRix.app;

import static org.assertj.swing.timing.Pause.pause;
import static org.assertj.swing.timing.Timeout.timeout;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.assertj.swing.timing.Condition;
import org.codehaus.plexus.util.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the toolbar through AppFrame.main, as a user does, in target/run: the working folder
 * where the links "C:" and "c:" lead to the stand-in drive stubs/C.
 */
public abstract class ZeenTestCase {

    static final File DRIVE = new File(System.getProperty("basedir"), "stubs/C");
    static final File OPENED = new File(System.getenv("ZEEN_OPEN_LOG"));

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected Robot robot;
    protected FrameFixture frame;

    @Before
    public void linkDrive() throws IOException {
        link("C:", DRIVE);
        link("c:", DRIVE);
    }

    /** Points the link "C:" or "c:" in the working folder at the given drive. */
    static void link(String link, File drive) throws IOException {
        Files.deleteIfExists(Paths.get(link));
        Files.createSymbolicLink(Paths.get(link), drive.toPath());
    }

    @Before
    public void startToolbar() {
        OPENED.delete();
        robot = BasicRobot.robotWithNewAwtHierarchy();
        AppFrame.main(new String[0]);
        frame = WindowFinder.findFrame(AppFrame.class).withTimeout(10000).using(robot);
    }

    @After
    public void closeAll() throws Exception {
        // The terminals go first, and until none is left: a search may fail while windows close.
        for (int tries = 0; tries < 20 && !xdotool("search", "--name", "^MINGW64:").isEmpty(); tries++) {
            xdotool("search", "--name", "^MINGW64:", "windowkill", "%@");
        }
        robot.cleanUp();
    }

    /**
     * A project laid out as the template makes it, listing the given suites, each with its files.
     * It lies under a folder whose name holds a space and an underscore.
     */
    File project(String... suites) throws IOException {
        File project = temp.newFolder("my tests_1", "Demo");
        FileUtils.copyDirectoryStructure(new File(DRIVE, "Zeen/template/projectFileTemplate"), project);
        write(new File(project, "testExe.csv"), "TestSuite\n" + String.join("\n", suites));
        for (String suite : suites) {
            write(new File(project, suite + "/" + suite + ".csv"), "Step,Action\n1,open\n");
            write(new File(project, suite + "/" + suite + "_data.csv"), "Field,Value\n");
        }
        return project;
    }

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    void openProject(File project) {
        frame.button("btnOpenProject").click();
        choose(project);
    }

    JFileChooserFixture chooser() {
        return JFileChooserFinder.findFileChooser().withTimeout(10000).using(robot);
    }

    /** Selects the file in the chooser that shows and approves it. */
    void choose(File file) {
        approve(chooser().selectFile(file));
    }

    /**
     * Presses the chooser's approve button, which must be enabled, through Swing: a click at the
     * chooser's place on the screen may miss it here, as it may miss the toolbar's dialogs.
     */
    void approve(JFileChooserFixture chooser) {
        click(chooser.approveButton().requireEnabled().target());
    }

    /**
     * Checks the message of the option pane that shows, then clicks the given button. With no
     * window manager here, Java may take a pane that the toolbar owns to be at 0,0 while it shows
     * elsewhere; when the click misses it so, the button is pressed through Swing.
     */
    void answer(String message, String button) throws InterruptedException {
        JOptionPaneFixture pane = JOptionPaneFinder.findOptionPane().withTimeout(10000).using(robot);
        pane.requireMessage(message);
        JButton target = pane.buttonWithText(button).click().target();
        for (int wait = 0; wait < 20 && pane.target().isShowing(); wait++) {
            Thread.sleep(100);
        }
        if (pane.target().isShowing()) {
            GuiActionRunner.execute(() -> target.doClick());
        }
        await(false, () -> pane.target().isShowing());
    }

    /**
     * Types into a field. There is no window manager here to give a clicked frame or dialog the
     * focus, so xdotool gives it, by the window's title.
     */
    void type(JTextComponentFixture field, String text) throws Exception {
        Window window = SwingUtilities.getWindowAncestor(field.target());
        if (!window.isFocused()) {
            String title = window instanceof Frame ? ((Frame) window).getTitle() : ((Dialog) window).getTitle();
            xdotool("search", "--name", "^" + title + "$", "windowfocus");
        }
        field.deleteText();
        if (!text.isEmpty()) {
            field.enterText(text);
        }
        field.requireText(text);
    }

    /**
     * Presses a button of the toolbar's own dialogs through Swing: Java may take such a dialog to
     * be at 0,0 too, so a click at its place on the screen could miss it.
     */
    void press(String name) {
        click(robot.finder().findByName(name, JButton.class, true));
    }

    void click(JButton button) {
        SwingUtilities.invokeLater(button::doClick);
        robot.waitForIdle();
    }

    /** A toolbar button, whether it shows or not. */
    JButtonFixture button(String name) {
        return new JButtonFixture(robot, robot.finder().findByName(frame.target(), name, JButton.class, false));
    }

    void requireEnabled(boolean enabled, String... names) {
        for (String name : names) {
            if (enabled) {
                button(name).requireEnabled();
            } else {
                button(name).requireDisabled();
            }
        }
    }

    /** Waits until what returns the expected value, for up to 20 seconds. */
    static <T> void await(T expected, Supplier<T> what) {
        pause(new Condition("" + expected) {
            @Override
            public boolean test() {
                return expected.equals(what.get());
            }
        }, timeout(20000));
    }

    static List<String> lines(File file) {
        try {
            return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<>();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The canonical paths that the desktop stand-in was asked to open. */
    static List<String> opened() {
        List<String> paths = new ArrayList<>();
        for (String line : lines(OPENED)) {
            paths.add(canonical(new File(line)));
        }
        return paths;
    }

    static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    static String xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(list("xdotool"));
        command.addAll(list(args));
        Process p = new ProcessBuilder(command).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out.trim();
    }
}
