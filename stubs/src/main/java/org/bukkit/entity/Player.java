// Stand-in for the Bukkit server API, not the real one: a player on the stand-in server.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * A player whose teleport always succeeds and returns true, unlike Bukkit, where it can fail; eye
 * height is fixed at 1.62 rather than following pose, and chat components become plain text.
 */
public class Player implements CommandSender {

    private final UUID id = UUID.randomUUID();
    private final String name;
    private Location location;
    private boolean online = true;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public boolean teleport(Location destination) {
        location = destination.clone();
        System.out.println(name + " teleported to " + location);
        return true;
    }

    // Called by the stand-in server
    public void walk(Location to) {
        location = to;
    }

    public void quit() {
        online = false;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        public void sendMessage(BaseComponent component) {
            Player.this.sendMessage(text(component));
        }

        // Each part that runs a command when clicked is followed by that command
        private String text(BaseComponent component) {
            String text = component instanceof TextComponent part ? part.getText() : "";
            if (component.getClickEvent() != null) text += " (" + component.getClickEvent().getValue() + ")";
            if (component.getExtra() != null) for (BaseComponent extra : component.getExtra()) text += text(extra);
            return text;
        }
    }
}
