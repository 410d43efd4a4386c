/*
 * Bottom-anchored share dialog that lays itself out on construction and then handles taps on five
 * share targets. show(LiveRoomInfo) stores the room and its subLiveType, shows the dialog, and
 * logs a show event for each target code. Each tap logs a close event for its code, with the same
 * live-type parameter, and then dismisses the dialog. The two WeChat targets reach the callback
 * only when WxApiHelper reports isInstalled, QQ and copy-link go straight to it, and the app
 * target opens a contact picker instead.
 */
package elvemex

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.xyz.wowokaihei.R
import im.zego.lyricview.R as LibR

class ShareDialog2 : BaseDialog, View.OnClickListener {
    private var shareInfo: LiveRoomInfo? = null
    private var callback: ShareCallback? = null
    private var subLiveType = 0

    /**
     * Defaults to the R.style.ne theme. initView runs in the two-argument constructor, so every
     * instance is inflated and sized as soon as it is built.
     */
    constructor(context: Context) : this(context, R.style.ne)
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.e6, null)
        setContentView(view)
        // The background height follows screen height, so a 2250 px screen gives 2250*567/1125 =
        // 1134 px. Multiplying before dividing keeps the integer result exact here.
        val screenHeight: Int = ScreenUtils.getScreenHeight(mContext)
        val ivBg = findViewById<ImageView>(LibR.id.iv_share_bg)
        // If the background view is absent, the params are null and the height change is skipped.
        val layoutParams: ViewGroup.LayoutParams? = ivBg?.getLayoutParams()
        // Background keeps a 1125:567 aspect ratio
        layoutParams?.height = screenHeight * 567 / 1125
        findViewById<ImageView>(LibR.id.iv_share_bg)?.setLayoutParams(layoutParams)
        configureWindow()
        findViewById<LinearLayout>(LibR.id.ll_share_wechat)?.setOnClickListener(this)
        findViewById<LinearLayout>(LibR.id.ll_share_wechat_zone)?.setOnClickListener(this)
        findViewById<LinearLayout>(LibR.id.ll_share_qq)?.setOnClickListener(this)
        findViewById<LinearLayout>(LibR.id.ll_share_copy_link)?.setOnClickListener(this)
        findViewById<LinearLayout>(LibR.id.ll_share_app)?.setOnClickListener(this)
    }

    /**
     * Pins the dialog to the bottom at full width and 152 dp tall, with no dimming behind it.
     * Nothing happens when there is no window.
     */
    private fun configureWindow() {
        val window: Window? = getWindow()
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = DensityUtils.dpToPx(152f)
            layoutParams.dimAmount = 0f
            window.setWindowAnimations(R.style.g)
            window.setAttributes(layoutParams)
        }
    }

    /**
     * Taps on unknown ids skip the logging and only dismiss. Forwarded taps do nothing if
     * setCallback was never called.
     */
    override fun onClick(v: View) {
        when(v.id) {
            LibR.id.ll_share_wechat -> {
                shareWithLogin("weChat")
                reportShare(false, "100000316")
            }
            LibR.id.ll_share_wechat_zone -> {
                shareWithLogin("weChatZone")
                reportShare(false, "100000317")
            }
            LibR.id.ll_share_qq -> {
                callback?.onShare("qq")
                reportShare(false, "100000318")
            }
            LibR.id.ll_share_copy_link -> {
                callback?.onShare("link")
                reportShare(false, "100000319")
            }
            LibR.id.ll_share_app -> {
                // The picker gets whatever shareInfo show(LiveRoomInfo) stored, which is still null
                // if the dialog was shown without it.
                ContactPickerDialog(mContext).showPicker(shareInfo)
                reportShare(false, "100000315")
            }
        }
        dismissIfAlive()
    }

    /**
     * Dismisses only while the context is an Activity that is not finishing; with any other
     * context the dialog stays open.
     */
    private fun dismissIfAlive() {
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            dismiss()
        }
    }

    /**
     * The room is stored even when the context is not a live Activity. In that case nothing is
     * shown or logged.
     */
    fun show(liveRoomInfo: LiveRoomInfo) {
        shareInfo = liveRoomInfo
        subLiveType = liveRoomInfo.subLiveType
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            show()
            reportShare(true, "100000315")
            reportShare(true, "100000316")
            reportShare(true, "100000317")
            reportShare(true, "100000318")
            reportShare(true, "100000319")
        }
    }

    interface ShareCallback {
        fun onShare(type: String)
    }

    fun setCallback(callBack: ShareCallback) {
        callback = callBack
    }

    /**
     * Empty codes are dropped. isShow chooses logShow or logClose, and both are tagged with
     * getLiveTypeParam().
     */
    private fun reportShare(isShow: Boolean, code: String) {
        if (code.isNotEmpty()) {
            if (isShow) {
                ActivityLogger2.logShow(code, getLiveTypeParam())
            } else {
                ActivityLogger2.logClose(code, getLiveTypeParam())
            }
        }
    }

    /**
     * Maps subLiveType 1 to "1" and 2 to "2"; any other value, including the default 0, gives an
     * empty string.
     */
    private fun getLiveTypeParam(): String {
        when (subLiveType) {
            1 -> return "1"
            2 -> return "2"
        }
        return ""
    }

    /**
     * When isInstalled is false, the toast R.string.p5 is shown and the callback is not called.
     * onClick still dismisses afterwards.
     */
    private fun shareWithLogin(type: String) {
        if (WxApiHelper.getInstance(mContext).isInstalled()) {
            callback?.onShare(type)
        } else {
            ToastUtils.showToast(R.string.p5)
        }
    }
}
