// The start (the host's part, no app code): `Start CALLS.json` boots the app under Robolectric through
// Player and plays the file's calls, printing each callback's result as a JSON line.
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Start {
    public static void main(String[] args) {
        System.setProperty("calls", java.nio.file.Paths.get(args[0]).toAbsolutePath().toString());
        Result result = new JUnitCore().run(Player.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
