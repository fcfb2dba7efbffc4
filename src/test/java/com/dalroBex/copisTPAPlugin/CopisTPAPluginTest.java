/*
 * Checks the teleport-request commands end to end by feeding scripted lines to a Server built from
 * the test class loader and comparing the chat text it prints. Each test starts with alice joined
 * at 0 64 0 and bob at 100 64 100, and standard output is captured into one buffer. run clears
 * that buffer before each batch, so an assertion sees only what its own lines printed. Time moves
 * only on wait lines, 20 ticks to a second.
 */
package com.dalroBex.copisTPAPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives the plugin through the stand-in server, which loads it from plugin.yml as the start does
class CopisTPAPluginTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // The server, players and world all print with System.out, so redirecting it here is what
        // lets run read their output.
        System.setOut(new PrintStream(out, true));
        // A new Server loads plugin.yml and enables a new plugin instance for every test.
        server = new Server(getClass().getClassLoader());
        run("join alice 0 64 0", "join bob 100 64 100");
    }

    // Runs the lines and returns what they printed
    private String run(String... lines) {
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString();
    }

    private static void assertPrinted(String printed, String... messages) {
        // The whole output is the failure message, so a missing line shows what was printed
        // instead.
        for (String message : messages) assertTrue(printed.contains(message), printed);
    }

    @Test
    void tpaSendsClickableRequest() {
        assertPrinted(run("alice /tpa bob"), "[bob] alice wants to teleport to you! [Accept] (/tpaccept) [Deny] (/tpdeny)",
                "[alice] Teleport request sent to bob");
        // Exact matches include the newline println adds and prove nothing else was printed.
        assertEquals("[alice] Usage: /tpa <player>\n", run("alice /tpa"));
        assertEquals("[alice] Player not found!\n", run("alice /tpa carol"));
    }

    @Test
    void tpacceptTeleportsAfterFiveSeconds() {
        // Alice's y of 64.9 floors into the FARMLAND block at 0 64 0, yet the countdown still
        // starts; 5 seconds is 100 ticks, so 99 stays one short.
        String printed = run("block 0 64 0 FARMLAND", "move alice 0 64.9 0", "alice /tpa bob", "bob /tpaccept", "wait 99");
        assertPrinted(printed, "[alice] Stand still for 5 seconds to teleport...");
        assertFalse(printed.contains("teleported"), printed);
        // The 100th tick ends the countdown and alice lands on bob's join position.
        assertPrinted(run("wait 1"), "alice teleported to 100.0 64.0 100.0", "[alice] Teleported successfully!",
                "[bob] alice has teleported to you.");
    }

    @Test
    void countdownCancels() {
        assertPrinted(run("alice /tpa bob", "bob /tpaccept", "wait 40", "move alice 1.5 64 0", "wait 100"),
                "[alice] Teleport cancelled because you moved!");
        // Alice still stands at 1.5 64 0 from the line above, so her eye location at y 65.62
        // floors to block 1 65 0, the stone.
        assertPrinted(run("block 1 65 0 STONE", "alice /tpa bob", "bob /tpaccept", "wait 100"),
                "[alice] Teleport cancelled! You are inside a block.");
    }

    @Test
    void tpacceptWithoutRequest() {
        assertEquals("[bob] You have no pending teleport requests.\n", run("bob /tpaccept"));
        // endsWith skips the request lines printed before the quit.
        assertTrue(run("alice /tpa bob", "quit alice", "bob /tpaccept").endsWith("[bob] Requester is no longer online.\n"));
    }

    @Test
    void tpahereMovesTheOneWhoAccepts() {
        assertPrinted(run("alice /tpahere bob", "bob /tpaccept", "wait 100"),
                "[bob] alice wants to have you teleport to them!", "bob teleported to 0.0 64.0 0.0", "[alice] bob has teleported to you.");
    }

    @Test
    void tpdenyTellsBoth() {
        assertPrinted(run("alice /tpa bob", "bob /tpdeny"), "[alice] bob denied your teleport request.", "[bob] Teleport request denied.");
        assertEquals("[bob] You have no pending teleport requests.\n", run("bob /tpdeny"));
    }

    @Test
    void requestTimesOutAfterSixtySeconds() {
        // 60 seconds is 1200 ticks: tick 1199 must not time out and tick 1200 must.
        assertFalse(run("alice /tpa bob", "wait 1199").contains("timed out"));
        assertEquals("[alice] Your teleport request timed out.\n", run("wait 1"));
        assertEquals("[bob] You have no pending teleport requests.\n", run("bob /tpaccept"));
    }

    @Test
    void tpaIsAcceptedBeforeTpahere() {
        // With both kinds pending from alice, the first accept takes the /tpa, so alice counts
        // down, and the second takes the /tpahere, so bob does.
        assertPrinted(run("alice /tpahere bob", "alice /tpa bob", "bob /tpaccept"), "[alice] Stand still");
        assertPrinted(run("bob /tpaccept"), "[bob] Stand still");
    }

    @Test
    void consoleGetsUsage() {
        // The console's text lacks the "Usage: " prefix a player's usage message carries.
        assertEquals("[console] /tpa <player>\n", run("console /tpa bob"));
    }
}
