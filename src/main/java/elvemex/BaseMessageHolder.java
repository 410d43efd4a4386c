/*
 * Abstract chat-message row holder that finds a time label and a bubble frame, then fills the
 * bubble with the subclass layout. Subclasses supply the layout id and a hook that runs after
 * inflation. bindMessage compares this message's msgSeq with the previous message's to decide
 * whether the time label shows, then formats msgSeq as seconds.
 */
package elvemex;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;


public abstract class BaseMessageHolder extends MessageViewHolder2 {

    public TextView timeView;
    public FrameLayout bubbleView;

    public BaseMessageHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        timeView = (TextView) itemView.findViewById(R.id.d_);
        bubbleView = (FrameLayout) itemView.findViewById(R.id.zu);
        // Runs from the constructor, so getLayoutId must not rely on subclass fields, which are
        // not yet initialized at this point.
        initContent();
    }

    /**
     * Inflates only into an empty bubble, but onContentInflated runs either way.
     */
    private void inflateContent(int layoutId) {
        if (bubbleView.getChildCount() == 0) {
            View.inflate(rootView.getContext(), layoutId, bubbleView);
        }
        onContentInflated();
    }

    private void initContent() {
        // A layout id of 0 skips both inflation and onContentInflated.
        if (getLayoutId() != 0) {
            inflateContent(getLayoutId());
        }
    }

    @Override
    public void bindMessage(MessageInfo msg, int position) {
        timeView.setBackground(null);
        timeView.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.text_tips_color));

        // Show the time only when at least 300 seconds passed since the previous message
        if (position > 1) {
            // Positions 0 and 1 always show the label. From 2 on, a null previous message leaves
            // the visibility from the holder's last bind unchanged.
            MessageInfo fromMsg = adapter.getMessage(position - 1);
            if (fromMsg != null) {
                long period = msg.getMsgSeq() - fromMsg.getMsgSeq();
                if (period >= 300) {
                    this.timeView.setVisibility(View.VISIBLE);
                } else {
                    this.timeView.setVisibility(View.GONE);
                }

            }
        } else {
            this.timeView.setVisibility(View.VISIBLE);
        }

        // msgSeq is multiplied by 1000 to get milliseconds. Empty output hides the label even when
        // the step above made it visible.
        String content = TimeUtils.formatDateTime(msg.getMsgSeq() * 1000L);
        if (StringHelper.isEmptyOrNull(content)) {
            this.timeView.setVisibility(View.GONE);
        } else {
            this.timeView.setText(content);
        }
    }

    public abstract int getLayoutId();

    public abstract void onContentInflated();
}
