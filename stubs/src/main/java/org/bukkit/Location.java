// Stand-in for the Spigot API.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.util.Vector;

public class Location implements Cloneable, ConfigurationSerializable {

    private World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location add(Vector vector) {
        return add(vector.getX(), vector.getY(), vector.getZ());
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    /** Throws IllegalArgumentException when the two locations are in different worlds. */
    public double distanceSquared(Location other) {
        if (other.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between worlds");
        }
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    public double distance(Location other) {
        return Math.sqrt(distanceSquared(other));
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("world", world.getName());
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        return map;
    }

    public static Location deserialize(Map<String, Object> args) {
        // An unknown world name gives a Location with a null world here, whereas Spigot's
        // deserialize throws IllegalArgumentException.
        return new Location(Bukkit.getWorld((String) args.get("world")), ((Number) args.get("x")).doubleValue(),
                ((Number) args.get("y")).doubleValue(), ((Number) args.get("z")).doubleValue());
    }

    @Override
    public String toString() {
        // Spigot prints Location{world=…,x=…,…}; this stub prints the world name and coordinates
        // to one decimal, such as world 0.0 65.0 0.0.
        return String.format("%s %.1f %.1f %.1f", world.getName(), x, y, z);
    }
}
