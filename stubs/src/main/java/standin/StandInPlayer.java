// Stand-in server (not the real one): a player, online or not, that prints what reaches it.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;
    private final StandInInventory inventory = new StandInInventory(36, "Inventory");
    private final Map<String, Boolean> permissions = new HashMap<>();
    private Location location;
    private InventoryView openView;
    private boolean online;

    /** A player of that name, with the UUID an offline-mode server gives it. */
    StandInPlayer(StandInServer server, String name, UUID uniqueId, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId != null ? uniqueId
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    void setOnline(boolean online) { this.online = online; }

    /** Grants (true) or denies (false) a permission, overriding its default. */
    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    /** Null when no inventory is open. */
    public InventoryView getOpenView() { return openView; }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uniqueId; }

    @Override
    public boolean isOnline() { return online; }

    @Override
    public Player getPlayer() { return online ? this : null; }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        // Players count as never op here, so op-only defaults are denied; on a real server the
        // player's op status decides them.
        return set != null ? set : server.hasDefaultPermission(node, false);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public Location getLocation() { return location.clone(); }

    /**
     * The eye height is a fixed standing one; a real player's eyes sit lower while sneaking or
     * swimming.
     */
    @Override
    public Location getEyeLocation() { return location.clone().add(0, 1.62, 0); }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location destination) {
        // No PlayerTeleportEvent is called and the result is always true; on a real server a
        // listener can cancel the teleport, which then returns false.
        location = destination.clone();
        server.print("[" + name + "] (teleport) " + location);
        return true;
    }

    /**
     * Always survival, whatever the server's default.
     */
    @Override
    public GameMode getGameMode() { return GameMode.SURVIVAL; }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // The effect is only printed, not kept, so it never changes the player.
        server.print("[" + name + "] (effect) " + effect.getType().getName() + " " + effect.getAmplifier() + " for "
                + effect.getDuration() + " ticks");
        return true;
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print("[" + name + "] (title) " + ChatColor.stripColor(title) + " / " + ChatColor.stripColor(subtitle));
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] (sound) " + sound);
    }

    @Override
    public void spawnParticle(Particle particle, Location at, int count) {
        server.print("[" + name + "] (particle) " + particle + " x" + count + " at " + at);
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        String title = ((StandInInventory) top).getTitle();
        HumanEntity self = this;
        openView = new InventoryView() {
            public Inventory getTopInventory() { return top; }
            public HumanEntity getPlayer() { return self; }
            public String getTitle() { return title; }
        };
        server.print("[" + name + "] (inventory) " + ChatColor.stripColor(title));
        ((StandInInventory) top).describe().forEach(server::print);
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView != null) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(openView));
            openView = null;
            server.print("[" + name + "] (inventory closed)");
        }
    }
}
