/*
 * Abstract though no method is abstract, so it must be subclassed even to hear one event; each
 * hook's body is empty.
 */
package elvemex;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONObject;

import java.util.List;

/**
 * Told by ChatRouterImpl of what the IM service delivers: new and changed messages, group member
 * changes, connection state changes and custom events. Every event is ignored unless overridden.
 */
public abstract class ImMessageListener {

    /**
     * Carries no argument; a listener learns only that the state changed.
     */
    public void onStateChanged() {
    }

    public void onMembersChanged(String groupID, List<V2TIMGroupMemberInfo> memberInfoList) {
    }

    public void onMemberChanged(String groupID, V2TIMGroupMemberInfo memberInfo) {
    }

    public void onMessageReceived(V2TIMMessage message) {
    }

    public void onMessageChanged(V2TIMMessage message) {
    }

    public void onEvent(JSONObject data, String eventType) {
    }
}
