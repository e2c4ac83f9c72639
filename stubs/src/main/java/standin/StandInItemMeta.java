// Stand-in server (not the real one): item meta that keeps a name, lore and, on heads, a profile.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class StandInItemMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;

    /** The empty meta of a new item of that material. */
    public static ItemMeta create(Material material) {
        return material == Material.PLAYER_HEAD ? new Skull() : new StandInItemMeta();
    }

    @Override
    public boolean hasDisplayName() { return displayName != null; }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public void setDisplayName(String name) { this.displayName = name; }

    @Override
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    /** An empty lore counts as none. */
    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.setLore(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInItemMeta meta && other.getClass() == getClass()
                && Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore)
                && Objects.equals(skin(this), skin(meta));
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore);
    }

    /** The skin URL of a head's profile as text; null for anything else. */
    static String skin(ItemMeta meta) {
        return meta instanceof SkullMeta skull && skull.getOwnerProfile() != null
                ? String.valueOf(skull.getOwnerProfile().getTextures().getSkin()) : null;
    }

    static class Skull extends StandInItemMeta implements SkullMeta {

        private PlayerProfile profile;

        @Override
        public PlayerProfile getOwnerProfile() { return profile; }

        @Override
        public void setOwnerProfile(PlayerProfile profile) { this.profile = profile; }
    }
}
