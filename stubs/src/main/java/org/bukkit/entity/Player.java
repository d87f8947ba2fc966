// Stand-in for Bukkit's org.bukkit.entity.Player: not the real thing.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {
    private final Server server;
    private final String name;
    private final Location location;
    private final boolean op;
    private final Collection<String> permissions;

    public Player(Server server, String name, Location location, boolean op, Collection<String> permissions) {
        this.server = server;
        this.name = name;
        this.location = location;
        this.op = op;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return this;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        // Only other online players count, while Bukkit returns every kind of entity.
        for (Player other : server.getOnlinePlayers()) {
            Location at = other.location;
            if (other != this && Math.abs(at.x - location.x) <= x && Math.abs(at.y - location.y) <= y
                    && Math.abs(at.z - location.z) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    @Override
    public void sendMessage(String message) {
        server.deliver(name, message);
    }

    @Override
    public boolean hasPermission(String name) {
        // op is not consulted here, unlike Bukkit, where ops hold permissions whose default is op.
        return permissions.contains(name);
    }

    @Override
    public boolean isOp() {
        return op;
    }
}
