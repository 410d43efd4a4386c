/*
 * Serializable pair of a target account id and a list of GroupMemberItem entries. Both are stored
 * and returned as given, with no checks.
 */
package com.sollavo.busniess.family.bean;

import java.io.Serializable;
import java.util.List;

import elvemex.GroupMemberItem;

public class SelectMemberResult implements Serializable {
    private String toAccId;
    private List<GroupMemberItem> result;

    public List<GroupMemberItem> getResult() {
        return result;
    }

    public void setResult(List<GroupMemberItem> result) {
        this.result = result;
    }

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }
}
