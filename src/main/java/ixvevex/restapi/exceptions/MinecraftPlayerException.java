/*
 * Checked exception that only stores the caller's error message.
 */
package ixvevex.restapi.exceptions;

public class MinecraftPlayerException extends Exception {
    public MinecraftPlayerException(String errorMessage) {
        super(errorMessage);
    }
}
