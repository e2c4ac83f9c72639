/*
 * Covers the chest menu and its buttons, the proposal typed in chat after the menu asks for a
 * name, tab completion for each argument position, and the %xmarriage_…% placeholders answered
 * through PlaceholderAPI. Each test starts a server with no one joined, then uses marry or join
 * lines to set up the players it needs.
 */
package jn.willfrydev.xmarriage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {

    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    @Test
    void menuShowsFiguresAndItsButtonsRunTheirActions() {
        marry("alice", "bob");
        run("alice /marry gender female", "alice /marry kiss", "alice /marry menu");
        // The menu and placeholders show the marriage date as dd/MM/yyyy, and a marriage made here
        // is dated today.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // One kiss before opening the menu shows up as Besos: 1 in the lore of slot 4.
        assertTrue(saw("  slot 4: 1x PLAYER_HEAD \"Tu matrimonio\" lore: Pareja: bob | Estado: Casado/a | Desde: "
                + today + " | Género: Mujer | Nivel de amor: 0 | Besos: 1 | Regalos: 0"));
        // The click on slot 11 is cancelled, so no item moves; the test expects the info output
        // only after one tick has run.
        run("click alice 11");
        assertTrue(saw("[alice] (click cancelled)"));
        ticks(1);
        expect("alice", "info.partner", "<partner_name>", "bob", "<partner_status>", "Online");
        run("click alice 4");
        // Clicking the display head in slot 4 must not hand the item to the player.
        assertFalse(server.output.stream().anyMatch(line -> line.contains("(took)")));
    }

    @Test
    void proposalByChatNameFromTheMenu() {
        // The bare /marry opens the menu, and slot 10 starts the proposal by chat.
        run("join alice", "join bob", "alice /marry", "click alice 10");
        ticks(1);
        expect("alice", "proposal.chat-prompt");
        assertTrue(saw("[alice] (inventory closed)"));
        run("alice bob");
        // alice's next chat line is taken as the target's name and is not passed on as chat.
        assertFalse(saw("[bob] <alice> bob"));
        ticks(1);
        expect("bob", "proposal.received", "<player>", "alice");
        // Clearing the output lets the check below see only the new lines.
        server.output.clear();
        run("alice bob");
        // The prompt is used only once; the same text is now ordinary chat.
        assertTrue(saw("[bob] <alice> bob"));
    }

    @Test
    void tabCompletesEachArgumentPosition() {
        marry("alice", "bob");
        run("join carol", "alice /marry adopt carol", "carol /marry adopt accept");
        // Subcommands come before player names that match the same prefix.
        assertEquals(List.of("chat", "chest", "carol"), complete("marry c"));
        assertFalse(complete("marry r").contains("reload"));
        run("perm alice xmarriage.admin true");
        // reload is offered only once alice has the admin permission.
        assertEquals(List.of("reload"), complete("marry r"));
        assertEquals(List.of("female"), complete("marry gender f"));
        // accept and deny come first, then the online players other than alice, the sender.
        assertEquals(List.of("accept", "deny", "bob", "carol"), complete("marry adopt "));
        assertEquals(List.of("name"), complete("marry baby n"));
        // disown offers carol, who became alice's adopted child above.
        assertEquals(List.of("carol"), complete("marry disown "));
        assertEquals(List.of(), complete("marry gender female "));
    }

    private List<String> complete(String line) {
        // Completes as alice, so her permissions and family decide the results.
        return server.tabComplete(server.getPlayerExact("alice"), line);
    }

    @Test
    void placeholdersShowTheMarriageThroughPlaceholderApi() {
        marry("alice", "bob");
        // bob is moved to 1 64 0 before the two kisses, and both count, so kisses reads 2.
        run("join carol", "alice /marry gender female", "move bob 1 64 0", "alice /marry kiss", "alice /marry kiss",
                "papi alice %xmarriage_partner%/%xmarriage_status%/%xmarriage_date%/%xmarriage_gender%/"
                        + "%xmarriage_love_level%/%xmarriage_kisses%/%xmarriage_gifts%/%xmarriage_foo%",
                "papi carol %xmarriage_partner%/%xmarriage_status%/%xmarriage_date%/%xmarriage_gender%");
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // An unknown parameter such as foo stays in the text unreplaced.
        assertTrue(saw("[papi] bob/Casado/a/" + today + "/Mujer/0/2/0/%xmarriage_foo%"));
        // For an unmarried player, each placeholder gives its default text.
        assertTrue(saw("[papi] Ninguno/Soltero/a/Ninguno/Ninguno"));
    }
}
