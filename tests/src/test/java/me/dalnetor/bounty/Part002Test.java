/*
 * Runs part 002's /bountycheck after the shared START lines and checks the reply for a bountied
 * player, one without a bounty, a name that never joined and no name at all.
 */
package me.dalnetor.bounty;

import static me.dalnetor.bounty.Game.lines;

import org.junit.Test;

/** Part 002's /bountycheck. */
public class Part002Test {
    @Test
    public void bountycheckTellsABountyOrWhyNot() throws Exception {
        Game game = new Game("002", null);
        game.play(EveryPartTest.START);
        game.expect(lines("A /bountycheck B", "A /bountycheck C", "A /bountycheck X", "A /bountycheck"),
                "[A] B Has a bounty of $100", "[A] This player does not have a bounty", "[A] Thats not a valid player!",
                "[A] /bountycheck <player>");
    }
}
