/*
 * Checks the version and reload replies and which /wnear ranges are accepted. Players stand on the
 * x axis at 0, 10 and 400, and Carol holds wnm.reload.
 */
package com.github.veldetor.whosnearme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.PluginTest;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WhosNearMeTest extends PluginTest {
    @BeforeEach
    void join() {
        type("join Alice 0 64 0 op", "join Bob 10 64 0", "join Carol 400 64 0 wnm.reload");
    }

    @Test
    void versionAndReload() {
        assertEquals("""
                [Alice] [HeadConomy]  Currently running version 003
                [Bob] Sorry, you don't have permission to do that.
                [Carol] [HeadConomy]  Configuration Reloaded!
                """, type("Alice /whosnearme", "Bob /whosnearme reload", "Carol /whosnearme reload"));
    }

    @Test
    void wnearListsThePlayersInAnOfferedRangeOnly() {
        // Range 50 gets only the usage line, so /wnear turns away a range it does not offer, even
        // for an op.
        assertEquals("""
                [Alice] [WhosNearMe] Bob,\s
                [Bob] Sorry, you don't have permission to do that.
                [Bob] /wnear <range>
                [Alice] /wnear <range>
                """, type("Alice /wnear 100", "Bob /wnear 300", "Alice /wnear 50"));
    }

    @Test
    void wnearSendsOneListForEachOfferedRange() {
        // Dave joins at 20, so 100 and 300 cover Bob and Dave, and 500 and up add Carol at 400,
        // listed in join order.
        assertEquals("""
                [Alice] [WhosNearMe] Bob, Dave,\s
                [Alice] [WhosNearMe] Bob, Dave,\s
                [Alice] [WhosNearMe] Bob, Carol, Dave,\s
                [Alice] [WhosNearMe] Bob, Carol, Dave,\s
                [Alice] [WhosNearMe] Bob, Carol, Dave,\s
                """, type("join Dave 20 64 0", "Alice /wnear 100", "Alice /wnear 300", "Alice /wnear 500",
                "Alice /wnear 700", "Alice /wnear 1000"));
    }
}
