// Stand-in for the Bukkit API: hands Bukkit's ChatColor on to bungee's.
package org.bukkit;

public final class ChatColor {
    /**
     * Bungee's constant, unlike Bukkit, where RED is Bukkit's own enum.
     */
    public static final net.md_5.bungee.api.ChatColor RED = net.md_5.bungee.api.ChatColor.RED;

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
    }
}
