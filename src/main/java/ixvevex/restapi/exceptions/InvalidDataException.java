/*
 * Checked exception holding a message; killPlayer throws it for unusable request bodies.
 */
package ixvevex.restapi.exceptions;

public class InvalidDataException extends Exception {
    public InvalidDataException(String errorMessage) {
        super(errorMessage);
    }
}
