/*
 * A voice-message row holder that uses the member row's behaviour as it is; create only wraps the
 * constructor.
 */
package elvemex;

import android.view.View;

/**
 * Row of a voice message in MultiTypeItemAdapter's list: the sender's row (MemberViewHolder) on layout iv.
 */
public class VoiceMessageHolder extends MemberViewHolder {

    public VoiceMessageHolder(View itemView) {
        super(itemView);
    }

    public static VoiceMessageHolder create(View itemView) {
        return new VoiceMessageHolder(itemView);
    }
}
