// Stand-in for the Bukkit API: an armor stand in a World; it prints what happens to it.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand {
    private static int spawned;
    public final int id = ++spawned;
    public Location location;
    public String customName;
    public boolean customNameVisible, gravity = true, visible = true, small, marker;

    public ArmorStand(Location location) {
        this.location = location;
    }

    public void setCustomName(String name) {
        customName = name;
        System.out.println("stand #" + id + " named " + name);
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    /**
     * Returns nothing, where Bukkit's teleport returns a success flag; it keeps a copy of the
     * target.
     */
    public void teleport(Location to) {
        if (!to.toString().equals(location.toString())) {
            System.out.println("stand #" + id + " moved to " + to);
        }
        location = to.copy();
    }

    public void remove() {
        location.getWorld().entities.remove(this);
        System.out.println("stand #" + id + " removed");
    }
}
