/*
 * Tests the family features: adoption requests with their checks and limit, disowning and leaving
 * parents, pregnancy and naming a baby, and effects given to a partner and children nearby. Each
 * test starts with alice married to bob and with carol and dave online. It keeps the
 * PlayerDataManager so that results are checked in stored data as well as in messages. String
 * pairs given to startFamily change config values before the start, as the limit and duration
 * tests show.
 */
package jn.willfrydev.xmarriage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import jn.willfrydev.xmarriage.data.PlayerDataManager;

import org.junit.jupiter.api.Test;

class FamilyTest extends ServerTest {

    private PlayerDataManager data;

    private void startFamily(String... replacements) throws Exception {
        start(true, true, replacements);
        marry("alice", "bob");
        run("join carol", "join dave");
        data = plugin().getPlayerDataManager();
    }

    @Test
    void adoptionIsProposedAcceptedDeniedAndExpires() throws Exception {
        startFamily();
        run("alice /marry adopt carol");
        // The <parents> value names both partners, so carol is adopted by the couple, not by alice
        // alone.
        expect("carol", "adoption.propose-received", "<parents>", "alice & bob");
        run("carol /marry adopt accept");
        expect("carol", "adoption.accepted-self", "<parents>", "alice & bob");
        expect("bob", "adoption.accepted-parents", "<player>", "carol");
        // Parents are stored as UUID strings, proposer first, and bob also lists carol as a child
        // although alice proposed.
        assertEquals(List.of(id("alice").toString(), id("bob").toString()), data.getParents(id("carol")));
        assertEquals(List.of(id("carol").toString()), data.getAdoptedChildren(id("bob")));
        run("bob /marry adopt dave", "dave /marry adopt deny");
        expect("bob", "adoption.denied-parents", "<player>", "dave");
        run("dave /marry adopt accept");
        // A deny removes the proposal, so the later accept finds none.
        expect("dave", "adoption.no-proposal");
        run("bob /marry adopt dave");
        // 1200 ticks is one minute at 20 ticks a second, long enough for the unanswered proposal
        // to expire, leaving dave with no parents.
        ticks(1200);
        expect("dave", "adoption.expired", "<player>", "bob");
        assertTrue(data.getParents(id("dave")).isEmpty());
    }

    @Test
    void adoptionChecksAndLimit() throws Exception {
        startFamily("limit: 5", "limit: 1");
        run("carol /marry adopt dave");
        expect("carol", "marriage.not-married");
        // Three refusals in turn: adopting oneself, adopting one's partner, and an unknown name.
        run("alice /marry adopt alice", "alice /marry adopt bob", "alice /marry adopt zed");
        expect("alice", "adoption.cant-adopt-yourself");
        expect("alice", "adoption.cant-adopt-partner");
        expect("alice", "marry-command.player-not-found", "<player>", "zed");
        run("alice /marry adopt carol", "carol /marry adopt accept", "bob /marry adopt carol");
        // The couple already has one child, the limit, yet bob is told carol already has parents,
        // so that check comes before the limit check.
        expect("bob", "adoption.already-has-parents");
        run("bob /marry adopt dave");
        // With the limit replaced by 1, the couple's single child blocks adopting dave.
        expect("bob", "adoption.limit-reached", "<limit>", "1");
    }

    @Test
    void disownAndLeaveParents() throws Exception {
        startFamily();
        // CAROL still matches carol, so the name is matched ignoring case, and disowning by bob
        // also clears alice's list.
        run("alice /marry adopt carol", "carol /marry adopt accept", "bob /marry disown CAROL");
        expect("bob", "adoption.disown-success", "<child>", "carol");
        expect("carol", "adoption.disowned-child");
        assertTrue(data.getAdoptedChildren(id("alice")).isEmpty());
        assertTrue(data.getParents(id("carol")).isEmpty());
        // Virtual children are added to each partner directly; alice disowning lucia removes Lucia
        // from bob's list as well.
        data.addVirtualChild(id("alice"), "Lucia");
        data.addVirtualChild(id("bob"), "Lucia");
        run("alice /marry disown lucia");
        assertTrue(data.getVirtualChildren(id("bob")).isEmpty());
        run("alice /marry disown nadie");
        expect("alice", "adoption.disown-not-found", "<name>", "nadie");
        // carol leaving removes her from bob's children too, and a second leave finds no parents.
        run("alice /marry adopt carol", "carol /marry adopt accept", "carol /marry leaveparents");
        expect("alice", "adoption.child-left", "<child>", "carol");
        expect("carol", "adoption.left-parents");
        assertTrue(data.getAdoptedChildren(id("bob")).isEmpty());
        run("carol /marry leaveparents");
        expect("carol", "adoption.no-parents");
    }

