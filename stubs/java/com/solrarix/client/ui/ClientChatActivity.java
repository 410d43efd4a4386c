// Stand-in for the customer-service chat screen of the customer chat SDK that the app carries
// under com.solrarix (its client library is not in the first commit). The app only tells this
// screen apart from its own (no popups over it) and hears its lifecycle; the stand-in is a plain
// activity.
package com.solrarix.client.ui;

import android.app.Activity;

public class ClientChatActivity extends Activity {
}
