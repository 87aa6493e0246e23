// Part of the stand-in for the AuthMe login plugin, written for RestAPI's calls; a real server runs AuthMe itself.
package fr.xephi.authme.security.crypts;

public class HashedPassword {
    /**
     * Unlike AuthMe's, this one has no salt.
     */
    private final String hash;

    public HashedPassword(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }
}
