// Stand-in for the Bukkit server, not a real one: loads the plugin from its plugin.yml and runs the
// lines typed on standard input (see the README) and a clock of 20 ticks a second.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plugin named by plugin.yml's main key, registers its declared commands and enables it.
 * It then runs scripted lines: join, quit, move, block, wait (which ticks every scheduled task,
 * dropping finished ones) or a sender followed by a slash command. Unlike Bukkit, whose
 * getPlayer(String) also accepts a name prefix, getPlayer here needs the whole name, ignoring
 * case.
 */
public class Server {

    private final World world = new World();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final CommandSender console = () -> "console";
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Server(ClassLoader loader) throws Exception {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public void run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> players.put(words[1].toLowerCase(), new Player(words[1], location(words, 2)));
                case "quit" -> {
                    player(words[1]).quit();
                    players.remove(words[1].toLowerCase());
                }
                case "move" -> player(words[1]).walk(location(words, 2));
                case "block" -> world.blocks.put(location(words, 1).getBlock(), Material.valueOf(words[4].toUpperCase()));
                case "wait" -> {
                    for (int tick = Integer.parseInt(words[1]); tick > 0; tick--)
                        for (BukkitRunnable task : new ArrayList<>(tasks))
                            if (!task.tick()) tasks.remove(task);
                }
                default -> command(words[0].equals("console") ? console : player(words[0]), words);
            }
        } catch (RuntimeException e) {
            System.out.println("Can't run '" + line + "': " + e);
        }
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private Location location(String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    // A command that plugin.yml declares goes to the plugin; when it returns false, the sender gets the usage
    private void command(CommandSender sender, String[] words) {
        if (!words[1].startsWith("/")) throw new IllegalArgumentException("not a command: " + words[1]);
        String label = words[1].substring(1);
        Command command = commands.get(label.toLowerCase());
        if (command == null) sender.sendMessage("Unknown command.");
        else if (!plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, 2, words.length)))
            sender.sendMessage(command.getUsage().replace("<command>", label));
    }

    public static void main(String[] args) throws Exception {
        URL jar = new File(args[0]).toURI().toURL();
        Server server = new Server(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; )
            if (!line.isBlank()) server.run(line);
        server.plugin.onDisable();
    }
}
