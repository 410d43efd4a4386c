/*
 * Serializable holder for one page of group members plus a pageParams string; both fields start
 * null and are plain get/set properties.
 */
package elvemex;

import java.io.Serializable;
import java.util.List;

public class PageResult implements Serializable {
    private List<GroupMemberItem> list;
    private String pageParams;

    public List<GroupMemberItem> getList() {
        return this.list;
    }

    public void setList(List<GroupMemberItem> list) {
        this.list = list;
    }

    public String getPageParams() {
        return this.pageParams;
    }

    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }
}
