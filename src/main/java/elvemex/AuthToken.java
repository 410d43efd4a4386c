/*
 * Mutable holder for a third-party authorisation, set and read field by field. Every value, the
 * lifetime included, is a String, and none is checked.
 */
package elvemex;

/**
 * A third-party platform's authorisation: the user's id there (openid), the access token, its
 * refresh token and its lifetime in seconds.
 */
public class AuthToken {
    private String uid;
    private String token;
    private String refreshToken;
    /**
     * The seconds are kept as text, so a caller must parse them before doing arithmetic. For
     * example, "7200" means two hours.
     */
    private String expiresIn;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
