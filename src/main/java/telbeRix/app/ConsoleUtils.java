package telbeRix.app;

import java.io.IOException;

/**
 * Starts external programs for the toolbar.
 */
public class ConsoleUtils {

    /**
     * Starts the program at the given path and returns without waiting for it. The path goes to
     * ProcessBuilder as one argument, so a space in it does not split it. The program shares this
     * process's console, so its output never fills an unread pipe.
     */
    public static void exec(String path) throws IOException {
        new ProcessBuilder(path).inheritIO().start();
    }
}
