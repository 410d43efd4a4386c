/*
 * Shows a non-cancelable confirmation dialog filled from a JSON body and closes it after a
 * countdown. showConfirm stores the callback and the body fields, resets the counter and calls
 * show, which schedules the first one-second tick on a main-looper Handler. Each tick lowers the
 * counter, refreshes the label and schedules the next tick until the counter reaches zero, then
 * dismisses. The click listeners read the stored fields when clicked, so they report the values
 * from the latest showConfirm call.
 */
package elvemex

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollavo.business.image.ImageLoader
import com.sollavo.common.view.widget.WoWoMediumBoldTextView
import com.xyz.wowokaihei.R
import org.json.JSONObject

/**
 * 倒计时确认弹窗
 * 15s倒计时结束后自动关闭
 */
class CountdownConfirmDialog(context: Context) : BaseDialog(context, R.style.ne) {

    private val defaultCountdown = 15
    /**
     * Reset to defaultCountdown on every showConfirm. With 15, the label reads (15s), then (14s)
     * after the first tick; the fifteenth tick reaches 0 and dismisses, about 15 seconds after
     * show.
     */
    private var remainingSeconds = defaultCountdown
    /**
     * Overwritten only when the body has sendUserInfo, so a body without it keeps the previous
     * sender's accid.
     */
    private var accid: String? = null
    
    /**
     * 回调接口
     */
    interface ConfirmCallback {
        fun onConfirm(groupType: String?, groupId: String?, accid: String?)
        fun onCancel(accid: String?)
    }

    private var callback: ConfirmCallback? = null

    private var roomId : String? = null
    private var groupType : String? = null
    private var groupId : String? = null

    /**
     * 倒计时Handler，每秒刷新剩余时间，归零后关闭弹窗
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            remainingSeconds--
            var tvShowTime = findViewById<TextView>(R.id.tv_show_time)
            if (tvShowTime != null){
                tvShowTime.text = "(" + remainingSeconds + "s)"
            }
            if (remainingSeconds >= 1) {
                // Clears any pending tick before queueing the next, so this path leaves only one
                // tick waiting.
                removeCallbacksAndMessages(null)
                sendEmptyMessageDelayed(0, 1000)
            } else {
                dismiss()
            }
        }
    }

    companion object {
        /**
         * 创建弹窗实例
         */
        fun create(context: Context): CountdownConfirmDialog {
            return CountdownConfirmDialog(context)
        }
    }

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.e0, null)
        setContentView(view)
        setupWindow()
        
        // Runs whenever the dialog is actually dismissed, which stops further ticks.
        setOnDismissListener {
            // 清理handler消息
            handler.removeCallbacksAndMessages(null)
        }

        // 取消按钮
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            // Cancel reports the sender's accid and then closes the dialog.
            callback?.onCancel(accid)
            dismiss()
        }
        
        // 确认按钮
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            // Confirm does not dismiss, so the dialog stays open until it is closed elsewhere or
            // the countdown reaches zero.
            callback?.onConfirm(groupType, groupId, accid)
        }
    }

    /**
     * 显示确认弹窗
     */
    fun showConfirm(body: JSONObject, callback: ConfirmCallback) {
        this.callback = callback
        remainingSeconds = defaultCountdown

        // 根据groupType设置文案
        groupType = body.optString("groupType")
        groupId = body.optString("groupId")
        // Only the exact value "1" selects the first text pair; any other value, or a missing
        // groupType, selects the second pair.
        if (TextUtils.equals("1", groupType)){
            findViewById<TextView>(R.id.tv_content)?.text = ResourceUtils.getString(R.string.mm)
            findViewById<TextView>(R.id.tv_confirm)?.text = ResourceUtils.getString(R.string.mu)
        } else {
            findViewById<TextView>(R.id.tv_content)?.text = ResourceUtils.getString(R.string.mn)
            findViewById<TextView>(R.id.tv_confirm)?.text = ResourceUtils.getString(R.string.mv)
        }

        roomId = body.optString("roomId")
        val sendUserInfo = body.optJSONObject("sendUserInfo")
        if (sendUserInfo != null){
             accid = sendUserInfo.optString("accid")
            val headImage = sendUserInfo.optString("headImage")
            val nickName = sendUserInfo.optString("nickName")
            findViewById<ImageView>(R.id.iv_avatar)?.let {
                ImageLoader.load(mContext, it, headImage, R.drawable.ml)
            }
            findViewById<WoWoMediumBoldTextView>(R.id.tv_user_name)?.text = nickName
        }
        findViewById<TextView>(R.id.tv_show_time)?.text = "(" + remainingSeconds + "s)"
        
        show()
    }

    /**
     * 设置窗口样式
     */
    private fun setupWindow() {
        // The window is 290dp wide, wraps its height and is centered. Neither an outside touch nor
        // the back key closes it, so it ends only through the buttons, the countdown or a dismiss
        // call.
        window?.let { window ->
            val layoutParams = window.attributes
            
            // 计算290dp对应的像素值
            layoutParams.width = DensityUtils.dpToPx(290f)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            
            window.attributes = layoutParams
        }
        // 设置点击外部不会消失
        setCanceledOnTouchOutside(false)
        // 设置不可取消（按返回键）
        setCancelable(false)
    }


    override fun show() {
        // Shows the dialog and starts ticking only for an Activity that is not finishing; for any
        // other context nothing is shown and no countdown starts.
        if(mContext is Activity) {
            if((mContext as Activity).isFinishing) return
            super.show()

            // 启动倒计时
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    override fun dismiss() {
        if(mContext is Activity) {
            // Uses the same guard as show: the dismiss is skipped unless the context is an
            // Activity that is not finishing.
            if((mContext as Activity).isFinishing) return
            super.dismiss()

            handler.removeCallbacksAndMessages(null)
        }
    }
}
