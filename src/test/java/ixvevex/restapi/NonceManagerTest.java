/*
 * Checks NonceManager's 60-second window: a timestamp 30 seconds old passes, while ones two
 * minutes in the past or the future are refused, each under its own nonce.
 */
package ixvevex.restapi;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NonceManagerTest {
    @Test
    void acceptsOnlyTimestampsInsideTheWindow() {
        NonceManager nonces = new NonceManager(60_000);
        long now = System.currentTimeMillis();
        assertTrue(nonces.validateNonce(now - 30_000, "recent"));
        assertFalse(nonces.validateNonce(now - 120_000, "too-old"));
        assertFalse(nonces.validateNonce(now + 120_000, "from-the-future"));
    }
}
