// Stand-in for the Bukkit API: a command declared in plugin.yml.
package org.bukkit.command;

public class Command {
    public final String name;
    public CommandExecutor executor;

    public Command(String name) {
        this.name = name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
