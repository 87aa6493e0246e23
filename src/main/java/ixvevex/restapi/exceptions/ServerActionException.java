/*
 * Checked exception that only stores the caller's error message.
 */
package ixvevex.restapi.exceptions;

public class ServerActionException extends Exception {
    public ServerActionException(String errorMessage) {
        super(errorMessage);
    }
}
