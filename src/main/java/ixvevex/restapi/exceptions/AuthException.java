/*
 * Checked exception that only stores the caller's error message.
 */
package ixvevex.restapi.exceptions;

public class AuthException extends Exception {
    public AuthException(String errorMessage) {
        super(errorMessage);
    }
}
