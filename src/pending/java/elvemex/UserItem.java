package elvemex;

import java.io.Serializable;

/**
 * A user in the game circle's invitor lists, as the server sends it.
 */
public class UserItem implements Serializable {
    private String accid;
    private String nickName;
    private String headImage;
    private String sex;
    private String age;

    public String getAccid() {
        return accid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }
}
