package elvemex;

import java.util.List;

/**
 * The members picked as gift receivers and the one the gift goes to.
 */
public class SelectMemberResult {
    private String toAccId;
    private List<GroupMemberItem> result;

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public List<GroupMemberItem> getResult() {
        return result;
    }

    public void setResult(List<GroupMemberItem> result) {
        this.result = result;
    }
}
