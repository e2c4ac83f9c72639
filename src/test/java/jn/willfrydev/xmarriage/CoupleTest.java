/*
 * Drives a test server through the married couple's features and the refusals a single player
 * gets. Before each test, alice is married to bob, carol joins single, and the output is cleared.
 * Each action is a line naming the acting player first. Results are checked as message keys with
 * placeholder values, as raw output lines, and as stored counters or balances.
 */
package jn.willfrydev.xmarriage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CoupleTest extends ServerTest {

    @BeforeEach
    void startServer() throws Exception {
        start();
        marry("alice", "bob");
        run("join carol");
        // Clearing here leaves only each test's own lines for saw and for the count in the last
        // test.
        server.output.clear();
    }

    @Test
    void partnerChatReachesThePartnerAlone() {
        run("alice /marry chat", "alice hola amor");
        expect("alice", "chat.enabled");
        // Partner chat is run as /mc on the next tick, so one tick must pass before either copy of
        // the message appears.
        ticks(1);
        expect("bob", "chat.format", "<player>", "alice", "<message>", "hola amor");
        expect("alice", "chat.format", "<player>", "alice", "<message>", "hola amor");
        // No line for carol shows the partner chat was kept out of public chat.
        assertFalse(server.output.stream().anyMatch(line -> line.startsWith("[carol]")));
        run("alice /marry chat", "alice hola a todos");
        // Turning chat off again sends the next line to public chat, where carol sees it.
        expect("alice", "chat.disabled");
        assertTrue(saw("[carol] <alice> hola a todos"));
    }

    @Test
    void privateMessageNeedsAnOnlinePartner() {
        run("alice /mc te quiero");
        expect("bob", "chat.format", "<player>", "alice", "<message>", "te quiero");
        run("alice /mc");
        expect("alice", "private-chat.usage");
        // Once bob quits, /mc reports the partner offline instead of sending.
        run("quit bob", "alice /mc hola");
        expect("alice", "private-chat.partner-offline");
        run("carol /mc hola");
        expect("carol", "marriage.not-married");
    }

    @Test
    void homeIsSetAndSurvivesARestart() throws Exception {
        run("alice /marry home");
        expect("alice", "home.not-set");
        run("move alice 10 70 -5", "alice /marry sethome");
        expect("alice", "home.set");
        // alice is moved away before /marry home, so the teleport line shows the coordinates saved
        // before the restart, not her current ones.
        restart();
        run("join alice", "move alice 0 64 0", "alice /marry home");
        assertTrue(saw("[alice] (teleport) world 10.0 70.0 -5.0"));
        expect("alice", "home.teleport");
    }

    @Test
    void teleportNeedsPermissionAndWaitsForCooldown() {
        run("move bob 30 64 0", "alice /marry tp");
        assertTrue(saw("[alice] (teleport) world 30.0 64.0 0.0"));
        expect("alice", "teleport.success");
        run("alice /marry tp");
        // Right after one successful teleport, a second one is refused with 60 seconds left.
        expect("alice", "teleport.cooldown", "<seconds>", "60");
        // With xmarriage.teleport set false, bob is refused although he is married.
        run("perm bob xmarriage.teleport false", "bob /marry tp");
        expect("bob", "marry-command.no-permission");
        run("carol /marry tp");
        expect("carol", "marriage.not-married");
    }

    @Test
    void chestIsSharedAndKeptAcrossARestart() throws Exception {
        // Closing alice's view is what writes the chest, since the close listener saves it; bob
        // then opens the same chest and sees slot 3.
        run("alice /marry chest", "put alice 3 DIAMOND 7", "close alice", "bob /marry chest");
        assertTrue(saw("  slot 3: 7x DIAMOND"));
        run("carol /marry chest");
        expect("carol", "marriage.not-married");
        // After the restart the chest must be read back from chests.yml.
        restart();
        server.output.clear();
        run("join bob", "bob /marry chest");
        assertTrue(saw("  slot 3: 7x DIAMOND"));
    }

    @Test
    void giftGoesToThePartnerAndOverflowIsDropped() {
        run("alice /marry gift");
        expect("alice", "gift.nothing-in-hand");
        // 2240 stone is 35 stacks of 64, filling slots 0 to 34, and 60 diamonds sit in slot 35; 4
        // of the 5 gifted diamonds top that slot up to 64 and the 1 left over is dropped at 0 64
        // 0.
        run("give bob STONE 2240", "give bob DIAMOND 60", "hold alice DIAMOND 5", "alice /marry gift");
        expect("alice", "gift.sent", "<item>", "5x diamond");
        expect("bob", "gift.received", "<player>", "alice", "<item>", "5x diamond");
        assertTrue(saw("[world] (drop) 1x DIAMOND at world 0.0 64.0 0.0"));
        assertEquals(64, server.getPlayerExact("bob").getInventory().getItem(35).getAmount());
        assertEquals(Material.AIR, server.getPlayerExact("alice").getInventory().getItemInMainHand().getType());
        // The gift is counted for the receiver, bob.
        assertEquals(1, plugin().getPlayerDataManager().getTotalGifts(id("bob")));
    }

    @Test
    void kissNeedsThePartnerWithinFiveBlocks() {
        // bob 3 blocks away is close enough; at 6 blocks the kiss is refused and no second kiss is
        // counted.
        run("move bob 3 64 0", "alice /marry kiss");
        expect("alice", "kiss.self", "<partner>", "bob");
        expect("bob", "kiss.partner", "<player>", "alice");
        assertTrue(saw("[world] (particle) HEART x1 at world 0.2 65.6 0.0"));
        assertEquals(1, plugin().getPlayerDataManager().getTotalKisses(id("alice")));
        run("move bob 6 64 0", "alice /marry kiss");
        expect("alice", "kiss.too-far");
        // bob's count is also 1, so the single kiss is counted for both partners.
        assertEquals(1, plugin().getPlayerDataManager().getTotalKisses(id("bob")));
    }

    @Test
    void dailyRewardIsPaidOncePerCooldown() {
        run("alice /marry daily", "alice /marry daily");
        expect("alice", "daily.success", "<amount>", "250.0");
        // A second claim straight after shows 23 horas y 59 minutos still to wait.
        expect("alice", "daily.cooldown", "<time>", "23 horas y 59 minutos");
        Economy economy = plugin().getEconomy();
        assertEquals(250.0, economy.getBalance(server.getPlayerExact("alice")));
        // carol is single, so she gets daily.not-married and her balance stays 0.
        run("carol /marry daily");
        expect("carol", "daily.not-married");
        assertEquals(0.0, economy.getBalance(server.getPlayerExact("carol")));
    }

    @Test
    void marriedOnlyCommandsRefuseASinglePlayer() {
        List<String> commands = List.of("chat", "sethome", "home", "gift", "kiss", "divorce", "baby", "disown x");
        commands.forEach(command -> run("carol /marry " + command));
        // Counting output lines equal to carol's not-married text checks that each of the eight
        // subcommands refused her exactly once.
        String notMarried = message("carol", "marriage.not-married").get(0);
        assertEquals(commands.size(), server.output.stream().filter(notMarried::equals).count());
    }
}
