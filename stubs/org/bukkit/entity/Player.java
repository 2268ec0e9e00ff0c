// Stand-in for the Bukkit API: the one player of the console server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    public final String name;
    public final List<String> messages = new ArrayList<>();
    public Location location;
    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean online = true;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public Location getLocation() {
        return location.copy();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Records each message in messages for the tests as well as printing it, instead of sending it
     * to a client.
     */
    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message);
    }
}
