/*
 * Shows a grid of FaceInfo items from EmojiRepository in a dialog anchored to the bottom of the
 * screen, five items per row. A tapped item goes to the ItemChosenListener, and then the dialog is
 * dismissed. The constructor inflates the layout and sets up the window before setupItems, which
 * sets the window height attribute and installs the adapter. The listener gets an OptionCallback
 * whose onStarted and onFinished turn itemsEnabled off and on. While it is off, taps are ignored
 * and the icons are drawn in grayscale.
 */
package elvemex;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;

import im.zego.lyricview.R;

import java.util.List;

public class ItemPickerDialog2 extends BaseDialog {

    private Context context;
    private GridView gridView;
    private ItemAdapter adapter;
    private boolean itemsEnabled = true;
    private ItemChosenListener listener;
    private View rootView;

    public ItemPickerDialog2(Context context, ItemChosenListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.listener = listener;
        // initViews must run first, because setupItems uses rootView and gridView, which are
        // assigned there.
        initViews();
        setupItems();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(com.xyz.sollavo.R.layout.c7, null);
        setContentView(rootView);
        gridView = rootView.findViewById(com.xyz.sollavo.R.id.jb);
        // Sets the initial 87dp height, which setupItems may replace with the taller value.
        configureWindow();
    }

    private void setupItems() {
        final List<FaceInfo> items = EmojiRepository.getInstance().getFaceList();
        WindowManager.LayoutParams window = getWindow().getAttributes();
        // More than one row of items needs the taller layout
        if (items != null && items.size() > 5) {
            window.height = DisplayUtils.dpToPx(216);
            rootView.setBackgroundResource(com.xyz.sollavo.R.drawable.a4y);
        } else {
            window.height = DisplayUtils.dpToPx(87);
            rootView.setBackgroundResource(com.xyz.sollavo.R.drawable.a4x);
        }
        adapter = new ItemAdapter(context, items);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(5);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are dropped while an operation started through the callback is still
                // running.
                if (!itemsEnabled) {
                    return;
                }
                if (listener != null) {
                    // The position indexes the same list the adapter displays, so it picks the
                    // tapped item.
                    FaceInfo item = items.get(position);
                    listener.onItemChosen(item, new EmojiRepository.OptionCallback() {
                        @Override
                        public void onStarted() {
                            setItemsEnabled(false);
                        }

                        @Override
                        public void onFinished() {
                            setItemsEnabled(true);
                        }
                    });
                }
                // Runs whether or not a listener is set, and right after onItemChosen returns.
                dismiss();
            }
        });
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // A zero dim amount leaves the content behind the dialog undimmed.
        params.dimAmount = 0f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtils.dpToPx(87);
        window.setAttributes(params);
        window.setWindowAnimations(com.xyz.sollavo.R.style.g);
        setCanceledOnTouchOutside(true);
    }

    public void setItemsEnabled(boolean itemsEnabled) {
        this.itemsEnabled = itemsEnabled;
        // Redrawing the grid makes getView apply or clear the grayscale filter on every visible
        // icon.
        adapter.notifyDataSetChanged();
    }

    /**
     * The callback lets the receiver report when its work starts and finishes, which disables and
     * re-enables the items.
     */
    public interface ItemChosenListener {
        void onItemChosen(FaceInfo item, EmojiRepository.OptionCallback callback);
    }

    public class ItemAdapter extends BaseAdapter {
        private Context context;
        private List<FaceInfo> items;

        public ItemAdapter(Context context, List<FaceInfo> items) {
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
            ViewHolder viewHolder;
            View view;
            FaceInfo item = items.get(position);
            // Reuses the holder stored in a recycled view's tag, so views are only inflated when
            // no recycled view is supplied.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(com.xyz.sollavo.R.layout.hh, null);
                viewHolder.icon = view.findViewById(com.xyz.sollavo.R.id.h7);
                viewHolder.label = view.findViewById(com.xyz.sollavo.R.id.h8);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Four specific item names get fixed display labels, and any other name is shown
            // unchanged.
            String name = TextUtils.equals("yaoshaizi", item.getName()) ? "摇骰子" : TextUtils.equals("yaohaoji", item.getName()) ? "摇号机" : TextUtils.equals("zhenxinhua", item.getName()) ? "真心话" : TextUtils.equals("shitoujiandaobu", item.getName()) ? "猜拳" : item.getName();
            viewHolder.label.setText(name);
            // The fallback drawable is shown when the cover image fails to load.
            ImageLoader.loadImageWithError(context, viewHolder.icon, item.getCover(), com.xyz.sollavo.R.drawable.mm);
            // Disabled items are shown in grayscale
            if (itemsEnabled) {
                // The filter must be cleared explicitly, because a recycled view may still carry
                // the grayscale filter.
                viewHolder.icon.setColorFilter(null);
            } else {
                ColorMatrix matrix = new ColorMatrix();
                // A saturation of 0 removes all color and leaves only brightness.
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                viewHolder.icon.setColorFilter(filter);
            }
            return view;
        }

        public class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }
}
