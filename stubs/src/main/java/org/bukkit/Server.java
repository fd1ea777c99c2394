// Stand-in for a Bukkit server with Vault and an economy plug-in: it loads the plug-in jars in
// plugins/, fires their events, runs their commands and keeps players' balances, driven by lines
// typed at its console. It also serves as the plug-in manager and the services manager.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    public final World world = new World();
    private final File folder;
    private final PrintStream out;
    private final Economy economy = new Economy();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }
    };

    /** A server whose plugins/ folder lies in the given folder, printing to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // Overwrites any earlier server, where Bukkit's setServer throws on a second one.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && server.line(line); line = in.readLine()) {
        }
        server.stop();
    }

    /** Loads every jar in plugins/ by its plugin.yml and enables it. */
    public void start() {
        File[] jars = getPluginsFolder().listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
                PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
                JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
                plugin.init(this, jar, loader, description);
                plugins.add(plugin);
                print("Enabling " + description.getName() + " " + description.getVersion());
                // Enabled as soon as it loads, where Bukkit loads every plug-in before enabling
                // any.
                plugin.onEnable();
            } catch (Exception e) {
                e.printStackTrace(out);
            }
        }
    }

    public void stop() {
        // Runs in load order, where Bukkit disables in reverse.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /** Carries out one console line; false when the line is stop. */
    public boolean line(String line) {
        String[] w = line.trim().split(" +");
        try {
            if (w[0].startsWith("/")) {
                command(console, w);
            } else if (w.length > 1 && w[1].startsWith("/")) {
                command(players.get(w[0]), Arrays.copyOfRange(w, 1, w.length));
            } else if (w[0].equals("join")) {
                Player player = new Player(w[1], new Location(world, 0, 64, 0));
                players.put(w[1], player);
                printMessage(new PlayerJoinEvent(player));
            } else if (w[0].equals("quit")) {
                printMessage(new PlayerQuitEvent(players.get(w[1])));
                players.remove(w[1]);
            } else if (w[0].equals("money")) {
                economy.depositPlayer(w[1], Double.parseDouble(w[2]));
                print(String.format("%s has %.2f", w[1], economy.getBalance(w[1])));
            } else if (w[0].equals("hold")) {
                players.get(w[1]).itemInHand = new ItemStack(Material.valueOf(w[2]));
            } else if (w[0].equals("move")) {
                Player player = players.get(w[1]);
                player.location = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                fire(new PlayerMoveEvent(player));
                ItemStack item = player.itemInHand;
                print(w[1] + " holds " + (item == null ? "nothing" : item.getType() + " named " + item.getItemMeta().getDisplayName())
                        + ", compass target " + player.compassTarget);
            } else if (w[0].equals("kill")) {
                Player player = players.get(w[1]);
                player.killer = w.length > 2 ? players.get(w[2]) : null;
                printMessage(new PlayerDeathEvent(player));
            } else if (w[0].equals("stop")) {
                return false;
            } else if (!w[0].isEmpty()) {
                print("Unknown line: " + line);
            }
        } catch (Exception e) {
            e.printStackTrace(out);
        }
        return true;
    }

    private void command(CommandSender sender, String[] w) {
        String name = w[0].substring(1);
        for (JavaPlugin plugin : plugins) {
            Map<String, Map<String, Object>> commands = plugin.getDescription().getCommands();
            if (commands != null && commands.containsKey(name)) {
                if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(w, 1, w.length))) {
                    // The usage is sent as written, or as null when plugin.yml has none, where
                    // Bukkit replaces <command> with the label.
                    sender.sendMessage(String.valueOf(commands.get(name).get("usage")));
                }
                return;
            }
        }
        sender.sendMessage("Unknown command: " + name);
    }

    /** Calls each listener's handlers of the event; an exception is printed and the rest go on. */
    private void fire(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in registration order whatever their priority, where Bukkit runs
                // them from LOWEST to MONITOR.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.getCause().printStackTrace(out);
                    }
                }
            }
        }
    }

    private void printMessage(Event event) {
        fire(event);
        if (event.message != null) {
            print(event.message);
        }
    }

    /** Prints a line with the colour codes left out. */
    public void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
    }

    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    /**
     * Nothing here reads this folder, where Bukkit replaces a plug-in's jar with a same-named one
     * from it before loading.
     */
    public File getUpdateFolderFile() {
        return new File(getPluginsFolder(), "update");
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    /**
     * Printed once to the console, where Bukkit also sends it to each player and returns the
     * count.
     */
    public void broadcastMessage(String message) {
        print("[broadcast] " + message);
    }

    public Server getPluginManager() {
        return this;
    }

    public Server getServicesManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plug-in is ignored and listeners stay after disable, where Bukkit unregisters a
        // plug-in's listeners when it disables.
        listeners.add(listener);
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class ? new RegisteredServiceProvider<T>(service.cast(economy)) : null;
    }
}
