// Stand-in for Bukkit's org.bukkit.entity.Entity: not the real thing.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;

public interface Entity {
    Location getLocation();

    /** The other entities inside the box of these half-sizes centred on this one. */
    List<Entity> getNearbyEntities(double x, double y, double z);
}
