// Stand-in for the Bukkit server API, not the real one.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STONE, FARMLAND;

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }
}
