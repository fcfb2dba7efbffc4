// Stand-in for the Bukkit server API, not the real one: messages are printed as [NAME] text, colours stripped.
package org.bukkit.command;

import net.md_5.bungee.api.ChatColor;

public interface CommandSender {

    String getName();

    default void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + ChatColor.stripColor(message));
    }
}
