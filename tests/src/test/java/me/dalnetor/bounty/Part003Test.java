/*
 * Checks part 003's own rules: /bounty check, a second bounty adding to the first, and limits that
 * refuse a bounty without taking money.
 */
package me.dalnetor.bounty;

import static me.dalnetor.bounty.Game.lines;

import org.junit.Test;

/** Part 003: /bounty check, and raising a bounty with its rules. */
public class Part003Test {
    @Test
    public void bountyCheckTellsABountyOrNone() throws Exception {
        Game game = new Game("003", null);
        game.play(EveryPartTest.START);
        game.expect(lines("A /bounty check B", "A /bounty check C"), "[A] B has a bounty of $100", "[A] this player does not have a bounty!");
    }

    @Test
    public void anotherBountyRaisesTheFirst() throws Exception {
        Game game = new Game("003", null);
        game.play(EveryPartTest.START);
        // C's 50 on top of A's 100 makes 150, and each payer loses only their own share: 500 − 100
        // = 400 and 500 − 50 = 450.
        game.expect(lines("money C 500", "C /bounty B 50", "A /bounty check B", "money A 0", "money C 0"),
                "[A] B has a bounty of $150", "A has 400.00", "C has 450.00");
    }

    @Test
    public void refusedBountiesTakeNoMoney() throws Exception {
        Game game = new Game("003", "minvalue: 10\n");
        game.play("join A", "join B", "join C", "money A 500", "money C 2000000000");
        game.expect(lines("A /bounty B 5", "A /bounty A 50", "money A 0"),
                "[A] You need to set a higher bounty!", "[A] You cant put a bounty on yourself!", "A has 500.00");
        // A's 5 is under minvalue, and 147483648 would bring B's 2000000000 to 2147483648, one
        // past Integer.MAX_VALUE, so it is refused as too high and A keeps 500 + 147483648.
        game.expect(lines("C /bounty B 2000000000", "A /bounty B 5", "money A 147483648", "A /bounty B 147483648", "money A 0", "A /bounty check B"),
                "[A] That bounty is too high!", "A has 147484148.00", "[A] B has a bounty of $2000000000");
    }
}
