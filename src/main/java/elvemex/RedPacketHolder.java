/*
 * Behaves exactly as MemberViewHolder. create is only a static factory that calls the constructor.
 */
package elvemex;

import android.view.View;

/**
 * Row of a red packet message in MultiTypeItemAdapter's list: the sender's row (MemberViewHolder) on layout iv.
 */
public class RedPacketHolder extends MemberViewHolder {

    public RedPacketHolder(View itemView) {
        super(itemView);
    }

    public static RedPacketHolder create(View itemView) {
        return new RedPacketHolder(itemView);
    }
}
