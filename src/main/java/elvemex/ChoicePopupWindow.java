/*
 * Shows a list of GiftComponent choices in a popup centred above an anchor view, with the
 * highlighted row picked by matching titles. setItems fills the adapter, and showAt measures the
 * content and places it. The listener hears when the popup shows, when an item is picked and on
 * every dismissal. Picking a row reports the item, then closes the popup. The panel type chooses
 * between two colour schemes for both the panel background and the rows.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.xyz.wowokaihei.R;

import java.util.List;

public class ChoicePopupWindow extends PopupWindow {
    private OnChoiceListener listener;
    private ItemAdapter adapter;

    @SuppressLint("WrongConstant")
    public ChoicePopupWindow(Context context, int panelType) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.my, null);
        setupList(contentView, panelType);
        setContentView(contentView);
        setWidth(DensityUtils.dpToPx(124));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup close it, which also
        // reaches the listener through dismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // levels.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void setupList(View root, int panelType) {
        RecyclerView recyclerView = root.findViewById(R.id.a2p);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(AppContext.getContext()));
        adapter = new ItemAdapter(panelType);
        recyclerView.setAdapter(adapter);
        // Dark panel types get one background and all others the second; rows follow the same
        // split in onBindViewHolder.
        if (ThemeUtils.isDarkTheme(panelType)) {
            root.setBackgroundResource(R.drawable.et);
        } else {
            root.setBackgroundResource(R.drawable.ez);
        }
    }

    public void setItems(GiftComponent selected, List<GiftComponent> items) {
        adapter.setData(selected, items);
        adapter.notifyDataSetChanged();
    }

    public void showAt(View anchor) {
        // An empty or unset list never shows a blank panel: an open popup is closed and nothing
        // else happens.
        if (adapter.getItemCount() == 0) {
            if (isShowing()) {
                dismiss();
            }
            return;
        }
        // Measuring first gives the content's size before layout, which the offsets below need;
        // the width is exactly 124dp and the height is left unconstrained.
        getContentView().measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
        // The x offset is half the width difference, e.g. a 124px popup over a 100px anchor shifts
        // left by 12. The signed difference keeps the popup centred whether it is wider or narrower
        // than the anchor. The y offset lifts the popup from below the anchor to
        // above it, with an 8dp gap.
        PopupWindowCompat.showAsDropDown(this, anchor,
                (anchor.getWidth() - getContentView().getMeasuredWidth()) / 2,
                -(getContentView().getMeasuredHeight() + anchor.getHeight()) - DensityUtils.dpToPx(8),
                Gravity.START);
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED, where the size part is ignored; any other value, such as
     * the 124dp width, becomes an EXACTLY spec of that size.
     */
    private static int toMeasureSpec(int value) {
        int mode = value == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(value), mode);
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public interface OnChoiceListener {
        void onShown();

        void onItemSelected(GiftComponent item);

        void onDismiss();
    }

    /**
     * Binds each GiftComponent to a row holding its title and count; it stores the caller's list
     * reference, so later changes to that list show on the next rebind.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        private List<GiftComponent> items;
        private GiftComponent selectedItem;
        private final int lineHeight = DensityUtils.dpToPx(0.5f);
        private final int cornerRadius = DensityUtils.dpToPx(6);
        private final int panelType;

        public ItemAdapter(int panelType) {
            this.panelType = panelType;
        }

        /**
         * Only stores values; callers must then call notifyDataSetChanged, as setItems does.
         */
        public void setData(GiftComponent selected, List<GiftComponent> items) {
            this.items = items;
            this.selectedItem = selected;
        }

        @Override
        public ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b5, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final GiftComponent item = items.get(position);
            if (item == null) return;

            // Both branches bind the same way; only the text and highlight colours depend on the
            // panel type.
            if (ThemeUtils.isDarkTheme(panelType)) {
                holder.titleView.setTextColor(Color.parseColor("#111111"));
                holder.subtitleView.setTextColor(Color.parseColor("#666666"));
                // Selection is matched by title, so every row whose title equals the selected
                // one's is highlighted, and a null selection highlights none.
                if (selectedItem != null && TextUtils.equals(item.getTitle(), selectedItem.getTitle())) {
                    // Selected state
                    holder.rootLayout.setBackground(
                            DrawableUtils.createRoundedStrokedDrawable(
                                    0x1A8C76FF,
                                    0xFF8C76FF,
                                    cornerRadius,
                                    lineHeight
                            )
                    );
                } else {
                    holder.rootLayout.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
                }
            } else {
                holder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.subtitleView.setTextColor(Color.parseColor("#CEDEFF"));
                if (selectedItem != null && TextUtils.equals(item.getTitle(), selectedItem.getTitle())) {
                    // Selected state
                    holder.rootLayout.setBackground(
                            DrawableUtils.createRoundedStrokedDrawable(
                                    0x1A8A75F7,
                                    0xFF8A75F7,
                                    cornerRadius,
                                    lineHeight
                            )
                    );
                } else {
                    holder.rootLayout.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
                }
            }
            holder.titleView.setText(item.getTitle());
            holder.subtitleView.setText(item.getCount());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears of the item before dismiss fires onDismiss. The adapter's
                    // own selection stays unchanged, so the highlight only moves if the listener
                    // calls setItems.
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                    dismiss();
                    // Rebinding redraws rows against whatever selection setData last stored.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null before setData counts as empty, which makes showAt hide the popup.
            return items != null ? items.size() : 0;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            RelativeLayout rootLayout;
            TextView titleView;
            TextView subtitleView;

            /**
             * Views are looked up once per holder and reused on each bind.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                rootLayout = itemView.findViewById(im.zego.lyricview.R.id.rl_root);
                titleView = itemView.findViewById(R.id.ahi);
                subtitleView = itemView.findViewById(R.id.ahc);
            }
        }
    }
}
