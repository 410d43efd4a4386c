/*
 * Holds a user's group membership as read from a JSON object: the flags and role at the top level,
 * plus optional details of a small group and a family group. The static parse method is the only
 * place that reads JSON. It fills a new FamilyGroup and builds each nested info object only when
 * its sub-object is present. The nested classes are plain holders, and parse alone creates them.
 * Every class here implements Serializable, so a whole FamilyGroup, nested objects included, can
 * go through Java serialization.
 */
package elvemex;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Java serialization needs every non-null referenced object to be Serializable too, which is why
 * both nested info classes also implement it.
 */
public class FamilyGroup implements Serializable {

    /**
     * The value of inGroup that isInGroup treats as true.
     */
    public static final int IN_LEADER = 1;

    private String groupType;
    private SmallGroupInfo smallGroupInfo;
    /**
     * The raw integer from the "inGroup" key. It is 0 when the key is missing, because parse uses
     * optInt.
     */
    private int inGroup;
    private int groupOwner;
    private FamilyGroupInfo familyGroupInfo;
    private String role;

    /**
     * True only when inGroup equals IN_LEADER (1). A missing key, which parses as 0, gives false,
     * and so does any other number.
     */
    public boolean isInGroup() {
        return inGroup == IN_LEADER;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public SmallGroupInfo getSmallGroupInfo() {
        return smallGroupInfo;
    }

    public void setSmallGroupInfo(SmallGroupInfo smallGroupInfo) {
        this.smallGroupInfo = smallGroupInfo;
    }

    public int getInGroup() {
        return inGroup;
    }

    public void setInGroup(int inGroup) {
        this.inGroup = inGroup;
    }

    public int getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(int groupOwner) {
        this.groupOwner = groupOwner;
    }

    public FamilyGroupInfo getFamilyGroupInfo() {
        return familyGroupInfo;
    }

    public void setFamilyGroupInfo(FamilyGroupInfo familyGroupInfo) {
        this.familyGroupInfo = familyGroupInfo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Returns null for a null argument. For missing keys, optString yields "" and optInt yields 0,
     * so the string fields of a parsed object are non-null. Only the two nested info objects can
     * be left null.
     */
    public static FamilyGroup parse(JSONObject object) {
        if (object == null) {
            return null;
        } else {
            FamilyGroup familyGroup = new FamilyGroup();
            familyGroup.setGroupType(object.optString("groupType"));
            familyGroup.setInGroup(object.optInt("inGroup"));
            familyGroup.setGroupOwner(object.optInt("groupOwner"));
            familyGroup.setRole(object.optString("role"));
            // optJSONObject returns null when the key is absent or does not hold an object. In
            // that case smallGroupInfo stays null, so callers must check before reading it.
            JSONObject smallGroup = object.optJSONObject("smallGroupInfo");
            if (smallGroup != null) {
                // Each field is read from the sub-object, not from the outer object. The nested
                // groupType is therefore independent of the top-level groupType set above.
                SmallGroupInfo smallGroupInfo = new SmallGroupInfo();
                smallGroupInfo.setFamilyGroupId(smallGroup.optString("familyGroupId"));
                smallGroupInfo.setGroupCover(smallGroup.optString("groupCover"));
                smallGroupInfo.setGroupId(smallGroup.optString("groupId"));
                smallGroupInfo.setGroupName(smallGroup.optString("groupName"));
                smallGroupInfo.setGroupNotice(smallGroup.optString("groupNotice"));
                smallGroupInfo.setGroupType(smallGroup.optString("groupType"));
                familyGroup.setSmallGroupInfo(smallGroupInfo);
            }

            // Built the same way as the small group, minus familyGroupId. An absent or non-object
            // "familyGroupInfo" leaves the getter returning null.
            JSONObject familyObj = object.optJSONObject("familyGroupInfo");
            if (familyObj != null) {
                FamilyGroupInfo familyGroupInfo = new FamilyGroupInfo();
                familyGroupInfo.setGroupCover(familyObj.optString("groupCover"));
                familyGroupInfo.setGroupId(familyObj.optString("groupId"));
                familyGroupInfo.setGroupName(familyObj.optString("groupName"));
                familyGroupInfo.setGroupNotice(familyObj.optString("groupNotice"));
                familyGroupInfo.setGroupType(familyObj.optString("groupType"));
                familyGroup.setFamilyGroupInfo(familyGroupInfo);
            }

            return familyGroup;
        }
    }

    /**
     * Fields of the "smallGroupInfo" sub-object. It carries familyGroupId, which FamilyGroupInfo
     * lacks.
     */
    public static class SmallGroupInfo implements Serializable {
        private String familyGroupId;
        private String groupCover;
        private String groupId;
        private String groupName;
        private String groupNotice;
        private String groupType;

        public String getFamilyGroupId() {
            return familyGroupId;
        }

        public void setFamilyGroupId(String familyGroupId) {
            this.familyGroupId = familyGroupId;
        }

        public String getGroupCover() {
            return groupCover;
        }

        public void setGroupCover(String groupCover) {
            this.groupCover = groupCover;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupNotice() {
            return groupNotice;
        }

        public void setGroupNotice(String groupNotice) {
            this.groupNotice = groupNotice;
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }
    }

    /**
     * Fields of the "familyGroupInfo" sub-object. They share key names with SmallGroupInfo but
     * come from a separate sub-object.
     */
    public static class FamilyGroupInfo implements Serializable {
        private String groupId;
        private String groupName;
        private String groupNotice;
        private String groupType;
        private String groupCover;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupNotice() {
            return groupNotice;
        }

        public void setGroupNotice(String groupNotice) {
            this.groupNotice = groupNotice;
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public String getGroupCover() {
            return groupCover;
        }

        public void setGroupCover(String groupCover) {
            this.groupCover = groupCover;
        }
    }
}
