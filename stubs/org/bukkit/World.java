// Stand-in for the Bukkit API: keeps its armor stands and records its particles.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class World {
    public final String name;
    public final List<ArmorStand> entities = new ArrayList<>();
    public final List<String> particles = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    /**
     * Ignores the type and always spawns an ArmorStand, where Bukkit spawns the type asked for.
     */
    public ArmorStand spawnEntity(Location location, EntityType type) {
        ArmorStand stand = new ArmorStand(location.copy());
        entities.add(stand);
        System.out.println("stand #" + stand.id + " spawned at " + location);
        return stand;
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        String spawned = count + " " + particle + " at " + location;
        particles.add(spawned);
        System.out.println("particles: " + spawned);
    }
}
