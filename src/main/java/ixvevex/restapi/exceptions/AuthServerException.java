/*
 * Checked exception that only stores the caller's error message.
 */
package ixvevex.restapi.exceptions;

public class AuthServerException extends Exception {
    public AuthServerException(String errorMessage) {
        super(errorMessage);
    }
}
