/*
 * Shows a centered dialog, 290dp wide, in which the user types a four-character code that is
 * checked against a stored password. Callers open it with showWithPassword, which stores the
 * password and listener before showing the dialog. When an entry reaches four characters, a match
 * runs the listener and dismisses the dialog. A mismatch shows the hint and clears the field. Both
 * show and dismiss do nothing unless the context is an Activity that is not finishing.
 */
package elvemex

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.sollavo.busniess.youngster.VerificationCallbacks
import com.xyz.wowokaihei.R

/**
 * 密码输入对话框组件
 * 功能：弹出密码输入框，验证后执行指定操作
 */
class PasswordDialog : BaseDialog {

    // 接口定义：当密码验证通过时的回调
    fun interface OnPasswordVerifiedListener {
        fun onVerified()
    }

    /**
     * Null until showWithPassword sets it, and while it is null every four-character entry counts
     * as a mismatch.
     */
    private var password: String? = null          // 正确的密码
    private var inputText: String? = null        // 用户输入的文本
    /**
     * Nullable, so a match with no listener only closes the dialog.
     */
    private var callback: OnPasswordVerifiedListener? = null  // 验证通过后的回调

    /**
     * 创建对话框（使用默认样式）
     * @param context 上下文
     */
    constructor(context: Context) : this(context, R.style.ne)

    /**
     * 创建对话框（指定样式）
     * @param context 上下文
     * @param themeResId 对话框样式ID
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        // Runs during construction, so the views and input listener exist before showWithPassword
        // is called.
        initViews()
    }

    /**
     * 初始化对话框界面
     */
    private fun initViews() {
        // 加载布局文件
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.ep, null)
        setContentView(contentView)
        setupWindow()

        // 设置输入框变化监听
        findViewById<com.sollavo.busniess.youngster.VerificationCodeEditText?>(
            R.id.vf_input_pass_id
        )?.setOnVerificationCodeChangedListener(object : VerificationCallbacks.VerificationCodeListener {
            override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
                inputText = text.toString()
                // Empty text leaves the hint as it was, while lengths one to three hide it again.
                if (!TextUtils.isEmpty(inputText)) {
                    // 当输入4个字符时进行验证
                    if (inputText?.length == 4) {
                        // Example: with password "1234", typing "1234" runs the listener and
                        // closes the dialog. Typing "1235" shows the hint and empties the field so
                        // entry starts over.
                        if (TextUtils.equals(inputText, password)) {
                            // 验证通过
                            // 执行回调
                            callback?.onVerified()
                            // 关闭对话框
                            dismiss()
                        } else {
                            // 验证失败
                            // 显示错误提示
                            findViewById<TextView?>(R.id.tv_input_pass_hint)?.visibility = View.VISIBLE
                            // 清空输入框，让用户重新输入
                            findViewById<com.sollavo.busniess.youngster.VerificationCodeEditText?>(
                                R.id.vf_input_pass_id
                            )?.setText("")
                        }
                    } else {
                        // 隐藏错误提示
                        findViewById<TextView?>(R.id.tv_input_pass_hint)?.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onCodeChanged(code: CharSequence) {
                // This only records the code, and all checking happens in onTextChanged.
                inputText = code.toString()
            }
        })

        // 设置关闭按钮点击事件
        findViewById<ImageView?>(R.id.iv_close_room)?.setOnClickListener {
            // Goes through the guarded dismiss, so the input is cleared as well.
            dismiss()
        }
    }

    /**
     * 设置窗口样式
     */
    private fun setupWindow() {
        // 获取窗口对象
        val window = window
        // 设置窗口大小
        window?.let {
            val lp = it.attributes
            // Converted from dp so the width stays the same across screen densities.
            lp.width = DensityUtils.dp2px(290f)  // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT  // 高度自适应
            lp.gravity = Gravity.CENTER  // 居中显示
            it.attributes = lp
        }

        // 设置点击外部不可关闭
        setCanceledOnTouchOutside(false)
    }

    /**
     * 显示密码输入对话框
     * @param password 正确的密码
     * @param callback 验证通过后的回调
     */
    fun showWithPassword(password: String, callback: OnPasswordVerifiedListener?) {
        this.password = password
        this.callback = callback
        // Goes through the overridden show, so nothing appears if the Activity is finishing, yet
        // the password and listener are still stored.
        show()
    }

    /**
     * 显示对话框（安全处理）
     */
    override fun show() {
        // Any context that is not an Activity makes this a no-op, as does a finishing Activity.
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            super.show()
        }
    }

    /**
     * 隐藏对话框
     */
    override fun dismiss() {
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            // Clearing before dismissal means the next show starts with an empty field.
            clearCodeInput(findViewById<com.sollavo.busniess.youngster.VerificationCodeEditText?>(
                R.id.vf_input_pass_id
            ))
            super.dismiss()
        }
    }

    private fun clearCodeInput(input: com.sollavo.busniess.youngster.VerificationCodeEditText?) {
        input?.setText("")
    }
}
