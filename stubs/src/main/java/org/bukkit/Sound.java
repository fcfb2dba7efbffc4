// Stand-in for the Bukkit server API, not the real one.
package org.bukkit;

public enum Sound {
    BLOCK_BEACON_POWER_SELECT
}
