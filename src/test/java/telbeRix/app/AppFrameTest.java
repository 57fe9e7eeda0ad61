/*
 * Checks the toolbar frame that ZeenTestCase starts: where it docks on the screen, which buttons
 * it enables before a project is open, and how its resize, drag, minimize and close controls
 * change its bounds and state. Bounds are read on the Swing thread and polled with await, because
 * the frame may take its place only after it shows.
 */
package telbeRix.app;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import org.assertj.swing.core.MouseButton;
import org.assertj.swing.edt.GuiActionRunner;
import org.junit.Test;

public class AppFrameTest extends ZeenTestCase {

    private Rectangle bounds() {
        return GuiActionRunner.execute(() -> frame.target().getBounds());
    }

    /**
     * The docked place spans the full screen width and sits 40 pixels above the screen's bottom.
     * On a 1920x1080 screen with a 60-pixel frame, that gives 0,980,1920,60.
     */
    private Rectangle bottom() {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getBounds();
        int height = frame.target().getHeight();
        return new Rectangle(0, screen.height - height - 40, screen.width, height);
    }

    @Test
    public void opensDockedAtTheBottomWithOnlyTheProjectButtonsEnabled() {
        await(bottom(), this::bounds);
        requireEnabled(false, "btnPlay", "btnContinue", "btnRepAll", "btnRepLast", "btnStop", "btnReport",
                "btnCreateTC", "btnOpenTestSuite", "btnDeleteTestCase");
        button("btnPause").requireNotVisible();
        requireEnabled(true, "btnOpenProject", "btnCreateProject", "btnUpdateDriver");
    }

    @Test
    public void windowControlsResizeMoveMinimizeAndClose() throws Exception {
        await(bottom(), this::bounds);
        Rectangle bottom = bottom();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        frame.button("btnResize").click();
        // The other size is 962 wide at x 150, with its bottom 35 pixels above the screen's: 1080
        // − 35 − 60 = 985 in the example above. A second click docks the frame again.
        assertThat(bounds()).isEqualTo(new Rectangle(150, screen.height - 35 - bottom.height, 962, bottom.height));
        frame.button("btnResize").click();
        assertThat(bounds()).isEqualTo(bottom);
        frame.button("btnResize").click();

        robot.pressMouse(frame.label("title").target(), new Point(200, 10), MouseButton.LEFT_BUTTON);
        robot.moveMouse(new Point(600, 300));
        robot.moveMouse(new Point(700, 300));
        robot.releaseMouseButtons();
        // The frame follows the pointer so that the grabbed point stays under it: 700 − 200 = 500
        // and 300 − 10 = 290.
        assertThat(bounds().getLocation()).isEqualTo(new Point(500, 290));

        frame.button("btnMinimize").click();
        assertThat(frame.target().getExtendedState() & Frame.ICONIFIED).isEqualTo(Frame.ICONIFIED);
        GuiActionRunner.execute(() -> frame.target().setExtendedState(Frame.NORMAL));

        frame.button("btnClose").click();
        answer("Sure?\nYou want to exit?", "No");
        frame.requireVisible();
        frame.button("btnClose").click();
        answer("Sure?\nYou want to exit?", "Yes");
        await(false, () -> frame.target().isDisplayable());
    }
}
