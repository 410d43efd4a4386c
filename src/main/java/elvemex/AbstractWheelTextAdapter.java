package elvemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Gives a wheel its rows: each row is the item layout with the item's text in its text view. The
 * row of the initially current item gets the larger text size, the others the smaller one.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int currentIndex;
    protected int maxTextSize;
    protected int minTextSize;
    /**
     * The text views of the rows made so far; callers restyle them by their text.
     */
    private final ArrayList<View> itemViews = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem, int maxTextSize, int minTextSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The row for index, reusing cachedView when given; null for an index outside the items.
     */
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView;
        if (view == null) {
            view = itemResourceId != 0 ? inflater.inflate(itemResourceId, parent, false) : new TextView(context);
        }
        TextView textView = itemTextResourceId != 0 ? (TextView) view.findViewById(itemTextResourceId) : (TextView) view;
        if (textView != null) {
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }
            textView.setText(getItemText(index));
            textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
        }
        return view;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }
}
