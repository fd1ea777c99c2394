package me.dalnetor.bounty;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/** A part's built jar in a new server folder, played through the stand-in server's console lines. */
class Game {
    final String part;
    final File folder;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Server server;

    /** Starts the part's jar, with config written to plugins/bounty/config.yml when not null. */
    Game(String part, String config) throws IOException {
        this.part = part;
        folder = Files.createTempDirectory(new File("target").toPath(), "server").toFile();
        File jar = new File("../" + part + "_bounty/target/bounty-" + part + ".jar");
        new File(folder, "plugins/bounty").mkdirs();
        Files.copy(jar.toPath(), new File(folder, "plugins/" + jar.getName()).toPath());
        if (config != null) {
            Files.write(config().toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        server = new Server(folder, new PrintStream(bytes, true));
        server.start();
    }

    /** Types the lines at the console and returns what the server printed for them. */
    String play(String... lines) {
        int from = bytes.size();
        for (String line : lines) {
            if (!server.line(line)) {
                server.stop();
            }
        }
        return new String(bytes.toByteArray(), from, bytes.size() - from, StandardCharsets.UTF_8);
    }

    /** Plays the lines and checks that the output holds each expected text. */
    void expect(String[] lines, String... expected) {
        String out = play(lines);
        for (String text : expected) {
            assertTrue(part + ": expected " + text + " in\n" + out, out.contains(text));
        }
    }

    File config() {
        return new File(folder, "plugins/bounty/config.yml");
    }

    String configText() throws IOException {
        return config().exists() ? new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8) : "";
    }

    static String uuid(String name) {
        return new Player(name, null).getUniqueId().toString();
    }

    static String[] lines(String... lines) {
        return lines;
    }
}
