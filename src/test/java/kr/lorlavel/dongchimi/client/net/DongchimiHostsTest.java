/*
 * Tests whether a server host may open a session: the built-in domain or its subdomains, or hosts
 * from an extra comma-separated list.
 */
package kr.lorlavel.dongchimi.client.net;

import org.junit.jupiter.api.Test;

import static kr.lorlavel.dongchimi.client.net.DongchimiHosts.allowed;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DongchimiHostsTest {
    @Test
    void ownDomain() {
        // Matching ignores case and a trailing dot, requires a whole-label suffix, and rejects a
        // null or blank host even when a list is given.
        assertTrue(allowed("mod-host.example", null));
        assertTrue(allowed("Play.MOD-Host.example", null));
        assertTrue(allowed("mod-host.example.", null));
        assertFalse(allowed("evilmod-host.example", null));
        assertFalse(allowed(null, "a.test"));
        assertFalse(allowed("  ", "a.test"));
    }

    @Test
    void extraList() {
        // List entries are trimmed and compared without case.
        assertTrue(allowed("b.test", "a.test, B.Test "));
        assertFalse(allowed("c.test", "a.test, B.Test "));
    }
}
