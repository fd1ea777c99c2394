// Stand-in for a Bukkit location: a point in a world.
package org.bukkit;

import java.util.Objects;

public class Location {
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getY() {
        return y;
    }

    /**
     * Ignores worlds, where Bukkit throws when they differ.
     */
    public double distance(Location o) {
        return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location && ((Location) o).world == world && ((Location) o).x == x
                && ((Location) o).y == y && ((Location) o).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    /**
     * Bare coordinates, unlike Bukkit's labelled form.
     */
    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
