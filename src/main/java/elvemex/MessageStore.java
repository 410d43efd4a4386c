/*
 * Each insert path first filters out messages that match a stored one by key, type and content,
 * then adds the rest at the front or the end. Lookups by key or message id replace, move, re-mark
 * or remove single entries. Every change goes through notifyAdapter, which forwards only after
 * setAdapter has been called, so changes made before that are not reported. dispatchKey forwards
 * to the key listener, which is a separate hook.
 */
package elvemex;

import android.text.TextUtils;
import android.view.View;

import com.sollavo.busniess.im.message.CustomMessageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chat message list shown by the attached adapter and reports every change to it as an
 * action code plus a position or count. As the list's message listener, a long press on a message
 * offers to copy its text.
 */
public class MessageStore implements MessageProvider, CustomMessageLayout.MessageListener {
    private MessageListAdapter adapter;

    /**
     * Takes effect only through setAdapter, which copies it into the adapter's scroll-to-bottom
     * setting. Calling this afterwards does not change an adapter that is already attached.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    private OnKeyChangedListener keyListener;
    private ArrayList<MessageInfo> messages = new ArrayList<>();

    @Override
    public List<MessageInfo> getMessages() {
        // Returns the backing list itself, so changes made through it bypass the duplicate check
        // and the adapter notifications.
        return messages;
    }

    /**
     * The flag chooses where the batch goes. True inserts at the top and reports code 2; false
     * appends and reports code 3; each reports the count actually added. Duplicates are checked
     * only against stored messages, so two equal messages in one batch are both added. The result
     * is false when every message was filtered out.
     */
    public boolean insertAll(List<MessageInfo> newMessage, boolean notifyAdapter) {

        List<MessageInfo> tempMessage = new ArrayList<>();

        for (MessageInfo message : newMessage) {
            if (isDuplicate(message)) {
                continue;
            }
            tempMessage.add(message);
        }

        boolean result;
        if (notifyAdapter) {
            result = messages.addAll(0, tempMessage);
            notifyAdapter(2, tempMessage.size());
        } else {
            result = messages.addAll(tempMessage);
            notifyAdapter(3, tempMessage.size());
        }
        return result;
    }

    /**
     * Scans from the newest entry; a match needs an equal key, type and content text. For example,
     * a stored message with key k and text hi blocks another k/hi of the same type, but k/hello is
     * added as a second entry with key k. Any exception, such as from a null key or content, is
     * printed, and the message counts as new.
     */
    private boolean isDuplicate(MessageInfo message) {
        try {
            if (message != null) {
                final String messageKey = message.getKey();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getKey().equals(messageKey)) {
                        if (messages.get(i).getType() == message.getType()
                                && TextUtils.equals(messages.get(i).getContent().toString(), message.getContent().toString())) {
                            // 如果已经存在不在添加
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean addAll(List<MessageInfo> newMessage) {

        // Null or empty input triggers a full refresh and still returns true.
        if (newMessage == null || newMessage.size() == 0) {
            notifyAdapter(1, 0);
            return true;
        }

        List<MessageInfo> tempMessage = new ArrayList<>();

        for (MessageInfo message : newMessage) {
            if (isDuplicate(message)) {
                continue;
            }
            tempMessage.add(message);
        }

        boolean result = messages.addAll(tempMessage);
        notifyAdapter(3, tempMessage.size());

        return result;
    }

    public boolean add(MessageInfo msg) {

        // A null message triggers a full refresh. A duplicate returns true with no notification.
        if (msg == null) {
            notifyAdapter(1, 0);
            return true;
        }

        if (isDuplicate(msg)) {
            return true;
        }
        boolean result = messages.add(msg);

        notifyAdapter(3, 1);
        return result;
    }

    /**
     * Only a message whose key is already present is moved to the end; a new key returns false and
     * nothing is added. The removal is reported at its old index, then add() reports the append.
     */
    public boolean removeAndAdd(MessageInfo msg) {
        boolean result = false;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getKey().equals(msg.getKey())) {
                messages.remove(i);
                notifyAdapter(5, i);
                result = true;
                break;
            }
        }
        if (result == false) {
            return false;
        }
        // add checks the entries that remain, so if an identical entry is still stored, the
        // message is not appended back.
        return add(msg);
    }

    public boolean updateMessage(MessageInfo msg) {
        for (int i = 0; i < messages.size(); i++) {
            // Only the first entry with this key is replaced, and it keeps its index.
            if (messages.get(i).getKey().equals(msg.getKey())) {
                messages.remove(i);
                messages.add(i, msg);
                notifyAdapter(4, i);
                return true;
            }
        }
        return false;
    }

    public void notifyChanged(MessageInfo msg) {
        int index = -1;
        // The loop does not stop early, so with repeated keys the last matching index is
        // refreshed. TextUtils.equals also lets two null keys match.
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo temp = messages.get(i);
            if (TextUtils.equals(msg.getKey(), temp.getKey())) {
                index = i;
            }
        }

        if (index != -1) {
            notifyAdapter(4, index);
        }
    }

    public MessageInfo findByMsgId(String msgId) {
        MessageInfo targetMesssage = null;
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo temp = messages.get(i);
            if (TextUtils.equals(msgId, temp.getMessage().getMsgID())) {
                targetMesssage = temp;
                break;
            }
        }
        return targetMesssage;
    }

    public void markRecalled(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo temp = messages.get(i);
            // Every entry with this message id is marked, and each gets its own code 4
            // notification.
            if (TextUtils.equals(msgId, temp.getMessage().getMsgID())) {
                temp.setStatus(275);
                temp.setSubStatus(275);
                temp.setDisplayState(275);
                notifyAdapter(4, i);
            }
        }
    }

    public void dispatchKey(String msgKey) {
        if (keyListener != null) {
            keyListener.onKeyChanged(msgKey);
        }
    }

    public void setKeyListener(OnKeyChangedListener keyListener) {
        this.keyListener = keyListener;
    }

    public void removeAt(int index) {
        // Only the upper bound is checked, so callers must pass a non-negative index.
        if (index < messages.size()) {
            messages.remove(index);
            notifyAdapter(5, index);
        }
    }

    public void clearAll() {
        messages.clear();
        notifyAdapter(1, 0);

    }

    // actionType: 1 full refresh, 2 inserted at top, 3 appended, 4 item changed, 5 item removed
    public void notifyAdapter(int actionType, int startPosition) {
        // For codes 2 and 3 the second argument is a count of messages; for 4 and 5 it is an
        // index; for 1 it is 0.
        if (adapter != null) {
            adapter.handleUpdate(actionType, startPosition);
        }
    }

    @Override
    public void setAdapter(MessageListAdapter adapter) {
        // The adapter must not be null, because it is used right away.
        this.adapter = adapter;
        this.adapter.setScrollToBottom(enabled);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onMessageLongClick(View view, int position, MessageInfo message) {
        if (view == null || message == null) {
            return;
        }
        // A custom (@-mention) message keeps its text in its custom payload.
        String text = TextUtils.isEmpty(message.getContent())
                ? message.getLocalJson().optString("content") : message.getContent();
        if (!TextUtils.isEmpty(text)) {
            new CopyPopupWindow(view.getContext()).showAt(view, text);
        }
    }

    public interface OnKeyChangedListener {
        void onKeyChanged(String msgKey);
    }
}
