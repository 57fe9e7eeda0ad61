/*
 * Stand-in for JNA's User32 (user32.dll, Windows only) on Linux: only the four calls that the
 * toolbar makes, done on the X display through xdotool. It comes before jna-platform on the
 * classpath in the tests and in stubs/run. A window is a WinDef.HWND holding the X window id.
 */
package com.sun.jna.platform.win32;

import com.sun.jna.Pointer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface User32 {

    User32 INSTANCE = new User32() {
    };

    /** The top-level window titled exactly windowName, or null when there is none. */
    default WinDef.HWND FindWindow(String className, String windowName) {
        String ids = xdotool("search", "--name", "^" + windowName.replaceAll("[^A-Za-z0-9 ]", "\\\\$0") + "$");
        for (String id : ids == null ? new String[0] : ids.trim().split("\\s+")) {
            if (!id.isEmpty() && windowName.equals(stripEnd(xdotool("getwindowname", id)))) {
                return new WinDef.HWND(new Pointer(Long.parseLong(id)));
            }
        }
        return null;
    }

    default boolean IsWindowEnabled(WinDef.HWND hWnd) {
        return hWnd != null && xdotool("getwindowname", id(hWnd)) != null;
    }

    /**
     * With no window manager to order them, the toolbar that was just clicked may still take the
     * focus after this call; the focus is taken back until it has stayed for 200 ms.
     */
    default boolean SetForegroundWindow(WinDef.HWND hWnd) {
        for (int tries = 0, steady = 0; hWnd != null && tries < 40; tries++) {
            if (!id(hWnd).equals(stripEnd(xdotool("getwindowfocus")))) {
                steady = 0;
                if (xdotool("windowraise", id(hWnd), "windowfocus", "--sync", id(hWnd)) == null) {
                    return false;
                }
            } else if (++steady == 4) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    default boolean MoveWindow(WinDef.HWND hWnd, int x, int y, int width, int height, boolean repaint) {
        return hWnd != null && xdotool("windowmove", id(hWnd), "" + x, "" + y,
                "windowsize", id(hWnd), "" + width, "" + height) != null;
    }

    static String id(WinDef.HWND hWnd) {
        return Long.toString(Pointer.nativeValue(hWnd.getPointer()));
    }

    static String stripEnd(String s) {
        return s == null ? null : s.replaceAll("\\n$", "");
    }

    /** Runs xdotool and gives what it printed, or null when it failed. */
    static String xdotool(String... args) {
        List<String> command = new ArrayList<>(Arrays.asList("xdotool"));
        command.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(command).redirectError(new File("/dev/null")).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            }
            return p.waitFor() == 0 ? out.toString("UTF-8") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
