/*
 * A panel that fills itself with a seven-column grid of emoji bitmaps plus a delete button. Picks
 * and backspaces are forwarded to an EmojiTabFragment.EmojiListener. The constructor inflates the
 * layout before building the grid, because setGridView needs the GridView found by initViews. The
 * host calls setInputText to switch the delete icon between its enabled and disabled look.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanelView extends BasePanelView implements View.OnClickListener{

    private Context context;
    private EmojiTabFragment.EmojiListener listener;

    private GridView gridView;
    private ArrayList<EmojiFilterItem> items;
    private RelativeLayout deleteRoot;
    private ImageView deleteView;

    public EmojiPanelView(Context context, EmojiTabFragment.EmojiListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // This order is required: initViews finds gridView, which setGridView then uses.
        initViews();
        setGridView();
    }

    private void initViews() {
        // The layout is inflated straight into this view, so the later findViewById calls search
        // its own children.
        inflate(context, R.layout.fa, this);
        gridView = findViewById(R.id.jb);
        deleteRoot = findViewById(R.id.a4c);
        deleteView = findViewById(R.id.q_);

        deleteRoot.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    private void setGridView() {
        // The click handler indexes this same list, so item positions match adapter positions.
        items = EmojiTextHelper.getEmojis();
        EmojiAdapter adapter = new EmojiAdapter(context, items);
        gridView.setAdapter(adapter);

        gridView.setNumColumns(7);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, picks are silently ignored.
                if (listener != null) {
                    listener.onEmojiPicked(items.get(position));
                }
            }
        });
    }

    /**
     * Plain adapter over the emoji list. Each row's ViewHolder is kept in the view tag so recycled
     * rows skip findViewById.
     */
    public static class EmojiAdapter extends BaseAdapter {

        private Context context;
        private List<EmojiFilterItem> items;

        public EmojiAdapter(Context context, List<EmojiFilterItem> items) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmojiFilterItem item = items.get(position);

            ViewHolder holder;
            View view;

            if (convertView == null) {
                holder = new ViewHolder();
                // The view is inflated without a parent, so the GridView supplies layout params
                // when it adds the cell.
                view = LayoutInflater.from(context).inflate(R.layout.hn, null);
                holder.icon = view.findViewById(R.id.h7);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // A null item leaves a recycled cell showing whatever bitmap it had before.
            if (item != null) {
                holder.icon.setImageBitmap(item.getIcon());
            }

            return view;
        }

        public static class ViewHolder {
            ImageView icon;
        }
    }

    @Override
    public void onClick(View view) {
        // Only a click whose view id is the delete icon's triggers onBackspace, and only when a
        // listener is set.
        if (view.getId() == R.id.q_) {
            if (listener != null) {
                listener.onBackspace();
            }
        }
    }

    public void setInputText(String string) {
        // A null string counts as empty and shows the disabled delete icon.
        if (TextUtils.isEmpty(string)) {
            deleteView.setImageResource(R.drawable.face_delete_unable_new);
        } else {
            deleteView.setImageResource(R.drawable.face_delete_new);
        }
    }

}
