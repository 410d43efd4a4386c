/*
 * Shows one emoji series as a panel: a title label over a four-column grid of its FaceInfo items.
 * The constructor inflates the layout and then binds the series. A tap hands the chosen item to
 * the listener, and a long press opens an ImageActionPopup beside the pressed cell. SeriesAdapter
 * renders the cells and reuses recycled views through a ViewHolder kept in each view's tag.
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
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.im.view.ImageActionPopup;
import com.xyz.wowokaihei.R;

import java.util.List;

public class SeriesGridView extends BasePanelView {

    private GridView gridView;
    private TextView titleView;
    private Context context;
    private EmojiSeries seriesGroup;
    private EmojiTabFragment.EmojiListener listener;
    /**
     * Fields must be assigned before initView and bindSeries run, since both read context, and
     * bindSeries reads seriesGroup and listener.
     */
    public SeriesGridView(Context context, EmojiSeries seriesGroup, EmojiTabFragment.EmojiListener listener) {
        super(context);
        this.context = context;
        this.seriesGroup = seriesGroup;
        this.listener = listener;
        initView();
        bindSeries();
    }

    private void initView() {
        inflate(context, R.layout.cs, this);
        titleView = findViewById(R.id.afx);
        gridView = findViewById(R.id.jb);
    }

    private void bindSeries(){
        titleView.setText(seriesGroup.getLabel());
        // The adapter and both click handlers share this one list, so a grid position indexes the
        // same item in each.
        final List<FaceInfo> seriesBeans = seriesGroup.getSeriesBeans();
        SeriesAdapter manageAdapter = new SeriesAdapter(context, seriesBeans);
        gridView.setAdapter(manageAdapter);
        // Four columns here must stay in step with the modulo 4 in showItemMenu, or the popup side
        // will not follow the column.
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // A null listener makes taps do nothing.
                    listener.onStickerPicked(seriesBeans.get(position));
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                if (seriesBeans != null) {
                    FaceInfo bean = seriesBeans.get(position);
                    showItemMenu(view, position, bean);
                }
                return true;
            }
        });
    }

    private void showItemMenu(View view,int pos,FaceInfo bean) {
        // An item with a non-empty name opens the popup in mode 1, otherwise mode 0. Both
        // callbacks are empty, so confirm and cancel have no effect from this panel.
        boolean isCustom = !TextUtils.isEmpty(bean.getName());
        ImageActionPopup imageActionPopup = new ImageActionPopup(context, isCustom ? 1 : 0, new ImageActionPopup.ActionListener() {
            @Override
            public void onConfirm(FaceInfo faceInfo) {
            }

            @Override
            public void onCancel(FaceInfo faceInfo) {
            }
        });
        // the two left columns open the popup on one side, the two right columns on the other
        int index = pos % 4;
        // Example: position 6 gives column 6 % 4 = 2, so side 1; position 5 gives column 1, so
        // side 0.
        int position;
        if (index < 2) {
            position = 0;
        } else {
            position = 1;
        }
        imageActionPopup.showAt(view, position, bean);

    }


    /**
     * Adapts the series list directly; each item's id is simply its position.
     */
    public static class SeriesAdapter extends BaseAdapter {
        private Context context;
        private List<FaceInfo> items;

        public SeriesAdapter(Context context, List<FaceInfo> items) {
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
            // A cell view is inflated only when there is no recycled view. Otherwise the holder
            // stored in the tag is reused, avoiding repeated findViewById calls.
            FaceInfo item = items.get(position);
            ViewHolder holder;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.hm, null);
                holder.imageView = view.findViewById(R.id.h7);
                holder.labelView = view.findViewById(R.id.h8);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            if (item != null) {
                // The mm drawable shows while the image loads; no load listener is passed.
                ImageLoader.loadImageWithPlaceholderListener(context, holder.imageView, item.getUrl(),
                        R.drawable.mm, null);
                holder.labelView.setText(item.getName());
            }
            return view;
        }

        /**
         * Caches the cell's image and label so a recycled view can be rebound without looking them
         * up again.
         */
        public static class ViewHolder {
            ImageView imageView;
            TextView labelView;
        }
    }
}
