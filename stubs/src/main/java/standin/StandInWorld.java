// Stand-in server (not the real one): a world that prints what happens in it.
package standin;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {

    private final StandInServer server;
    private final String name;

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        server.print("[" + name + "] (particle) " + particle + " x" + count + " at " + location);
    }

    /** Prints the drop; the stand-in keeps no entities, so there is no Item to return. */
    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        server.print("[" + name + "] (drop) " + StandInInventory.describe(item) + " at " + location);
        return null;
    }
}
