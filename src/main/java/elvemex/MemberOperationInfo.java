/*
 * Holds data about a target member for an operation, with plain getters and setters and no logic.
 * forcePop and voiceSignature are int fields. Implementing Serializable lets the object go through
 * Java serialization.
 */
package elvemex;

import java.io.Serializable;
import java.util.List;

public class MemberOperationInfo implements Serializable {
    private int forcePop;//是否需要强制弹出
    private int voiceSignature;//是否需要语音签名
    private String targetInviteCode;
    private String targetAccid;//被操作人ID
    private String targetNickName;//被操作人昵称
    /**
     * Starts as null. getTag returns the stored list and setTag stores the given list without
     * copying, so changes to that list are shared.
     */
    private List<FilterOption> tag;

    public int getForcePop() {
        return forcePop;
    }

    public void setForcePop(int forcePop) {
        this.forcePop = forcePop;
    }

    public int getVoiceSignature() {
        return voiceSignature;
    }

    public void setVoiceSignature(int voiceSignature) {
        this.voiceSignature = voiceSignature;
    }

    public List<FilterOption> getTag() {
        return tag;
    }

    public void setTag(List<FilterOption> tag) {
        this.tag = tag;
    }

    public String getTargetAccid() {
        return targetAccid;
    }

    public void setTargetAccid(String targetAccid) {
        this.targetAccid = targetAccid;
    }

    public String getTargetInviteCode() {
        return targetInviteCode;
    }

    public void setTargetInviteCode(String targetInviteCode) {
        this.targetInviteCode = targetInviteCode;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }
}
