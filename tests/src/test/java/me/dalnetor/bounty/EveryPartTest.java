/*
 * Runs each bounty scenario against the jars of parts 001, 002 and 003 in turn, checking console
 * output or the saved config.yml. Each Game is new, so every part starts with its own server,
 * empty balances and no config file.
 */
package me.dalnetor.bounty;

import static me.dalnetor.bounty.Game.lines;
import static me.dalnetor.bounty.Game.uuid;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Setting, refusing, claiming and keeping a bounty, and the compass, which every part does. */
public class EveryPartTest {
    static final String[] PARTS = {"001", "002", "003"};
    static final String[] START = {"join A", "join B", "join C", "money A 500", "A /bounty B 100"};

    @Test
    public void stopWritesTheBountiesOfOnlinePlayers() throws Exception {
        for (String part : PARTS) {
            Game game = new Game(part, null);
            game.play(START);
            // stop makes Server.line return false, so Game.play calls server.stop, which runs
            // onDisable before the file is read.
            game.play("stop");
            assertTrue(part, game.configText().contains(uuid("B") + ":\n    money: 100"));
        }
    }

    @Test
    public void setBounty() throws Exception {
        for (String part : PARTS) {
            // money A 0 only prints A's balance: 500 less the 100 bounty is 400.
            new Game(part, null).expect(lines("join A", "join B", "join C", "money A 500", "A /bounty B 100", "money A 0"),
                    "[A] you have set set a bounty of $100 on B", "[B] Someone has put a bounty on you of $100",
                    "[broadcast] a bounty has been set on B of $100", "A has 400.00");
        }
    }

    @Test
    public void refusedBountiesTakeNoMoney() throws Exception {
        for (String part : PARTS) {
            Game game = new Game(part, null);
            game.play("join A", "join B", "money A 500");
            // A's balance staying at 500 shows that neither refused bounty took money.
            game.expect(lines("A /bounty B", "A /bounty B 0", "money A 0"), "[A] /bounty <playername> <amount>", "A has 500.00");
            game.expect(lines("A /bounty B 600", "money A 0"), "[A] insufficient funds!", "A has 500.00");
            // Part 003 raises an existing bounty instead, so this check is for 001 and 002 only.
            if (!part.equals("003")) {
                game.expect(lines("A /bounty B 100", "A /bounty B 50", "money A 0"), "[A] this player does already have a bounty!", "A has 400.00");
            }
        }
    }

    @Test
    public void killerClaimsTheBountyOnce() throws Exception {
        for (String part : PARTS) {
            Game game = new Game(part, null);
            game.play(START);
            String out = game.play("kill B", "money C 0");
            assertFalse(part + out, out.contains("claimed"));
            // The claim must be followed at once by C's balance, and 100, not 200, shows one
            // payment.
            game.expect(lines("kill B C", "kill B C", "money C 0"), "The bounty on B has been claimed by C\nC has 100.00");
        }
    }

    @Test
    public void compassPointsAtABountiedPlayerOtherThanItsHolder() throws Exception {
        for (String part : PARTS) {
            Game game = new Game(part, null);
            game.play(START);
            // From C at (0, 70, 0) to B at (8, 64, 0) the distance is √(64 + 36) = 10 and the
            // height 70 − 64 = 6, shown at the end of the display name.
            game.expect(lines("hold C COMPASS", "move B 8 64 0", "move C 0 70 0"),
                    "C holds COMPASS named ", "Distance: 10.0 Height: 6.0, compass target 8.0 64.0 0.0");
            // B, the only bountied player, holds the compass, so nothing is set.
            game.expect(lines("hold B COMPASS", "move B 1 64 0"), "B holds COMPASS named null, compass target null");
        }
    }

    @Test
    public void bountyOutlivesQuitAndRejoin() throws Exception {
        for (String part : PARTS) {
            Game game = new Game(part, null);
            game.play(START);
            // Quitting saves B's bounty under the UUID right away, and rejoining loads it back and
            // removes it from the file.
            game.expect(lines("quit B"), "B has left the game with a bounty");
            assertTrue(part, game.configText().contains(uuid("B") + ":\n    money: 100"));
            game.expect(lines("join B"), "B Has joined the game and he has a bounty of $100");
            assertFalse(part, game.configText().contains(uuid("B")));
            game.expect(lines("kill B C", "money C 0"), "C has 100.00");
        }
    }
}
