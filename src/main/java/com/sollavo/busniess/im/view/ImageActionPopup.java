/*
 * Shows a popup above an anchor view that previews a FaceInfo image and offers confirm, report and
 * cancel actions. The constructor fixes the mode and listener and sizes the window. showAt stores
 * the item and arrow side, picks the arrow drawable and horizontal offset, loads the image and
 * places the popup. onClick sends the stored item to the listener for confirm or cancel and then
 * dismisses. Report instead swaps the panel for the cancel text in place. Mode 0 shows the main
 * panel at 202dp tall; any other mode hides it at 161dp.
 */
package com.sollavo.busniess.im.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.DisplayUtils;
import elvemex.FaceInfo;
import elvemex.ResourceUtils;

public class ImageActionPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * These defaults match the non-zero-mode size, and setupSize overwrites both before the window
     * is sized.
     */
    private int popupWidth = DisplayUtils.dpToPx(152);
    private int popupHeight = DisplayUtils.dpToPx(161);
    private RelativeLayout mainPanel;
    private TextView confirmText;
    private TextView reportText;
    private TextView cancelText;
    private int mode;
    private View arrowView;
    private ImageView image;
    private int arrowPosition;
    private ActionListener listener;
    private FaceInfo item;

    public ImageActionPopup(Context context, int mode, ActionListener listener) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        // Focusable, outside-touchable and a background drawable together let a touch outside the
        // popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ResourceUtils.getDrawable(im.zego.lyricview.R.drawable.trans_1px));
        initViews();
        setupSize();
    }

    private void initViews() {
        // Inflated with no parent, so the window size comes from setupSize rather than from the
        // layout's root.
        View rootView = LayoutInflater.from(context).inflate(R.layout.mx, null, false);
        setContentView(rootView);
        arrowView = rootView.findViewById(R.id.a6t);
        image = rootView.findViewById(R.id.h7);
        mainPanel = rootView.findViewById(R.id.a18);
        confirmText = rootView.findViewById(R.id.zp);
        reportText = rootView.findViewById(R.id.fb);
        cancelText = rootView.findViewById(R.id.e3);

        confirmText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

    }

    private void setupSize() {
        if (mode == 0) {
            popupWidth = DisplayUtils.dpToPx(152);
            popupHeight = DisplayUtils.dpToPx(202);

            mainPanel.setVisibility(View.VISIBLE);
            // The cancel text starts hidden in both modes and appears only after report is tapped.
            cancelText.setVisibility(View.GONE);
        } else {
            popupWidth = DisplayUtils.dpToPx(152);
            popupHeight = DisplayUtils.dpToPx(161);

            mainPanel.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
        }
        setWidth(popupWidth);
        setHeight(popupHeight);
    }

    public void showAt(View anchorView, int arrowPosition, FaceInfo item) {
        // Without an item nothing is shown, and the previous item and arrow position stay in
        // place.
        if (item == null) return;

        this.arrowPosition = arrowPosition;
        this.item = item;

        int offset;
        // Position 0 places the popup 3dp right of the anchor's left edge, because subtracting a
        // negative offset adds to x. Any other value shifts it 85dp left. For example, on a 2x
        // screen an anchor at x=300px gives 306px or 130px.
        if (arrowPosition == 0) {
            offset = -DisplayUtils.dpToPx(3);
            if (mode == 0) {
                arrowView.setBackgroundResource(R.drawable.a5e);
            } else {
                arrowView.setBackgroundResource(R.drawable.a5d);
            }
        } else {
            offset = DisplayUtils.dpToPx(85);
            if (mode == 0) {
                arrowView.setBackgroundResource(R.drawable.a5h);
            } else {
                arrowView.setBackgroundResource(R.drawable.a5g);
            }
        }
        ImageLoader.load(context, image, item.getUrl(), R.drawable.mm);

        int[] xy = new int[2];
        anchorView.getLocationOnScreen(xy);
        // The vertical position puts the popup's bottom 5dp above the anchor's top edge on screen.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, xy[0] - offset, xy[1] - popupHeight - DisplayUtils.dpToPx(5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e3:
                if (listener != null) {
                    // The listener receives the item stored by the last showAt.
                    listener.onCancel(item);
                }
                dismiss();
                break;
            case R.id.fb:
                // Report keeps the popup open and shows the cancel text with an arrow for the same
                // side. update() re-applies the window state, and the height stays as set.
                mainPanel.setVisibility(View.GONE);
                cancelText.setVisibility(View.VISIBLE);
                if (arrowPosition == 0) {
                    arrowView.setBackgroundResource(R.drawable.a5f);
                } else {
                    arrowView.setBackgroundResource(R.drawable.a5i);
                }
                update();
                break;
            case R.id.zp:
                if (listener != null) {
                    listener.onConfirm(item);
                }
                dismiss();
                break;
        }
    }

    public interface ActionListener {
        public void onConfirm(FaceInfo item);
        public void onCancel(FaceInfo item);
    }
}
