/*
 * Checks colour translation: & codes become § codes, a full &#RRGGBB becomes §x plus six
 * §-prefixed digits, and an incomplete &#f stays literal.
 */
package jn.willfrydev.xmarriage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jn.willfrydev.xmarriage.utils.ChatUtils;

import org.junit.jupiter.api.Test;

class ChatUtilsTest {

    @Test
    void translatesAmpersandCodesAndHexColours() {
        assertEquals("§a¡Hola §lamor", ChatUtils.translateColors("&a¡Hola &lamor"));
        assertEquals("§x§F§F§8§F§A§BBebé §fy &#fz", ChatUtils.translateColors("&#FF8FABBebé &fy &#fz"));
    }
}
