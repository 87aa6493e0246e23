/*
 * Holds a removed profile's id, stored as a String, and its username. Both are fixed at
 * construction.
 */
package ixvevex.restapi.inventories.deleted;

public class DeletedEntry {
    private final String id;
    public String getId() {
        return id;
    }

    private final String username;
    public String getUsername() {
        return username;
    }


    public DeletedEntry(String id, String username) {
        this.id = id;
        this.username = username;
    }
}
