package ixvevex.restapi;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NonceManager {
    private final long timeWindowInMillis;
    private final ConcurrentHashMap<Long, Set<String>> nonceCache;

    public NonceManager(long timeWindowInMillis) {
        this.timeWindowInMillis = timeWindowInMillis;
        this.nonceCache = new ConcurrentHashMap<>();
    }

    // returns true if the nonce is valid (not used before), false if it's a replay
    public synchronized boolean validateNonce(long timestamp, String nonce) {
        long currentTimestamp = System.currentTimeMillis();
        if (timestamp < currentTimestamp - timeWindowInMillis || timestamp > currentTimestamp) {
            return false; // timestamp is outside allowable window
        }
        // clean up old nonces outside the time window
        nonceCache.keySet().removeIf(ts -> ts < currentTimestamp - timeWindowInMillis);
        // check if the nonce has been used before
        return nonceCache.computeIfAbsent(timestamp, k -> ConcurrentHashMap.newKeySet()).add(nonce);
    }
}
