/*
 * A PowerWarningDialog whose send only passes the message to setWarningInfo, which does the reason
 * picking and sending; build it with a Context before calling send.
 */
package elvemex;

import android.content.Context;

import com.sollavo.busniess.chatroom.bean.MorePowerBean;

/**
 * Sends a seat user's warning once the admin has picked its reasons: a
 * PowerWarningDialog over the message's reasons. The picked ones become the warning text; op code
 * 1000000 goes to the room (event 52), which removes the user with that reason.
 */
public class WarnSender extends PowerWarningDialog {

    public WarnSender(Context context) {
        super(context);
    }

    public void send(MorePowerBean message) {
        setWarningInfo(message);
    }
}
