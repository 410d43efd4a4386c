package elvemex;

import com.sollavo.busniess.screenlog.LogBaseEntity;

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
    // Where the user stood in the page it came in, for the exposure log.
    private LogBaseEntity logBaseEntity;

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

    public LogBaseEntity getLogBaseEntity() {
        return logBaseEntity;
    }

    public void setLogBaseEntity(LogBaseEntity logBaseEntity) {
        this.logBaseEntity = logBaseEntity;
    }
}
