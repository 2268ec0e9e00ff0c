// Stand-in for the Bukkit API: add and subtract change this location and return it.
package org.bukkit;

public class Location {
    private final World world;
    public double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location subtract(double x, double y, double z) {
        return add(-x, -y, -z);
    }

    public Location copy() {
        return new Location(world, x, y, z);
    }

    @Override
    public String toString() {
        // Gives (x, y, z) at two decimals, unlike Bukkit's; the tests and teleport compare it.
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }
}
