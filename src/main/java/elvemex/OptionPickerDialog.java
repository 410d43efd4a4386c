/*
 * Bottom sheet dialog that shows a title and a three-column grid of options, both taken from one
 * GameInfo. The constructor builds the views before binding data, so bindData can assume they
 * exist. Tapping an option passes its position and model to the caller's listener and then closes
 * the dialog.
 */
package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.GridSpacingItemDecoration;

import im.zego.lyricview.R;

public class OptionPickerDialog extends BaseDialog {
    private TextView titleView;
    private RecyclerView optionList;
    private GameInfo pickerData;
    private OnItemClickListener<GameInfo> listener;
    private Context context;
    private CategoryAdapter adapter;

    public OptionPickerDialog(Context context, GameInfo pickerData, OnItemClickListener<GameInfo> listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.pickerData = pickerData;
        this.listener = listener;
        initView();
        bindData();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.g6, null);
        setContentView(contentView);

        titleView = contentView.findViewById(R.id.tv_title);
        optionList = contentView.findViewById(com.xyz.wowokaihei.R.id.a7i);

        applyWindowParams();
    }

    private void bindData() {
        titleView.setText(pickerData.getTitle());

        optionList.setLayoutManager(new GridLayoutManager(context, 3));
        // Splits the space left after 16 dp side padding and three 104 dp cells over the two gaps;
        // if dpToPx(16) is 48 and dpToPx(104) is 312 on a 1080 px screen, that is (1080 - 96 -
        // 936) / 2 = 24 px.
        int horizontalMargin = (ScreenUtils.getScreenWidth(context) - DpUtils.dpToPx(16) * 2 - DpUtils.dpToPx(104) * 3) / 2;
        optionList.addItemDecoration(new GridSpacingItemDecoration(3, DpUtils.dpToPx(15), horizontalMargin));

        adapter = new CategoryAdapter(context, pickerData.getOptionList(), new OnItemClickListener<GameInfo>() {
            @Override
            public void accept(int position, GameInfo model) {
                // A null listener is allowed, and the dialog still closes after the tap.
                if (listener != null) {
                    listener.accept(position, model);
                }
                dismiss();
            }
        });

        adapter.setSelectedItem(pickerData);
        optionList.setAdapter(adapter);
    }

    private void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // The width is the screen width in pixels, not MATCH_PARENT.
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
        window.setWindowAnimations(com.xyz.wowokaihei.R.style.g);
        // Touching outside the sheet cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
    }

}
