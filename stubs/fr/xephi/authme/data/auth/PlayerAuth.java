// Part of the stand-in for the AuthMe login plugin, written for RestAPI's calls; a real server runs AuthMe itself.
package fr.xephi.authme.data.auth;

import fr.xephi.authme.security.crypts.HashedPassword;

import java.util.Locale;

public class PlayerAuth {
    private String nickname;
    private String realName;
    private HashedPassword password;
    private long registrationDate;

    public static Builder builder() {
        return new Builder();
    }

    // the lower-case name
    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    public HashedPassword getPassword() {
        return password;
    }

    public void setPassword(HashedPassword password) {
        this.password = password;
    }

    public static class Builder {
        private final PlayerAuth auth = new PlayerAuth();

        public Builder name(String name) {
            auth.nickname = name.toLowerCase(Locale.ROOT);
            return this;
        }

        public Builder realName(String realName) {
            auth.realName = realName;
            return this;
        }

        public Builder password(HashedPassword password) {
            auth.password = password;
            return this;
        }

        public Builder registrationDate(long registrationDate) {
            auth.registrationDate = registrationDate;
            return this;
        }

        /**
         * Gives back the builder's own object, so any later builder call changes an already built
         * PlayerAuth, unlike AuthMe, whose build makes a new one each time.
         */
        public PlayerAuth build() {
            return auth;
        }
    }
}
