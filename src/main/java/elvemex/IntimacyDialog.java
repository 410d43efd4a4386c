/*
 * Shows a centered dialog with the intimacy score and the progress to the next level, both
 * avatars, the coin progress for rescuing a heart, and a 7-column grid of heart states. The
 * constructor inflates the layout, finds the views and sizes the window, then fills every view
 * from the one CpInfo passed in. bindData must run after initViews because it writes to the views
 * found there. Clicks go to onClick, which either closes the dialog or opens the rules page.
 */
package elvemex;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.widget.GridSpacingDecoration;

import im.zego.lyricview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 亲密度弹窗
 */

public class IntimacyDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleText;
    private ProgressBar intimacyBar;
    private TextView progressText;
    private TextView levelText;
    private RecyclerView heartList;
    private TextView rescueStatusText;
    private TextView coinText;
    private ImageView otherAvatar;
    private ImageView cpAvatar;
    private TextView closeButton;
    private ImageView rescueButton;
    private Context context;
    private CpInfo info;

    public IntimacyDialog(Context context, CpInfo info) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.info = info;
        initViews();
        bindData();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.dz, null);
        setContentView(view);

        titleText = view.findViewById(com.xyz.wowokaihei.R.id.title);
        intimacyBar = view.findViewById(com.xyz.wowokaihei.R.id.a21);
        progressText = view.findViewById(com.xyz.wowokaihei.R.id.a20);
        levelText = view.findViewById(com.xyz.wowokaihei.R.id.fc);
        heartList = view.findViewById(com.xyz.wowokaihei.R.id.a7b);
        rescueStatusText = view.findViewById(com.xyz.wowokaihei.R.id.ahy);
        coinText = view.findViewById(com.xyz.wowokaihei.R.id.ahx);
        otherAvatar = view.findViewById(com.xyz.wowokaihei.R.id.ih);
        cpAvatar = view.findViewById(com.xyz.wowokaihei.R.id.ac2);
        closeButton = view.findViewById(com.xyz.wowokaihei.R.id.e1);
        rescueButton = view.findViewById(com.xyz.wowokaihei.R.id.st);

        // The bar's maximum is the intimacy so far plus what is still needed, so a progress of
        // intimacy fills it by the share already reached. For example, 35 and 65 give a max of
        // 100, and bindData later sets progress 35.
        int totalProgress = info.getIntimacy() + info.getToNextLevelIntimacy();
        intimacyBar.setMax(totalProgress);

        closeButton.setOnClickListener(this);
        rescueButton.setOnClickListener(this);

        configureWindow();
    }

    private void bindData() {
        String otherAvatarUrl = info.getOther() != null ? info.getOther().getHeadImage() : "";
        int intimacy = info.getIntimacy();
        int toNextLevel = info.getToNextLevelIntimacy();
        // The level is the cp type parsed as a number, with -1 passed as the fallback when there
        // is no cp. The next level shown is this value plus one.
        int currentLevel = info.getCp() != null ? StringHelper.toIntOrDefault(info.getCp().getCpType(), -1) : -1;
        String currentLevelText = CpTypes.getDescription(currentLevel);
        String nextLevelText = CpTypes.getDescription(currentLevel + 1);
        String highestLevel = info.getCp() != null ? info.getCp().getHighestLevel() : "";

        // 设置标题文本
        String titleStr = "亲密度 " + intimacy + "℃";
        SpannableStringBuilder titleSpan = new SpannableStringBuilder(titleStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.parseColor("#FE4F94"));
        // The prefix "亲密度 " is four characters, so coloring from index 4 to the end covers the
        // number and the degree sign; for example, intimacy 35 gives a span over "35℃", indexes 4
        // to 7.
        titleSpan.setSpan(colorSpan, 4, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(titleSpan);

        // 设置进度文本
        String progressStr = "当前进度" + intimacy + "℃/" + (intimacy + toNextLevel) + "℃";
        SpannableStringBuilder progressSpan = new SpannableStringBuilder(progressStr);
        ForegroundColorSpan progressColorSpan = new ForegroundColorSpan(ResourceUtils.parseColor("#FE4F94"));
        // The span skips the four-character prefix "当前进度" and ends one past the digits so that ℃
        // is included; for example, intimacy 35 with 65 to go gives "当前进度35℃/100℃", colored from 4
        // to 7.
        progressSpan.setSpan(progressColorSpan, 4, String.valueOf(intimacy).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressText.setText(progressSpan);

        // 设置等级文本
        if (TextUtils.equals("1", highestLevel)) {
            levelText.setText("已升至最高等级" + currentLevelText);
        } else {
            // Math.max keeps a negative remaining amount from showing, so the text reads 0 at
            // worst.
            levelText.setText("还差" + Math.max(toNextLevel, 0) + "℃，升级至Lv" + (currentLevel + 1) + "." + "唯一" + nextLevelText);
        }

        // 加载头像
        ImageLoader.load(context, otherAvatar, otherAvatarUrl, (float) DensityUtils.dpToPx(2),
                ResourceUtils.getColor2(R.color.white));
        ImageLoader.load(context, cpAvatar,
                AccountManager.getInstance(context).getHeadImg(), (float) DensityUtils.dpToPx(2),
                ResourceUtils.getColor2(R.color.white));

        // 设置进度条
        intimacyBar.setProgress(intimacy);

        // 设置金币文本
        int curCoin = info.getCurCoin();
        int targetCoin = info.getTargetCoin();
        String coinStr = curCoin + "/" + targetCoin + "金币";
        SpannableStringBuilder coinSpan = new SpannableStringBuilder(coinStr);
        ForegroundColorSpan coinColorSpan = new ForegroundColorSpan(ResourceUtils.parseColor("#FE4F94"));
        // Only the current coin digits are colored; for example, 120 of 500 gives "120/500金币" with
        // indexes 0 to 3 highlighted.
        coinSpan.setSpan(coinColorSpan, 0, String.valueOf(curCoin).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinText.setText(coinSpan);

        if (curCoin < targetCoin) {
            rescueStatusText.setText("送礼抢救小心心");
        } else {
            rescueStatusText.setText("小心心抢救成功");
        }

        // 设置心形网格
        int heartNum = info.getHeartNum();
        int totalHearts = info.getTotalHeartNum();
        List<String> heartStatus = new ArrayList<>();
        // Each heart from 1 to the total gets a status. Hearts before heartNum get "2". The heart
        // at heartNum gets "2" once coins reach the target and "1" while they fall short. Later
        // hearts get "0". With heartNum 3, 5 hearts and 120 of 500 coins, this gives 2, 2, 1, 0,
        // 0; a total of zero or less leaves the grid empty.
        for (int i = 1; i <= totalHearts; i++) {
            if (i < heartNum || (i == heartNum && curCoin >= targetCoin)) {
                heartStatus.add("2");
            } else if (i == heartNum && curCoin < targetCoin) {
                heartStatus.add("1");
            } else {
                heartStatus.add("0");
            }
        }

        ImageStatusAdapter heartAdapter = new ImageStatusAdapter(mContext, heartStatus);
        heartList.setLayoutManager(new GridLayoutManager(mContext, 7));
        int spacing = DensityUtils.dpToPx(12);
        // bindData runs only from the constructor, so this decoration is added once; both spacing
        // arguments are 12 dp.
        heartList.addItemDecoration(new GridSpacingDecoration(7, spacing, spacing));
        heartList.setAdapter(heartAdapter);

        // The rescue button shows only when BlackGroupManager reports true, and its show event is
        // logged under the same id that onClick uses for the click.
        if (BlackGroupManager.isBlackGroup()) {
            rescueButton.setVisibility(View.VISIBLE);
            ActivityLogger2.logShow("100000377");
        } else {
            rescueButton.setVisibility(View.GONE);
        }
    }

    private void configureWindow() {
        Window window = getWindow();
        // The null check skips all sizing when no window is available.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window is fixed at 290 dp wide with its height wrapping the content; it is
            // centered, and the background behind it is dimmed to 0.4.
            layoutParams.width = DensityUtils.dpToPx(290);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setDimAmount(0.4F);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.xyz.wowokaihei.R.id.e1) {
            dismiss();
        } else if (viewId == com.xyz.wowokaihei.R.id.st) {
            AgreementNavigator.open(mContext, ApiUrls.rulePopupUrl);
            ActivityLogger2.logClick("100000377");
        }
    }
}