    @Test
    void babyIsBornAfterPregnancyAndNamed() throws Exception {
        // The pregnancy duration is cut from 300 to 1 so that the birth happens within the test;
        // the started message then shows 0 for its time.
        startFamily("duration: 300", "duration: 1");
        // bob is set female, and it is bob who is pregnant once alice asks and bob accepts.
        run("bob /marry gender female", "alice /marry baby", "bob /marry baby deny");
        expect("alice", "pregnancy.denied-partner");
        run("alice /marry baby", "bob /marry baby accept");
        expect("alice", "pregnancy.started", "<time>", "0");
        assertTrue(data.isPregnant(id("bob")));
        ticks(40);
        assertTrue(saw("[bob] (effect) SLOWNESS 0 for 60 ticks"));
        assertTrue(saw("[world] (particle) HAPPY_VILLAGER x1 at world 0.0 65.0 0.0"));
        // The sleep is real time, just past the shortened duration, and the ticks after it let the
        // birth show up.
        Thread.sleep(1100);
        ticks(40);
        assertTrue(saw("[alice] (title) ¡Bebé nacido! / Escribe /marry baby name <nombre>"));
        expect("bob", "pregnancy.born-message");
        // A one-letter name is refused as invalid.
        run("bob /marry baby name x");
        expect("bob", "pregnancy.invalid-name");
        run("bob /marry baby name Lucía", "inv bob", "alice /marry baby name Pepe");
        expect("alice", "pregnancy.named-success", "<name>", "Lucía");
        // The named baby is a player head in bob's slot 0, with its name, both parents in its
        // lore, and a skin.
        assertTrue(server.output.stream().anyMatch(line -> line.startsWith("  slot 0: 1x PLAYER_HEAD \"👶 Lucía\" lore: ")
                && line.contains("Padres: bob & alice") && line.endsWith(" skin: http://textures.minecraft.net/texture/"
                + "b6dcf45dc3c6a6c6329d17caed26f4e22e6f4cdc16aa023dcf9af0a61ec")));
        // After bob names the baby, alice finds none waiting, yet Lucía is also listed among
        // alice's virtual children.
        expect("alice", "pregnancy.no-baby-waiting");
        assertEquals(List.of("Lucía"), data.getVirtualChildren(id("alice")));
    }

    @Test
    void perksReachPartnerAndFamilyNearby() throws Exception {
        startFamily();
        // carol at 8 blocks and dave at 50 set the distances for the first round of effects.
        run("alice /marry adopt carol", "carol /marry adopt accept", "move dave 50 64 0", "move carol 8 64 0");
        ticks(1);
        assertTrue(saw("[alice] (effect) REGENERATION 0 for 60 ticks"));
        assertTrue(saw("[world] (particle) HEART x1 at world 0.0 66.2 0.0"));
        assertTrue(saw("[carol] (effect) SPEED 0 for 60 ticks"));
        // Only carol, the adopted child, gets SPEED; dave, who is not family and 50 blocks away,
        // does not.
        assertFalse(saw("[dave] (effect) SPEED 0 for 60 ticks"));
        server.output.clear();
        // With bob at 7 and carol at 20, bob still gets REGENERATION but no heart appears at his
        // spot, and carol no longer gets SPEED.
        run("move bob 7 64 0", "move carol 20 64 0");
        ticks(40);
        assertTrue(saw("[bob] (effect) REGENERATION 0 for 60 ticks"));
        assertFalse(saw("[world] (particle) HEART x1 at world 7.0 66.2 0.0"));
        assertFalse(saw("[carol] (effect) SPEED 0 for 60 ticks"));
    }
}
