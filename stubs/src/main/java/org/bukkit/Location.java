// Stand-in for Bukkit's org.bukkit.Location: not the real thing.
package org.bukkit;

public class Location {
    public final double x, y, z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Without worlds this never throws, unlike Bukkit's, which throws across worlds.
     */
    public double distance(Location other) {
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }
}
