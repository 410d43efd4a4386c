package elvemex

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView

import com.xyz.wowokaihei.R

/**
 * 通用确认对话框组件
 * 功能：弹出询问对话框，让用户选择确认或取消
 */
class ConfirmDialog : BaseDialog {

    // 事件监听接口
    interface Listener {
        /**
         * 用户点击确认时的回调
         */
        fun onConfirm()

        /**
         * 用户点击取消时的回调
         */
        fun onCancel()
    }

    /**
     * Null until showWithListener runs; before that, either button only dismisses.
     */
    private var listener: Listener? = null  // 事件监听器

    /**
     * 创建对话框（使用默认样式）
     * @param context 上下文
     */
    constructor(context: Context) : this(context, R.style.fh)

    /**
     * 创建对话框（指定样式）
     * @param context 上下文
     * @param themeResId 对话框样式ID
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        // 初始化对话框界面
        setupViews(context)
    }

    /**
     * 初始化对话框界面
     */
    private fun setupViews(context: Context) {
        // 加载布局文件
        val contentView = LayoutInflater.from(context).inflate(R.layout.c_, null)
        setContentView(contentView)
        setupWindow()

        // 设置确认按钮点击事件
        findViewById<TextView?>(ModuleR.id.tv_sure)?.setOnClickListener {
            // Dismiss comes first, so onConfirm runs with this dialog already closing.
            dismiss()  // 关闭对话框
            listener?.onConfirm()  // 执行回调
        }

        // 设置取消按钮点击事件
        findViewById<TextView?>(ModuleR.id.tv_cancel)?.setOnClickListener {
            dismiss()  // 关闭对话框
            listener?.onCancel()  // 执行回调
        }
    }

    /**
     * 设置窗口样式
     */
    private fun setupWindow() {
        // 获取窗口对象
        window?.let { window ->
            window.setGravity(Gravity.CENTER)  // 居中显示
            // 设置窗口大小和位置
            window.attributes = window.attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT  // 宽度自适应
                height = WindowManager.LayoutParams.WRAP_CONTENT  // 高度自适应
                gravity = Gravity.CENTER  // 居中显示
            }
        }
        // Tapping outside dismisses without calling onCancel; only the cancel button reports a
        // cancel.
        setCanceledOnTouchOutside(true)  // 允许点击外部关闭
    }

    /**
     * 显示对话框并设置事件监听器
     * @param listener 事件监听器
     */
    fun showWithListener(listener: Listener) {
        // Replaces any earlier listener, so each show reports to the latest one.
        this.listener = listener
        show()
    }
}
