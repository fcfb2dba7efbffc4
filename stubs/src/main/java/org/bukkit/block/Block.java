// Stand-in for the Bukkit server API, not the real one: the block at whole coordinates of a world.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public record Block(World world, int x, int y, int z) {

    public Material getType() {
        return world.blocks.getOrDefault(this, Material.AIR);
    }
}
