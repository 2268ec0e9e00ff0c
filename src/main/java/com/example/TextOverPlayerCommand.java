/*
 * Handles the textoverplayer command and its tab completion, holding only a reference to the main
 * plugin. Each setting subcommand checks the argument count and value, writes the new value into
 * the plugin config, saves it to disk and then calls reloadConfigValues so the plugin's cached
 * fields pick it up. Feedback texts come from the messages section of the config with a
 * placeholder swapped for the typed value, while usage errors are fixed red strings. Tab
 * completion offers subcommand names first, then values for the particle and on/off settings.
 */
package com.example;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class TextOverPlayerCommand implements CommandExecutor, TabCompleter {

    private final TextOverPlayer plugin;

    public TextOverPlayerCommand(TextOverPlayer plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no subcommand a usage line is sent; returning true here and at the end keeps Bukkit
        // from also printing the usage from the plugin description.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer [reload|max-line-length|max-lines|initial-display-time|additional-time-per-line|particle-type|particle-count|particle-enabled|chat-line-enabled|height-offset]");
            return true;
        }

        // Only the subcommand name is lower-cased, so RELOAD and reload both match; the value
        // argument keeps its case.
        switch (args[0].toLowerCase()) {
            case "reload":
                // Re-reads the file without saving first, so values edited in the file by hand
                // replace the cached ones.
                plugin.reloadConfigValues();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.reload")));
                break;
            case "max-line-length":
                // isInteger runs before parseInt, so text such as abc is rejected instead of
                // throwing; zero and negative lengths are refused.
                if (args.length == 2 && isInteger(args[1]) && Integer.parseInt(args[1]) > 0) {
                    int newMaxLineLength = Integer.parseInt(args[1]);
                    // Saving comes before reloading because reloadConfig re-reads the file from
                    // disk; in the other order the value just set would be discarded.
                    plugin.getConfig().set("max-line-length", newMaxLineLength);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    // The placeholder gets the raw argument text, so 08 is shown as typed while 8
                    // is stored.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_max_line_length").replace("{length}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer max-line-length [number]");
                }
                break;
            case "max-lines":
                // Same positive check as max-line-length, since the line trimming in the plugin
                // indexes maxLines - 1.
                if (args.length == 2 && isInteger(args[1]) && Integer.parseInt(args[1]) > 0) {
                    int newMaxLines = Integer.parseInt(args[1]);
                    plugin.getConfig().set("max-lines", newMaxLines);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_max_lines").replace("{lines}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer max-lines [number]");
                }
                break;
            case "initial-display-time":
                // Any integer passes here, including zero or negative; the plugin turns the total
                // seconds into ticks for the removal delay.
                if (args.length == 2 && isInteger(args[1])) {
                    int newInitialDisplayTime = Integer.parseInt(args[1]);
                    plugin.getConfig().set("initial-display-time", newInitialDisplayTime);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_initial_display_time").replace("{time}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer initial-display-time [number]");
                }
                break;
            case "additional-time-per-line":
                // Any integer passes; each displayed line adds this many seconds to the display
                // time.
                if (args.length == 2 && isInteger(args[1])) {
                    int newAdditionalTimePerLine = Integer.parseInt(args[1]);
                    plugin.getConfig().set("additional-time-per-line", newAdditionalTimePerLine);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_additional_time_per_line").replace("{time}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer additional-time-per-line [number]");
                }
                break;
            case "particle-type":
                // isParticle upper-cases before checking, and the name is stored upper-cased so
                // Particle.valueOf in loadConfigValues matches it exactly.
                if (args.length == 2 && isParticle(args[1])) {
                    plugin.getConfig().set("particle-type", args[1].toUpperCase());
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_particle_type").replace("{type}", args[1].toUpperCase())));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer particle-type [type]");
                }
                break;
            case "particle-count":
                // Any integer passes and goes straight to spawnParticle as the count.
                if (args.length == 2 && isInteger(args[1])) {
                    int newParticleCount = Integer.parseInt(args[1]);
                    plugin.getConfig().set("particle-count", newParticleCount);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_particle_count").replace("{count}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer particle-count [number]");
                }
                break;
            case "particle-enabled":
                // Only true or false in any letter case pass; Boolean.parseBoolean ignores case as
                // well, so TRUE stores true, while the message echoes the text as typed.
                if (args.length == 2 && isBoolean(args[1])) {
                    plugin.getConfig().set("particle-enabled", Boolean.parseBoolean(args[1]));
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_particle_enabled").replace("{enabled}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer particle-enabled [true/false]");
                }
                break;
            case "chat-line-enabled":
                if (args.length == 2 && isBoolean(args[1])) {
                    // Same validation and storage as particle-enabled, but this switch controls
                    // the floating text.
                    plugin.getConfig().set("chat-line-enabled", Boolean.parseBoolean(args[1]));
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_chat_line_enabled").replace("{enabled}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer chat-line-enabled [true/false]");
                }
                break;
            case "height-offset":
                // Any text Double.parseDouble accepts is allowed, such as -0.5 or 1.25; the value
                // is added to the height of every line.
                if (args.length == 2 && isDouble(args[1])) {
                    double newHeightOffset = Double.parseDouble(args[1]);
                    plugin.getConfig().set("height-offset", newHeightOffset);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_height_offset").replace("{height}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer height-offset [number]");
                }
                break;
            // Unrecognised subcommands still end in return true, so only this message is shown.
            default:
                sender.sendMessage(ChatColor.RED + "Unknown subcommand. Usage: /textoverplayer [reload|max-line-length|max-lines|initial-display-time|additional-time-per-line|particle-type|particle-count|particle-enabled|chat-line-enabled|height-offset]");
                break;
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // First argument: subcommand names starting with the lower-cased input, so par gives
        // particle-type, particle-count and particle-enabled.
        if (args.length == 1) {
            return Arrays.asList("reload", "max-line-length", "max-lines", "initial-display-time", "additional-time-per-line", "particle-type", "particle-count", "particle-enabled", "chat-line-enabled", "height-offset").stream()
                    .filter(a -> a.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "particle-type":
                    // Every Particle constant name that starts with the upper-cased partial value.
                    return Arrays.stream(Particle.values())
                            .map(Enum::name)
                            .filter(p -> p.startsWith(args[1].toUpperCase()))
                            .collect(Collectors.toList());
                case "particle-enabled":
                case "chat-line-enabled":
                    // Both switches offer true and false, matched against the lower-cased partial
                    // value.
                    return Arrays.asList("true", "false").stream()
                            .filter(p -> p.startsWith(args[1].toLowerCase()))
                            .collect(Collectors.toList());
            }
        }
        // Returning null lets Bukkit fall back to its default completion for positions and
        // subcommands not handled above.
        return null;
    }

    /**
     * Values outside the int range, such as 3000000000, fail parsing and count as not an integer.
     */
    private boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isDouble(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * valueOf throws IllegalArgumentException for a name with no matching constant, which becomes
     * false.
     */
    private boolean isParticle(String s) {
        try {
            Particle.valueOf(s.toUpperCase());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Stricter than Boolean.parseBoolean, which would map any other text to false.
     */
    private boolean isBoolean(String s) {
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false");
    }
}
