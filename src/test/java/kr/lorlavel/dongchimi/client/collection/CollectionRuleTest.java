/*
 * Unit tests for collection rule matching, checking that each rule kind reads only its own probe
 * argument and that identity leaves out the secret flag.
 */
package kr.lorlavel.dongchimi.client.collection;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectionRuleTest {
    /**
     * Builds rules that are not secret, since secrecy plays no part in matching.
     */
    private static CollectionRule rule(int kind, String key, String id) {
        return new CollectionRule(kind, key, id, false);
    }

    @Test
    void itemModel() {
        var fish = rule(CollectionRule.ITEM_MODEL, "fish_", "carp");
        // Matches an item model in the mod's namespace whose path starts with key plus id, even
        // with a suffix after a slash.
        assertTrue(fish.matches(null, "dongchimi:fish_carp/big", null));
        assertFalse(fish.matches("carp", "other:fish_carp", "carp"));
        assertFalse(fish.matches(null, "dongchimi:bird_carp", null));
        // An empty id does not match even when the key alone does.
        assertFalse(rule(CollectionRule.ITEM_MODEL, "fish_", "").matches(null, "dongchimi:fish_", null));
        assertTrue(rule(CollectionRule.ITEM_MODEL, "", "bird_x").matches(null, "dongchimi:bird_x/y", null));
    }

    @Test
    void eachKindReadsItsOwnProbe() {
        // MATERIAL reads the first probe, ITEM_MODEL the second and PDC the third, as these cases
        // show.
        assertTrue(rule(CollectionRule.PDC, "k", "v").matches("v2", null, "v"));
        assertFalse(rule(CollectionRule.PDC, "k", "v").matches("v", "dongchimi:kv", "w"));
        assertTrue(rule(CollectionRule.MATERIAL, "", "cod").matches("cod", null, null));
        assertFalse(rule(CollectionRule.MATERIAL, "", "cod").matches("salmon", "dongchimi:cod", "cod"));
        // An unknown kind matches nothing.
        assertFalse(rule(7, "", "cod").matches("cod", "dongchimi:cod", "cod"));
    }

    @Test
    void identityIgnoresSecret() {
        var plain = rule(CollectionRule.PDC, "k", "v");
        assertEquals(plain.identity(), new CollectionRule(CollectionRule.PDC, "k", "v", true).identity());
        assertNotEquals(plain.identity(), rule(CollectionRule.PDC, "k", "w").identity());
    }
}
