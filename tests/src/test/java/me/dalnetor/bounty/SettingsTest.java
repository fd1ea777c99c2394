/*
 * Checks the config.yml settings read by parts 002 and 003, each case in a new Game whose
 * config.yml holds only the setting under test. The update case serves a file list and a jar from
 * a local HTTP server named in the servermods.host property. It then looks for the download in
 * plugins/update as soon as the Game is built, that is, once server start has finished.
 */
package me.dalnetor.bounty;

import static me.dalnetor.bounty.Game.lines;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The settings of the parts that have a config.yml: Tax, compass and Autoupdate. */
public class SettingsTest {
    static final String[] PARTS = {"002", "003"};

    @Test
    public void taxScalesTheClaimedBounty() throws Exception {
        for (String part : PARTS) {
            Game game = new Game(part, "Tax: 0.9\n");
            game.play(EveryPartTest.START);
            // Tax 0.9 pays C 0.9 × 100 = 90 of B's bounty.
            game.expect(lines("kill B C", "money C 0"), "C has 90.00");
        }
    }

    @Test
    public void compassPointsAtTheNearestHolderWhileOn() throws Exception {
        for (String part : PARTS) {
            Game game = new Game(part, null);
            game.play(EveryPartTest.START);
            game.play("join D", "hold C COMPASS", "move B 100 64 0");
            game.expect(lines("move C 5 64 5"), "C holds COMPASS named bountytracker Distance: 95.0 Height: 0.0, compass target 100.0 64.0 0.0");
            // D, now bountied at (20, 64, 0), is about 15.8 from C at (5, 64, 5), nearer than B at
            // about 95.1, so the target moves to D.
            game.expect(lines("A /bounty D 100", "move D 20 64 0", "move C 5 64 5"), "compass target 20.0 64.0 0.0");
            game = new Game(part, "compass: false\n");
            game.play(EveryPartTest.START);
            // With compass off, the item is left unnamed and untargeted.
            game.expect(lines("hold C COMPASS", "move C 5 64 5"), "C holds COMPASS named null, compass target null");
        }
    }

    @Test
    public void autoupdateDownloadsOnlyAnotherVersion() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "http://127.0.0.1:" + http.getAddress().getPort();
        // An array so that the handler lambda reads whatever name each round sets.
        String[] newest = new String[1];
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            String body = path.equals("/new.jar") ? "new jar" : path.equals("/servermods/files?projectIds=80296")
                    ? "[{\"name\":\"bounty v0.1\",\"downloadUrl\":\"\"},{\"name\":\"" + newest[0] + "\",\"downloadUrl\":\"" + host + "/new.jar\"}]" : "";
            exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, body.length());
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        http.start();
        System.setProperty("servermods.host", host);
        try {
            for (String part : PARTS) {
                newest[0] = "bounty v9.9";
                Game game = new Game(part, "Autoupdate: true\n");
                assertArrayEquals(part, "new jar".getBytes(StandardCharsets.UTF_8),
                        Files.readAllBytes(new File(game.folder, "plugins/update/bounty-" + part + ".jar").toPath()));
                // A name built from the part number, with 002 giving bounty v2.0, must bring no
                // download and no update folder.
                newest[0] = "bounty v" + Integer.parseInt(part) + ".0";
                game = new Game(part, "Autoupdate: true\n");
                assertFalse(part, new File(game.folder, "plugins/update").exists());
            }
        } finally {
            // In finally, so the port is freed even when an assertion fails.
            http.stop(0);
        }
    }
}
