/*
 * Shows a small popup holding one copy icon, centred above an anchor view. showAt stores the text
 * and positions the popup. Tapping the icon copies that text to the clipboard, shows a toast if
 * the copy succeeded, then dismisses.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.xyz.wowokaihei.R;

public class CopyPopupWindow extends PopupWindow {
    /**
     * Set by each showAt call and read by the click listener; if it is null or empty, a tap only
     * dismisses.
     */
    private String copyText;

    public CopyPopupWindow(Context context){
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.bn,null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable and a non-null background lets a tap outside
        // the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView copyIv = contentView.findViewById(R.id.p_);
        copyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringHelper.isEmptyOrNull(copyText)) {
                    //复制
                    boolean copy = SystemUtils.copyToClipboard(context, copyText);
                    if (copy) {
                        ToastUtils.show("复制成功");
                    }
                }
                dismiss();
            }
        });
    }

    public void showAt(View view,String copyText) {
        try {
            this.copyText = copyText;
            View contentView = getContentView();
            // The popup is not yet shown, so its content is measured here from the WRAP_CONTENT
            // width and height to learn its size.
            contentView.measure(MeasureSpecUtils.toMeasureSpec(getWidth()), MeasureSpecUtils.toMeasureSpec(getHeight()));
            int contentViewWidth = contentView.getMeasuredWidth();
            // Centres the popup on the anchor: a 200px anchor and an 80px popup give (200 - 80) /
            // 2 = 60.
            int offsetX = (int) (((view.getMeasuredWidth() - contentViewWidth)/2f));
            // A drop-down sits below the anchor, so moving up by both heights puts it above: a
            // 40px popup over a 50px anchor gives -90.
            int offsetY = -(contentView.getMeasuredHeight() + view.getHeight());
            PopupWindowCompat.showAsDropDown(this, view, offsetX, offsetY,Gravity.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing are printed and not rethrown, so a failed dismiss never
        // reaches the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
