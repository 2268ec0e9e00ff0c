// Stand-in for the Minecraft server: one player on a console, in world "world" at 0, 64, 0.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final PluginManager pluginManager = new PluginManager();
    public final World world = new World("world");
    public final Player player = new Player("Steve", new Location(world, 0, 64, 0));
    public final Map<String, Command> commands = new HashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public long currentTick;
    public JavaPlugin plugin;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void load(File pluginsFolder) throws Exception {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new Command((String) name));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    /**
     * Handlers run on the caller's thread before this returns, whereas Bukkit fires
     * AsyncPlayerChatEvent for player chat off the main thread.
     */
    public void chat(Player sender, String message) throws ReflectiveOperationException {
        System.out.println("<" + sender.name + "> " + message);
        pluginManager.callEvent(new AsyncPlayerChatEvent(sender, message));
    }

    public void dispatch(Player sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Command command = commands.get(words[0]);
        // Only "tp" with three coordinates and "gamemode" with one name are built in. They run
        // without Bukkit's permission checks, and a bad number or mode name throws instead of
        // getting an error reply.
        if (words[0].equals("tp") && args.length == 3) {
            sender.location = new Location(sender.getWorld(), Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
            sender.sendMessage("Teleported " + sender.name + " to " + sender.location);
        } else if (words[0].equals("gamemode") && args.length == 1) {
            sender.gameMode = GameMode.valueOf(args[0].toUpperCase());
            sender.sendMessage("Set own game mode to " + sender.gameMode);
        } else if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.executor.onCommand(sender, command, words[0], args);
        }
    }

    public List<String> complete(Player sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        Command command = commands.get(words[0]);
        return command != null && command.executor instanceof TabCompleter completer
                ? completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)) : null;
    }

    /**
     * Ticks advance only when this is called, not on their own about every 50 ms as in Bukkit.
     * Tasks are run from a copy of the list, so a task may schedule another while it runs.
     */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (task.tick(currentTick)) {
                tasks.remove(task);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new File("plugins"));
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(input::add));
        reader.setDaemon(true);
        reader.start();
        while (reader.isAlive() || !input.isEmpty() || !server.tasks.isEmpty()) {
            String line = input.poll();
            try {
                if (line != null && line.startsWith("/") && line.endsWith("\t")) {
                    System.out.println(Objects.requireNonNullElse(server.complete(server.player, line.substring(1, line.length() - 1)), List.of()));
                } else if (line != null && line.startsWith("/")) {
                    server.dispatch(server.player, line.substring(1));
                } else if (line != null) {
                    server.chat(server.player, line);
                }
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
            server.tick();
            Thread.sleep(50);
        }
        server.plugin.onDisable();
    }
}
