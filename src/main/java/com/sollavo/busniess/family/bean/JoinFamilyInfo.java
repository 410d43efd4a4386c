/*
 * Holds a user's family membership state: role, group type, an int in-group flag, an int owner
 * flag, and optional family and small-group records. The static parse method copies a JSONObject
 * into these objects key by key; every other member is a plain accessor. FamilyGroupInfo and
 * SmallGroupInfo are static nested classes, so parse can create them without a JoinFamilyInfo
 * instance.
 */
package com.sollavo.busniess.family.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JoinFamilyInfo implements Serializable {
    public static final int IN_LEADER = 1;

    private String role;
    private String groupType;
    /**
     * Held as the int that optInt reads in parse; isInGroup converts it to a boolean.
     */
    private int inGroup;
    private FamilyGroupInfo familyGroupInfo;
    private SmallGroupInfo smallGroupInfo;
    private int groupOwner;

    /**
     * True only for the exact value 1, so 0, 2 or -1 all give false. A key missing in parse leaves
     * 0, which also gives false.
     */
    public boolean isInGroup() {
        return inGroup == 1;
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
     * Returns null for a null object. Otherwise it always returns a new instance, even for an
     * empty object, where optString gives "" and optInt gives 0 for each missing key.
     */
    public static JoinFamilyInfo parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        JoinFamilyInfo joinFamilyInfo = new JoinFamilyInfo();
        joinFamilyInfo.setGroupType(object.optString("groupType"));
        joinFamilyInfo.setInGroup(object.optInt("inGroup"));
        joinFamilyInfo.setGroupOwner(object.optInt("groupOwner"));
        joinFamilyInfo.setRole(object.optString("role"));
        // optJSONObject returns null when the key is absent or its value is not a JSON object. In
        // that case smallGroupInfo is left null rather than set to an empty record.
        JSONObject smallObject = object.optJSONObject("smallGroupInfo");
        if (smallObject != null) {
            SmallGroupInfo smallGroupInfo = new SmallGroupInfo();
            // familyGroupId is read only for the small group, because FamilyGroupInfo has no such
            // field.
            smallGroupInfo.setFamilyGroupId(smallObject.optString("familyGroupId"));
            smallGroupInfo.setGroupCover(smallObject.optString("groupCover"));
            smallGroupInfo.setGroupId(smallObject.optString("groupId"));
            smallGroupInfo.setGroupName(smallObject.optString("groupName"));
            smallGroupInfo.setGroupNotice(smallObject.optString("groupNotice"));
            smallGroupInfo.setGroupType(smallObject.optString("groupType"));
            joinFamilyInfo.setSmallGroupInfo(smallGroupInfo);
        }
        // Parsed the same way as the small group, using the same keys except familyGroupId. Each
        // nested record is read from its own JSON object, so keys such as groupType do not collide
        // with the top-level groupType.
        JSONObject familyObject = object.optJSONObject("familyGroupInfo");
        if (familyObject != null) {
            FamilyGroupInfo familyGroupInfo = new FamilyGroupInfo();
            familyGroupInfo.setGroupCover(familyObject.optString("groupCover"));
            familyGroupInfo.setGroupId(familyObject.optString("groupId"));
            familyGroupInfo.setGroupName(familyObject.optString("groupName"));
            familyGroupInfo.setGroupNotice(familyObject.optString("groupNotice"));
            familyGroupInfo.setGroupType(familyObject.optString("groupType"));
            joinFamilyInfo.setFamilyGroupInfo(familyGroupInfo);
        }
        return joinFamilyInfo;
    }
    /**
     * Static nested class, distinct from the FamilyGroupInfo type used by FamilyDetailsBean. Code
     * outside this class needs a qualified name or an import to refer to it.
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

    /**
     * Has the same five fields as FamilyGroupInfo plus familyGroupId, but is not a subclass, so
     * one cannot stand in for the other.
     */
    public static class SmallGroupInfo implements Serializable {
        private String groupId;
        private String groupName;
        private String groupNotice;
        private String groupType;
        private String groupCover;
        private String familyGroupId;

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




}
