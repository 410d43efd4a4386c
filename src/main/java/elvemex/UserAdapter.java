/*
 * Feeds a list of invites to a list-backed view, one item per invite. It inflates a row only when
 * no recycled view is handed in, then loads up to two avatars into it.
 */
package elvemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollavo.business.image.ImageLoader;

import java.util.List;

/**
 * The game circle looper's flipper items: one invite per page, its two players' avatars.
 */
public class UserAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held by reference, not copied, so outside changes show up after
     * notifyDataSetChanged.
     */
    private final List<InviteItem> items;

    public UserAdapter(Context context, List<InviteItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and inflates only when there is none.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.i8, parent, false);
        InviteItem item = items.get(position);
        // Each avatar loads only when its user is present; a null user skips that image view.
        if (item.getOneUserInfo() != null) {
            ImageLoader.load(context, (ImageView) view.findViewById(com.xyz.wowokaihei.R.id.ok), item.getOneUserInfo().getHeadImg());
        }
        if (item.getTwoUserInfo() != null) {
            ImageLoader.load(context, (ImageView) view.findViewById(com.xyz.wowokaihei.R.id.ol), item.getTwoUserInfo().getHeadImg());
        }
        return view;
    }
}
