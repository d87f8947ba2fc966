// Stand-in for the Bukkit server, org.bukkit.Server: not the real thing. It loads one plug-in jar and
// reads from standard input, a line each, players who join and the commands that they type.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final PrintStream out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            deliver("console", message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public boolean isOp() {
            return true;
        }
    };
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.server = this;
    }

    public Player getPlayer(String name) {
        // Exact names only, unlike Bukkit, which also matches a case-insensitive name prefix.
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** Prints a message that a player or the console receives, without its colour codes. */
    public void deliver(String to, String message) {
        out.println("[" + to + "] " + message.replaceAll("\u00A7.", ""));
    }

    /** Creates the plug-in that the loader's plugin.yml names, with its data folder in pluginsFolder, and enables it. */
    public void load(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()));
        plugin.onEnable();
    }

    /** Takes one line: "join name x y z [op] [permission ...]", or "name /command [arg ...]" (name "console" too). */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("join") && words.length >= 5) {
            boolean op = words.length > 5 && words[5].equals("op");
            Location at = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            players.put(words[1], new Player(this, words[1], at, op, Arrays.asList(words).subList(op ? 6 : 5, words.length)));
            return;
        }
        CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
        String label = words.length > 1 ? words[1].substring(1) : "";
        Map<String, Object> command = plugin.getDescription().getCommands().get(label);
        if (sender == null || command == null || !words[1].startsWith("/")) {
            out.println("Not understood: " + line);
        } else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 2, words.length))) {
            // The usage goes out as written; Bukkit replaces <command> with the label and sends
            // each line apart.
            sender.sendMessage(String.valueOf(command.get("usage")));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.handle(line);
            } catch (RuntimeException e) { // as a server does, a command that fails does not stop it
                e.printStackTrace();
            }
        }
        server.plugin.onDisable();
    }
}
