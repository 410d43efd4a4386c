package elvemex;

import java.io.Serializable;

/**
 * One priority a family manager can set on a member: its code, name and description.
 */
public class ActionItem implements Serializable {
    private String code;
    private String name;
    private String powerDsc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPowerDsc() {
        return powerDsc;
    }

    public void setPowerDsc(String powerDsc) {
        this.powerDsc = powerDsc;
    }
}
