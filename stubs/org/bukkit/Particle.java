// Stand-in for the Bukkit API: a few of the particle types.
package org.bukkit;

public enum Particle {
    HEART, FLAME, SMOKE, CLOUD, CRIT, NOTE, PORTAL, END_ROD, SNOWFLAKE, HAPPY_VILLAGER
}
