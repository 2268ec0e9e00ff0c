/*
 * Shows each chat message as floating text over the speaker and can also spawn particles at them,
 * using settings held in the plugin config. loadConfigValues copies the config into fields at
 * enable time and on every reloadConfigValues call, and the chat handler reads those fields. A
 * message is split into capped lines, each line becomes a name-tagged armor stand, a repeating
 * task moves the stands with the player, and a delayed task removes them.
 */
package com.example;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TextOverPlayer extends JavaPlugin implements Listener {

    /**
     * Cached config values, written only by loadConfigValues; the command class changes them by
     * saving the config and then reloading.
     */
    private int maxLineLength;
    private int maxLines;
    private Particle particleType;
    private int particleCount;
    private boolean particleEnabled;
    private boolean chatLineEnabled;
    private int initialDisplayTime;
    private int additionalTimePerLine;
    private double heightOffset;

    @Override
    public void onEnable() {
        // Writes the bundled default config only when no config file exists yet, so the reads
        // below have a file to read from.
        saveDefaultConfig();
        loadConfigValues();
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("textoverplayer").setExecutor(new TextOverPlayerCommand(this));
    }

    @Override
    public void onDisable() {
    }

    public void loadConfigValues() {
        FileConfiguration config = getConfig();
        maxLineLength = config.getInt("max-line-length");
        maxLines = config.getInt("max-lines");
        // The stored name must match a Particle constant exactly, so the command stores names
        // upper-cased.
        particleType = Particle.valueOf(config.getString("particle-type"));
        particleCount = config.getInt("particle-count");
        particleEnabled = config.getBoolean("particle-enabled");
        chatLineEnabled = config.getBoolean("chat-line-enabled");
        initialDisplayTime = config.getInt("initial-display-time");
        additionalTimePerLine = config.getInt("additional-time-per-line");
        // Unlike the other keys, a missing height-offset falls back to 0.
        heightOffset = config.getDouble("height-offset", 0);
    }

    public void reloadConfigValues() {
        // Re-reads the file from disk before copying into the fields, so anything just written
        // with saveConfig takes effect.
        reloadConfig();
        loadConfigValues();
    }

    /**
     * With ignoreCancelled, cancelled chat messages produce nothing, and spectators get neither
     * text nor particles.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();

        if (chatLineEnabled && player.getGameMode() != GameMode.SPECTATOR) {
            displayChatMessage(player, message);
        }

        if (particleEnabled && player.getGameMode() != GameMode.SPECTATOR) {
            displayParticles(player);
        }
    }

    private void displayChatMessage(Player player, String message) {
        List<String> lines = splitMessageToLines(message);
        Location loc = player.getLocation().add(0, 2.2 + 0.3 * lines.size() + heightOffset, 0); // 增加高度偏移量
        List<ArmorStand> armorStands = new ArrayList<>();

        for (String line : lines) {
            Location lineLoc = loc;

            // Chat events can fire off the main thread, so each stand is spawned and set up on the
            // server thread through runTask.
            new BukkitRunnable() {
                @Override
                public void run() {
                    ArmorStand stand = (ArmorStand) player.getWorld().spawnEntity(lineLoc, EntityType.ARMOR_STAND);
                    stand.setCustomName(ChatColor.translateAlternateColorCodes('&', translateHexColorCodes(line)));
                    // An invisible, small, gravity-free marker stand leaves only its name tag
                    // visible as the line of text.
                    stand.setCustomNameVisible(true);
                    stand.setGravity(false);
                    stand.setVisible(false);
                    stand.setSmall(true);
                    stand.setMarker(true);
                    armorStands.add(stand);
                }
            }.runTask(this);
            loc = loc.subtract(0, 0.3, 0); // 每行文本之间的距离
        }

        followPlayer(player, armorStands);
        // Lifetime in seconds grows with line count: 5 initial plus 2 per line over 3 lines gives
        // 11 seconds.
        removeArmorStandsAfterDelay(armorStands, initialDisplayTime + additionalTimePerLine * lines.size());
    }

    private void displayParticles(Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                player.getWorld().spawnParticle(particleType, player.getLocation(), particleCount);
            }
        }.runTask(this);
    }

    /**
     * Cuts the text into chunks of maxLineLength characters, ignoring word breaks. With more
     * chunks than maxLines, only the first maxLines are kept and the last kept one, always a full
     * chunk, loses three characters to fit "...". Example: length 10, 2 lines, 25 characters gives
     * chunks of 10, 10 and 5; the third is dropped and the second becomes 7 characters plus "...".
     */
    private List<String> splitMessageToLines(String message) {
        List<String> lines = new ArrayList<>();
        while (message.length() > maxLineLength) {
            lines.add(message.substring(0, maxLineLength));
            message = message.substring(maxLineLength);
        }
        lines.add(message);
        if (lines.size() > maxLines) {
            lines = lines.subList(0, maxLines);
            String lastLine = lines.get(maxLines - 1);
            lastLine = lastLine.substring(0, Math.max(0, maxLineLength - 3)) + "...";
            lines.set(maxLines - 1, lastLine);
        }
        return lines;
    }

    /**
     * 转换十六进制颜色代码为 Minecraft 可识别的格式
     */
    private String translateHexColorCodes(String message) {
        // Turns each &#rrggbb sequence into the library's hex colour string before the caller
        // translates the remaining & codes.
        return Pattern.compile("&(#[a-fA-F0-9]{6})").matcher(message).replaceAll(match -> ChatColor.of(match.group(1)).toString());
    }

    private void followPlayer(Player player, List<ArmorStand> armorStands) {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.isOnline() && !armorStands.isEmpty()) {
                    // Recomputed from the player's current position each tick: with n stands the
                    // first sits 2.2 + 0.3n + heightOffset up and each next one 0.3 lower, so 3
                    // stands with no offset sit at 3.1, 2.8 and 2.5.
                    Location loc = player.getLocation().add(0, 2.2 + 0.3 * armorStands.size() + heightOffset, 0); // 增加高度偏移量
                    for (ArmorStand stand : armorStands) {
                        stand.teleport(loc);
                        loc = loc.subtract(0, 0.3, 0); // 保持文本之间的距离
                    }
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(this, 0, 1);
    }

    /**
     * Seconds become server ticks at 20 per second, multiplied as a long.
     */
    private void removeArmorStandsAfterDelay(List<ArmorStand> armorStands, int delayInSeconds) {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (ArmorStand stand : armorStands) {
                    stand.remove();
                }
                // lets the follow task stop once the stands are gone
                armorStands.clear();
            }
        }.runTaskLater(this, delayInSeconds * 20L);
    }
}
