/*
 * Immutable wrapper for the status string given at construction; nothing checks that it is "0" or
 * "1".
 */
package elvemex;

/**
 * The account's real-name authentication as the server reports it: status "1" authenticated,
 * "0" not.
 */
public class AuthenticationInfo {
    private String status;

    public AuthenticationInfo(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
