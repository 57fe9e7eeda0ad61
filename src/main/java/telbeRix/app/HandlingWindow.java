package telbeRix.app;

import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;

/**
 * Brings the terminal window with the given title to the foreground, so that the Robot keys sent
 * next land in it.
 */
public class HandlingWindow {

    public HandlingWindow(String winTitle) {
        WinDef.HWND window = User32.INSTANCE.FindWindow(null, winTitle);
        User32.INSTANCE.SetForegroundWindow(window);
    }
}
