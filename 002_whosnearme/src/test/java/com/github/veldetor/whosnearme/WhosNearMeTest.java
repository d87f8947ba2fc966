package com.github.veldetor.whosnearme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import org.bukkit.PluginTest;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WhosNearMeTest extends PluginTest {
    @BeforeEach
    void join() {
        type("join Alice 0 64 0 op", "join Bob 10 64 0 wnm.reload", "join Carol 400 64 0 wnm.nearby.100");
    }

    @Test
    void versionAndReload() throws Exception {
        Files.writeString(plugins.toPath().resolve("WhosNearMe/config.yml"), "prefix: '&b[Edited] '\n");
        // The file is edited before any reload, yet Bob's reload reply still carries the old
        // prefix and only Alice's later version line shows [Edited], so here the prefix is taken
        // before reloading.
        assertEquals("""
                [Alice] [WhosNearMe]  Currently running version 002
                [Carol] Sorry, you don't have permission to do that.
                [Bob] [WhosNearMe]  Configuration Reloaded!
                [Alice] [Edited]  Currently running version 002
                """, type("Alice /whosnearme", "Carol /whosnearme reload", "Bob /whosnearme reload", "Alice /whosnearme"));
    }

    @Test
    void wnearListsThePlayersInRange() {
        // Only names are listed, with no distances: Bob at 10 is within 100 of Alice, and Carol at
        // 400 is not.
        assertEquals("""
                [Alice] [WhosNearMe] Bob,\s
                [Carol] [WhosNearMe] No one is within 100 blocks of you.
                """, type("Alice /wnear 100", "Carol /wnear 100"));
    }

    @Test
    void refusesWithoutPermissionOrRange() {
        assertEquals("""
                [Bob] Sorry, you don't have permission to do that.
                [Bob] /wnear <range>
                [Alice] You need to enter a range!
                [Alice] /wnear <range>
                """, type("Bob /wnear 100", "Alice /wnear"));
    }
}
