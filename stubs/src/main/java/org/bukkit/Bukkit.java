// Stand-in for Bukkit's org.bukkit.Bukkit: not the real thing.
package org.bukkit;

public final class Bukkit {
    /**
     * Every new Server overwrites this; Bukkit's setServer refuses a second one.
     */
    static Server server;

    public static Server getServer() {
        return server;
    }
}
