/*
 * Interface that returns a MessageInfo list and accepts a MessageListAdapter.
 */
package elvemex;

import java.util.List;

public interface MessageProvider {

    List<MessageInfo> getMessages();

    void setAdapter(MessageListAdapter adapter);
}
