package ixvevex.restapi;

import java.math.BigInteger;
import java.security.SecureRandom;

public class Utility {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateSalt() {
        byte[] randomBytes = new byte[8];
        RANDOM.nextBytes(randomBytes);
        return new BigInteger(1, randomBytes).toString(16);
    }

    // returns JSON containing "{\"message\": message}"
    public static String formPlainMessage(String message) {
        // escape backslashes and quotes so the message cannot break out of the JSON string
        String escaped = message == null ? null : message.replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"message\":\"" + escaped + "\"}";
    }
}
