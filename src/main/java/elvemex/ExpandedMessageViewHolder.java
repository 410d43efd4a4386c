/*
 * Binds a message row only by sizing and showing or hiding its root view, based on a flag set
 * earlier through setExpanded.
 */
package elvemex;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandedMessageViewHolder extends MessageViewHolder2 {

    private boolean expanded;

    public ExpandedMessageViewHolder(View itemView) {
        super(itemView);
    }
    
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    
    @Override
    public void bindMessage(MessageInfo message, int position) {
        // 尺寸
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView
                .getLayoutParams();

        // The flag is read at bind time, so setExpanded must be called before binding. A collapsed
        // row gets zero width and height plus GONE, so it takes no space in the list.
        if (expanded) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = 0;
            layoutParams.width = 0;
            rootView.setVisibility(View.GONE);
        }

        // Setting the params back makes the view request a new layout with the changed size.
        rootView.setLayoutParams(layoutParams);
    }
}
