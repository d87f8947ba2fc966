package com.github.veldetor.whosnearme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.PluginTest;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WhosNearMeTest extends PluginTest {
    @BeforeEach
    void join() {
        type("join Alice 0 64 0 op", "join Bob 10 64 0", "join Carol 400 64 0 wnm.nearby.100", "join Dave 1 64 0 wnm.reload");
    }

    @Test
    void enablingWritesTheDefaults() throws Exception {
        String config = Files.readString(plugins.toPath().resolve("WhosNearMe/config.yml"));
        assertTrue(config.contains("onCooldownMessage: '&cWait {0} seconds before you look again.'"), config);
        assertTrue(config.contains("  100: 10"), config);
    }

    @Test
    void versionAndReloadShowTheColouredPrefix() throws Exception {
        assertEquals("[Alice] [WhosNearMe]  Currently running version 001\n", type("Alice /whosnearme"));
        Files.writeString(plugins.toPath().resolve("WhosNearMe/config.yml"), "prefix: '&b[Edited] '\n");
        // Both [Edited] replies show that the file is read again before the reply is built; Bob,
        // who has neither wnm.reload nor op, is refused.
        assertEquals("""
                [Bob] Sorry, you don't have permission to do that.
                [Dave] [Edited]  Configuration Reloaded!
                [Alice] [Edited]  Configuration Reloaded!
                """, type("Bob /whosnearme reload", "Dave /whosnearme reload", "Alice /whosnearme reload"));
    }

    @Test
    void wnearListsThePlayersInRangeWithTheirDistance() {
        // Names come in join order and Carol, at 400, is left out; Dave at 1 gets the singular
        // "block", and the trailing comma and space stay.
        assertEquals("""
                [Alice] [WhosNearMe] Bob (10 blocks away), Dave (1 block away),\s
                [Carol] [WhosNearMe] No one is within 100 blocks of you.
                """, type("Alice /wnear 100", "Carol /wnear 100"));
    }

    @Test
    void aSecondWnearWithinTheCooldownGetsTheSecondsLeft() {
        String list = type("Alice /wnear 100");
        assertTrue(type("Alice /wnear 100").matches("\\[Alice] Wait \\d+\\.\\d\\d seconds before you look again.\n"));
        // Both range-50 calls list Bob and Dave straight after the refusal at 100, so that wait
        // does not cover them.
        assertEquals(list + list, type("Alice /wnear 50", "Alice /wnear 50"));
    }

    @Test
    void refusesWithoutPermissionOrRangeAndTurnsAwayTheConsole() {
        // Each refusal is followed by the usage from plugin.yml, which the server sends when
        // onCommand returns false.
        assertEquals("""
                [Bob] Sorry, you don't have permission to do that.
                [Bob] /wnear <range>
                [Alice] You need to enter a range!
                [Alice] /wnear <range>
                [console] /whosnearme [reload]
                """, type("Bob /wnear 100", "Alice /wnear", "console /whosnearme"));
    }
}
