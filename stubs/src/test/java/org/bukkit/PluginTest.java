// For the plug-ins' tests: loads the module's plug-in, from its classes and plugin.yml, in the stand-in server.
package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

public abstract class PluginTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Server server = new Server(new PrintStream(out, true));
    @TempDir
    protected File plugins;

    @BeforeEach
    void enable() throws Exception {
        server.load(getClass().getClassLoader(), plugins);
    }

    /** Hands the server these lines and returns what they printed. */
    protected String type(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString();
    }
}
