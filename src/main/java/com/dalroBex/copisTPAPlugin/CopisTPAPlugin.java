/*
 * Teleport requests between online players for a Bukkit server plugin. /tpa and /tpahere record a
 * pending request under the target's UUID, send the target clickable accept and deny buttons that
 * run /tpaccept and /tpdeny, and schedule a 60-second expiry. /tpaccept removes the request and
 * starts a once-per-second countdown that teleports the moving player after five checks pass.
 * /tpdeny removes the request and notifies the requester. The four maps are the only shared state,
 * read and written from command handlers and scheduler tasks.
 */
package com.dalroBex.copisTPAPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class CopisTPAPlugin extends JavaPlugin {

    /**
     * Keyed by target UUID with the requester as value, so a target holds at most one request per
     * map and a newer request overwrites the older one.
     */
    private final Map<UUID, UUID> tpaRequests = new HashMap<>();
    private final Map<UUID, UUID> tpahereRequests = new HashMap<>();
    /**
     * Position of the teleporting player when the countdown began, compared on every tick; its
     * removal also stops any other countdown for that player.
     */
    private final Map<UUID, Location> teleportStart = new HashMap<>();
    /**
     * Teleporting player's UUID mapped to the destination world's UID, added and removed together
     * with teleportStart.
     */
    private final Map<UUID, UUID> activeTeleport = new HashMap<>();

    /**
     * Converted to ticks as 60 × 20 = 1200 in scheduleRequestTimeout.
     */
    private static final int REQUEST_TIMEOUT = 60; // seconds
    /**
     * Compared against the number of one-second countdown runs, not converted to ticks.
     */
    private static final int TELEPORT_DELAY = 5; // seconds

    @Override
    public void onEnable() {
        getLogger().info("CopisTPA v3.1 enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("CopisTPA disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get false, which makes Bukkit show the command's usage text.
        if (!(sender instanceof Player player)) return false;

        // Switches on the registered command name rather than the typed label, so aliases reach
        // the same handler.
        switch (command.getName().toLowerCase()) {
            case "tpa":
                return handleTPA(player, args, true);
            case "tpahere":
                return handleTPA(player, args, false);
            case "tpaccept":
                return handleTPAccept(player);
            case "tpdeny":
                return handleTPDeny(player);
        }

        return false;
    }

    /**
     * isTpa true means the requester moves to the target; false means the target moves to the
     * requester.
     */
    private boolean handleTPA(Player player, String[] args, boolean isTpa) {
        if (args.length < 1) {
            player.sendMessage("§cUsage: /" + (isTpa ? "tpa" : "tpahere") + " <player>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            player.sendMessage("§cPlayer not found!");
            return true;
        }

        // The two maps are separate, so one target can hold a /tpa and a /tpahere request at the
        // same time.
        if (isTpa) tpaRequests.put(target.getUniqueId(), player.getUniqueId());
        else tpahereRequests.put(target.getUniqueId(), player.getUniqueId());

        // Create clickable chat message
        TextComponent message = new TextComponent("§e" + player.getName() + " §awants to " + (isTpa ? "teleport to you! " : "have you teleport to them! "));

        TextComponent accept = new TextComponent("[Accept]");
        accept.setColor(ChatColor.GREEN);
        accept.setBold(true);
        // Clicking makes the target run /tpaccept, which reaches handleTPAccept through onCommand.
        accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept"));

        TextComponent deny = new TextComponent("[Deny]");
        deny.setColor(ChatColor.RED);
        deny.setBold(true);
        deny.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpdeny"));

        message.addExtra(accept);
        message.addExtra(" ");
        message.addExtra(deny);

        target.spigot().sendMessage(message);
        player.sendMessage("§aTeleport request sent to §e" + target.getName());

        // Both IDs are passed so the timer expires only this exact request, not a later one to the
        // same target.
        scheduleRequestTimeout(target.getUniqueId(), player.getUniqueId(), isTpa);
        return true;
    }

    private boolean handleTPAccept(Player player) {
        UUID requesterId = null;
        boolean isTpa;

        // /tpa requests take priority; a pending /tpahere is handled only when no /tpa request
        // exists.
        if (tpaRequests.containsKey(player.getUniqueId())) {
            requesterId = tpaRequests.remove(player.getUniqueId());
            isTpa = true;
        } else {
            isTpa = false;
            if (tpahereRequests.containsKey(player.getUniqueId())) {
                requesterId = tpahereRequests.remove(player.getUniqueId());
            }
        }

        if (requesterId == null) {
            player.sendMessage("§cYou have no pending teleport requests.");
            return true;
        }

        Player requester = Bukkit.getPlayer(requesterId);
        if (requester == null || !requester.isOnline()) {
            player.sendMessage("§cRequester is no longer online.");
            return true;
        }

        // Determine destination
        Location destination = isTpa ? player.getLocation() : requester.getLocation();
        // With /tpa the requester moves to the accepter; with /tpahere the accepter moves to the
        // requester.
        Player teleporting = isTpa ? requester : player;

        teleportStart.put(teleporting.getUniqueId(), teleporting.getLocation());
        activeTeleport.put(teleporting.getUniqueId(), destination.getWorld().getUID());

        teleporting.sendMessage("§eStand still for 5 seconds to teleport...");

        // runTaskTimer with 20 and 20 ticks runs first after one second and then every second, so
        // the fifth passing run teleports about five seconds after acceptance.
        new BukkitRunnable() {
            int counter = 0;

            @Override
            public void run() {
                if (!teleporting.isOnline()) {
                    cancelTeleport();
                    cancel();
                    return;
                }

                // A second countdown for the same player shares this entry, so when either one
                // ends and clears it, the other stops here without a message.
                Location start = teleportStart.get(teleporting.getUniqueId());
                if (start == null) {
                    cancelTeleport();
                    cancel();
                    return;
                }

                Location current = teleporting.getLocation();

                // Cancel if player moved
                if (!current.getBlock().equals(start.getBlock())) {
                    teleporting.sendMessage("§cTeleport cancelled because you moved!");
                    cancelTeleport();
                    cancel();
                    return;
                }

                // Cancel if player is inside a block
                if (!teleporting.getEyeLocation().getBlock().getType().isAir()) {
                    teleporting.sendMessage("§cTeleport cancelled! You are inside a block.");
                    cancelTeleport();
                    cancel();
                    return;
                }

                // Cancel if player is falling
                if (current.getY() < start.getY() - 1) {
                    teleporting.sendMessage("§cTeleport cancelled! You are falling.");
                    cancelTeleport();
                    cancel();
                    return;
                }

                // Spawn particles and play sound
                teleporting.getWorld().spawnParticle(Particle.PORTAL, current.add(0, 1, 0), 10, 0.5, 1, 0.5, 0.1);
                teleporting.getWorld().playSound(current, Sound.BLOCK_BEACON_POWER_SELECT, 0.5f, 1f);

                counter++;
                // The counter is raised only after every check passes, so all five runs must
                // succeed.
                if (counter >= TELEPORT_DELAY) {
                    teleporting.teleport(destination);
                    teleporting.sendMessage("§aTeleported successfully!");
                    if (isTpa) {
                        player.sendMessage("§e" + requester.getName() + " §ahas teleported to you.");
                    } else {
                        requester.sendMessage("§e" + player.getName() + " §ahas teleported to you.");
                    }
                    cancelTeleport();
                    cancel();
                }
            }

            // Clears both map entries for the teleporting player; the caller still calls cancel()
            // to stop the timer itself.
            private void cancelTeleport() {
                teleportStart.remove(teleporting.getUniqueId());
                activeTeleport.remove(teleporting.getUniqueId());
            }

        }.runTaskTimer(this, 20L, 20L);

        return true;
    }

    private boolean handleTPDeny(Player player) {
        UUID requesterId = null;

        // Uses the same priority as accepting: a /tpa request is denied before a /tpahere request.
        if (tpaRequests.containsKey(player.getUniqueId()))
            requesterId = tpaRequests.remove(player.getUniqueId());
        else if (tpahereRequests.containsKey(player.getUniqueId()))
            requesterId = tpahereRequests.remove(player.getUniqueId());

        if (requesterId == null) {
            player.sendMessage("§cYou have no pending teleport requests.");
            return true;
        }

        Player requester = Bukkit.getPlayer(requesterId);
        // The denier is always told; the requester is told only while online.
        if (requester != null && requester.isOnline()) {
            requester.sendMessage("§c" + player.getName() + " denied your teleport request.");
        }

        player.sendMessage("§cTeleport request denied.");
        return true;
    }

    /**
     * After REQUEST_TIMEOUT seconds (60 × 20 = 1200 ticks), removes the target's entry in the
     * matching map if it still holds this request, and tells the requester if they are online.
     */
    private void scheduleRequestTimeout(UUID target, UUID requesterId, boolean isTpa) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Map.remove(key, value) removes only if the target still maps to this requester,
                // so an accepted, denied or replaced request is left alone and no message is sent.
                if (isTpa && tpaRequests.remove(target, requesterId)) {
                    Player requester = Bukkit.getPlayer(requesterId);
                    if (requester != null && requester.isOnline())
                        requester.sendMessage("§cYour teleport request timed out.");
                }
                if (!isTpa && tpahereRequests.remove(target, requesterId)) {
                    Player requester = Bukkit.getPlayer(requesterId);
                    if (requester != null && requester.isOnline())
                        requester.sendMessage("§cYour teleport request timed out.");
                }
            }
        }.runTaskLater(this, REQUEST_TIMEOUT * 20L);
    }
}
