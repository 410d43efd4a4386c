/*
 * A read-only member record that is built only through parse from a JSON object; the fields have
 * getters but no setters. Keys missing from the JSON become empty strings or 0 through optString
 * and optInt.
 */
package com.sollavo.busniess.family.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One user's place in a family: the family, the small group if any, and the role there. The room
 * and its gift panel read it to offer family invites.
 */
public class FamilyMemberInfo implements Serializable {
    private String accid;
    private String familyGroupId;
    private String familyName;
    private String smallGroupId;
    /**
     * Comes from optInt, so an absent or non-numeric role reads as 0.
     */
    private int role;

    public String getAccid() {
        return accid;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public int getRole() {
        return role;
    }

    /**
     * Membership rests on smallGroupId being non-empty; since parse uses optString, a missing key
     * gives false.
     */
    public boolean isSmallGroupMember() {
        return smallGroupId != null && !smallGroupId.isEmpty();
    }

    public static FamilyMemberInfo parse(JSONObject object) {
        // Null in gives null out; FamilyApi only calls this with a non-empty object.
        if (object == null) {
            return null;
        }
        FamilyMemberInfo info = new FamilyMemberInfo();
        info.accid = object.optString("accid");
        info.familyGroupId = object.optString("familyGroupId");
        info.familyName = object.optString("familyName");
        info.smallGroupId = object.optString("smallGroupId");
        info.role = object.optInt("role");
        return info;
    }
}
