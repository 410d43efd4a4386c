/*
 * Centered dialog that lists warning labels from a MorePowerBean in a fixed two-column grid. On
 * confirm, it joins the selected labels with slashes and either posts them on the event bus or
 * sends them in a moderation request. setWarningInfo fills the grid and shows the dialog. onClick
 * and submitWarning read the same bean, so it must be set before any button is pressed.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.chatroom.bean.MorePowerBean;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权重告警Dialog
 */
public class PowerWarningDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView recyclerView;

    private PowerWarningAdapter adapter;
    private TextView confirmButton, cancelButton;
    /**
     * Shared with the adapter, so changes here show after notifyDataSetChanged.
     */
    private List<FlagLabel> items = new ArrayList<>();


    private MorePowerBean warningInfo;

    public PowerWarningDialog(Context context) {
        this(context, R.style.fh);
    }

    public PowerWarningDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.es, null);
        setContentView(layoutView);
        recyclerView = findViewById(R.id.a7f);
        confirmButton = findViewById(im.zego.lyricview.R.id.tv_confirm);
        cancelButton = findViewById(im.zego.lyricview.R.id.tv_cancel);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width less 50 dp, leaving a side margin; height wraps the content.
        lp.width = ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dpToPx(50);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);


        // Two columns per row, so five labels fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {

            //禁止滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        adapter = new PowerWarningAdapter(getContext(), items);

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setWarningInfo(MorePowerBean warningInfo) {
        this.warningInfo = warningInfo;
        // A null or empty list shows an error toast and leaves the dialog hidden. Items are
        // appended without clearing, so a second call adds its labels after the first set.
        if (warningInfo.getPowerWarningInfoList() != null && warningInfo.getPowerWarningInfoList().size() != 0) {
            items.addAll(warningInfo.getPowerWarningInfoList());
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast("数据异常");
            return;
        }

        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == im.zego.lyricview.R.id.tv_cancel) {
            dismiss();
        } else if (id == im.zego.lyricview.R.id.tv_confirm) {
            String desc = "";
            // items holds references to these same FlagLabel objects, so both lists carry the same
            // selection flags.
            List<FlagLabel> list = warningInfo.getPowerWarningInfoList();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    desc += list.get(i).getLabel() + "/";
                }
            }

            // With nothing selected, the dialog stays open after a toast.
            if (TextUtils.isEmpty(desc)) {
                ToastUtils.showToast("什么都没选呢");
                return;
            }

            // Drops the trailing slash: selecting labels A and C builds "A/C/" and sends "A/C".
            if (desc.endsWith("/")) {
                desc = desc.substring(0, desc.length() - 1);
            }

            submitWarning(desc);
            dismiss();
        }
    }

    private void submitWarning(String desc) {

        // For op code "1000000" no request is sent here: the text is stored on the bean, and the
        // bean is posted on the event bus with code 52.
        if (TextUtils.equals("1000000", warningInfo.getOpCode())) {
            warningInfo.setWarnContent(desc);
            EventBus.getDefault().post(52, warningInfo);
        } else {
            RoomRequests.sendModerationCommand(warningInfo.getmRoomId(),
                    warningInfo.getmAccId(), warningInfo.getOpCode(), warningInfo.getxMinute(), desc,
                    new ResultCallback2<String>() {
                        @Override
                        public void onError(int errno, String errmsg) {
                            // Shows the server's message when present, otherwise a fallback string
                            // resource.
                            if (!TextUtils.isEmpty(errmsg))
                                ToastUtils.showToast(errmsg);
                            else {
                                ToastUtils.showToast(R.string.ex);
                            }
                        }

                        @Override
                        public void onSuccess(String res) {

                        }
                    });
        }
    }
}
