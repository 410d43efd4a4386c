/*
 * A read-only holder of a user's family id and role; with no setters, role stays 0 unless the
 * field is filled directly.
 */
package elvemex;

import java.io.Serializable;

/**
 * The family (guild) a user belongs to, as the user's profile carries it: its id and the user's
 * role in it.
 */
public class UserFamily implements Serializable {
    private String familyId;
    private int role;

    public String getFamilyId() {
        return familyId;
    }

    public int getRole() {
        return role;
    }
}
