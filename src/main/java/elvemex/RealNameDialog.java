/*
 * Centered dialog telling the user that real-name verification is needed; confirm opens the face
 * verification screen and cancel or a tap outside closes it. The constructor inflates and styles
 * the views, sets the window, and only then fills the text, because initViews is what assigns
 * tvContent.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvavan.WoWoActAppFaceVerifyIncome;

import im.zego.lyricview.R;

/**
 * 领收益 实名认证弹框
 */
public class RealNameDialog extends BaseDialog implements View.OnClickListener {

	private TextView tvContent;
	private final Context context;

	/**
	 * Uses the common_dialog style; the context is kept for inflating and for starting the
	 * verification screen.
	 */
	public RealNameDialog(Context context) {
		super(context, R.style.common_dialog);
		this.context = context;
		initViews();
		setupContent();
	}

	private void initViews() {
		// The layout comes from the app's R, while the view ids and styles come from the library's
		// R class.
		View root = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.oa, null);
		setContentView(root);
		tvContent = root.findViewById(R.id.tv_content);
		TextView tvDetermine = root.findViewById(R.id.tv_determine);
		TextView tvCancel = root.findViewById(R.id.tv_cancel);
		// 确定按钮背景 - 黄色实心
		tvDetermine.setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor("#FED322"), DpUtils.dpToPx(23.5F)));
		// 取消按钮背景 - 灰色描边
		tvCancel.setBackground(DrawableUtils.createRoundedStrokedDrawable(Color.TRANSPARENT, Color.parseColor("#A1A3A9"), DpUtils.dpToPx(23.5F), DpUtils.dpToPx(0.5f)));
		tvDetermine.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		// Runs after setContentView, so the window exists and its attributes can be changed.
		setupWindow();
	}

	private void setupContent() {
		tvContent.setText("实名认证后才可以操作哦");
	}


	private void setupWindow() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams windowAttr = dialogWindow.getAttributes();
		windowAttr.gravity = Gravity.CENTER;
		// Wrap-content width and height let the layout set the dialog size rather than filling the
		// screen.
		windowAttr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowAttr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(windowAttr);
		dialogWindow.setWindowAnimations(R.style.animation_translucent_translate);
		setCanceledOnTouchOutside(true);
	}


	@Override
	public void onClick(View v) {
		// Taps that ClickGuard rejects are ignored for both buttons.
		if (!ClickGuard.isAllowed()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.tv_cancel) {
			dismiss();
			return;
		}
		if (id == R.id.tv_determine) {
			// The screen is launched from the dialog's context before the dialog closes; ids other
			// than the two buttons do nothing.
			ActivityLauncher.launch(context, WoWoActAppFaceVerifyIncome.class);
			dismiss();
			return;
		}
	}
}
