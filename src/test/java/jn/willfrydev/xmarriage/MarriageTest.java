/*
 * Checks the /marry flow from end to end. Before each test a new server starts with alice, bob and
 * carol joined. The test feeds console lines through run, then asserts two things: what each
 * player was sent, with expect matching messages.yml keys after their placeholders are filled, and
 * what PlayerDataManager now stores. carol is left out of most proposals, so she serves as the
 * bystander who should still receive the marriage and divorce broadcasts.
 */
package jn.willfrydev.xmarriage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import jn.willfrydev.xmarriage.data.PlayerDataManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MarriageTest extends ServerTest {

    @BeforeEach
    void startServer() throws Exception {
        start();
        // Three players give a proposer, a target and an onlooker; later tests join dave and eve
        // when they need more.
        run("join alice", "join bob", "join carol");
    }

    @Test
    void proposeAndAcceptMarriesBoth() {
        run("alice /marry bob");
        // expect checks every line of the key's message, with each "<player>" replaced, as the
        // named player received it.
        expect("alice", "proposal.sent", "<player>", "bob");
        expect("bob", "proposal.received", "<player>", "alice");
        run("bob /marry accept");
        PlayerDataManager data = plugin().getPlayerDataManager();
        assertEquals(id("bob"), data.getPartner(id("alice")));
        assertEquals(id("alice"), data.getPartner(id("bob")));
        // The date is compared with currentTimeMillis, so it is held in milliseconds; the 5000 ms
        // window only has to cover the time between accept and this check.
        assertTrue(System.currentTimeMillis() - data.getMarriageDate(id("alice")) < 5000);
        // carol took no part, so this line proves the marriage is broadcast to everyone online.
        expect("carol", "status.married-broadcast", "<player>", "alice", "<partner>", "bob");
        // The sound and the 20 HEART particles at world 0.0 65.0 0.0 appear in the server output
        // as tagged lines.
        assertTrue(saw("[bob] (sound) ENTITY_PLAYER_LEVELUP"));
        assertTrue(saw("[alice] (particle) HEART x20 at world 0.0 65.0 0.0"));
    }

    @Test
    void denyAndExpiryLeaveBothSingle() {
        // A denial must clear the pending proposal, which is why the later accept gets
        // no-pending-proposal.
        run("alice /marry bob", "bob /marry deny");
        expect("bob", "proposal.denied-self", "<player>", "alice");
        expect("alice", "proposal.denied-other", "<player>", "bob");
        run("bob /marry accept");
        expect("bob", "proposal.no-pending-proposal");
        run("carol /marry bob");
        // Expiry is counted in ticks: after 1199 ticks the proposal is still pending, and the
        // 1200th tick sends the expired message, which is one minute at Minecraft's 20 ticks per
        // second.
        ticks(1199);
        // get(0) takes the first line of the message, enough to show that it has not been sent
        // yet.
        assertFalse(saw(message("carol", "proposal.expired", "<player>", "bob").get(0)));
        ticks(1);
        expect("carol", "proposal.expired", "<player>", "bob");
        run("bob /marry accept");
        // Accepting after expiry marries nobody.
        assertFalse(plugin().getPlayerDataManager().isMarried(id("bob")));
    }

    @Test
    void proposalIsRefusedWhenMarriedUnknownOrSelf() {
        run("alice /marry alice");
        expect("alice", "marriage.cant-marry-yourself");
        run("alice /marry zed");
        expect("alice", "marry-command.player-not-found", "<player>", "zed");
        // Once alice is married to bob, carol's proposal to her is refused with the other-party
        // key.
        run("alice /marry bob", "bob /marry accept", "carol /marry alice");
        expect("carol", "marriage.already-married-other", "<player>", "alice");
        run("alice /marry carol");
        expect("alice", "marriage.already-married-self");
        // Neither refused proposal gave carol a partner.
        assertNull(plugin().getPlayerDataManager().getPartner(id("carol")));
    }

    @Test
    void acceptIsRefusedWhenEitherMarriedSinceTheProposal() {
        // Two proposals from alice are pending at once; bob accepts first, so carol's accept must
        // check alice's state again at accept time and fail.
        run("alice /marry bob", "alice /marry carol", "bob /marry accept", "carol /marry accept");
        expect("carol", "marriage.already-married-other", "<player>", "alice");
        run("join dave", "join eve", "dave /marry carol", "carol /marry eve", "eve /marry accept");
        // carol married eve after dave proposed, so accepting dave's older proposal is refused
        // with the self key.
        run("carol /marry accept");
        expect("carol", "marriage.already-married-self");
        PlayerDataManager data = plugin().getPlayerDataManager();
        assertEquals(id("bob"), data.getPartner(id("alice")));
        assertEquals(id("eve"), data.getPartner(id("carol")));
        assertNull(data.getPartner(id("dave")));
    }

    @Test
    void infoShowsPartnerStatusGenderAndHome() {
        run("alice /marry info");
        expect("alice", "info.not-married-info");
        // bob quits before info is asked, so his status reads Offline.
        run("alice /marry bob", "bob /marry accept", "alice /marry gender female", "quit bob", "alice /marry info");
        expect("alice", "info.partner", "<partner_name>", "bob", "<partner_status>", "Offline");
        // The status and gender values are the shipped Spanish texts; female is shown as "Mujer".
        expect("alice", "info.status", "<marriage_status>", "Casado/a");
        expect("alice", "info.gender", "<gender>", "Mujer");
        expect("alice", "info.home-not-set");
    }

    @Test
    void genderIsSetFromConfigTypes() {
        // The input FEMALE matches regardless of case and is stored lowercase as "female".
        run("alice /marry gender FEMALE");
        expect("alice", "gender.set", "<gender>", "Mujer");
        assertEquals("female", plugin().getPlayerDataManager().getGender(id("alice")));
        run("alice /marry gender robot");
        // The refusal lists every configured gender type, here male, female and other.
        expect("alice", "gender.not-valid", "<input>", "robot", "<genders>", "male, female, other");
        // An invalid gender leaves the earlier choice unchanged.
        assertEquals("female", plugin().getPlayerDataManager().getGender(id("alice")));
    }

    @Test
    void divorceSeparatesBothAndBroadcasts() {
        run("alice /marry bob", "bob /marry accept", "bob /marry divorce");
        expect("bob", "status.divorced-self", "<partner>", "alice");
        expect("alice", "status.divorced-partner", "<player>", "bob");
        // Both partners and the bystander each get their own message.
        expect("carol", "status.divorce-broadcast", "<player>", "bob", "<partner>", "alice");
        assertFalse(plugin().getPlayerDataManager().isMarried(id("alice")));
        assertFalse(plugin().getPlayerDataManager().isMarried(id("bob")));
    }

    @Test
    void reloadVersionHelpAndConsole() throws Exception {
        run("alice /marry reload");
        expect("alice", "marry-command.no-permission");
        Path messages = folder.resolve("xMarriage/messages.yml");
        // Editing messages.yml on disk before the reload makes the new text visible only if the
        // reload reads the file again.
        Files.writeString(messages, Files.readString(messages).replace("recargados.", "recargados de nuevo."));
        // The "perm" console line grants alice the admin permission that reload needs.
        run("perm alice xmarriage.admin true", "alice /marry reload");
        assertTrue(saw("[alice] xMarriage » Configuración y mensajes recargados de nuevo."));
        run("alice /marry version");
        expect("alice", "version.message", "${version}", "1.0.5");
        // An unknown subcommand with extra arguments falls back to the help message.
        run("alice /marry x y");
        expect("alice", "marry-command.help");
        // A line with no player name runs as the console, which /marry refuses.
        run("/marry");
        assertTrue(saw("[console] Este comando solo puede usarlo un jugador."));
    }
}
