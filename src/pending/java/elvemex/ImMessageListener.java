package elvemex;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * Told by ChatRouterImpl of what the IM service delivers: new messages, group member changes and
 * connection state changes. Every event is ignored unless overridden.
 */
public abstract class ImMessageListener {

    public void onStateChanged() {
    }

    public void onMembersChanged(String groupID, List<V2TIMGroupMemberInfo> memberInfoList) {
    }

    public void onMemberChanged(String groupID, V2TIMGroupMemberInfo memberInfo) {
    }

    public void onMessageReceived(V2TIMMessage message) {
    }
}
