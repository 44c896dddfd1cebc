/*
 * Holds the reply of a login or registration: a session token and a nested User. The token and the
 * user are separate fields, each set on its own. User is Serializable, so the user alone can be
 * stored or passed between screens apart from the token.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;
import java.io.Serializable;

/**
 * Reply of a login or registration: the session token and the user.
 */
public class RegisterUserData extends BaseModel {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The logged-in user as the server describes it.
     */
    public static class User implements Serializable {
        private String userId;
        private String username;
        private String avatar;
        /**
         * Primitive, so it reads false unless it is set.
         */
        private boolean verified;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isVerified() {
            return verified;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }
    }
}
