// Stand-in for the Bukkit server API, not the real one: a world of blocks; particles and sounds are printed.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;

public class World {

    private final UUID id = UUID.randomUUID();
    // Blocks that were set; every other block is AIR
    public final Map<Block, Material> blocks = new HashMap<>();

    public UUID getUID() {
        return id;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println(count + " " + particle + " particles at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("Sound " + sound + " at " + location);
    }
}
