/*
 * Read-only holder for two paired users, each carrying only a head image string; no code here
 * assigns the fields, so a new instance returns null from every getter.
 */
package elvemex;

/** A pair of users playing together, as the game circle's bubbles show them. */
public class InviteItem {
    private UserInfo oneUserInfo;
    private UserInfo twoUserInfo;

    /** One user of the pair. */
    public static class UserInfo {
        private String headImg;

        public String getHeadImg() {
            return headImg;
        }
    }

    public UserInfo getOneUserInfo() {
        return oneUserInfo;
    }

    public UserInfo getTwoUserInfo() {
        return twoUserInfo;
    }
}
