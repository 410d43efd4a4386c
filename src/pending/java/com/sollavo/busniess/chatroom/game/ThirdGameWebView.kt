/*
 * Hosts a third-party game page in a transparent WebView with JavaScript, DOM storage, a database
 * and an app cache enabled. It exposes one bridge object whose postMessage looks up a method on
 * ThirdGameJsInterface by reflection and runs it on the UI thread. Script text returned through
 * the callback is run back in the page. notifyStopGame is the host-side entry: it builds a JSON
 * payload, lets jsInterface.callMethod turn it into script, and sends that script to the page. All
 * outgoing script goes through evaluateOnUiThread, because bridge calls do not arrive on the main
 * thread.
 */
package com.sollavo.busniess.chatroom.game

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import com.sollavo.busniess.chatroom.manager.LiveRoomHolder
import com.sollavo.busniess.chatroom.manager.UserHolder

import org.json.JSONObject

/**
 * 三方游戏的 WebView。
 *
 * 三方 H5 经 `window.JSToNative.postMessage(JSON{method, ...})` 调用；
 * `method` 分发到 [ThirdGameJsInterface] 的同名 `@JavascriptInterface` 方法，
 * 结果再通过 `evaluateJavascript` 回调给页面。
 */
class ThirdGameWebView(private val activity: Activity) : WebView(activity) {

    /**
     * Declared before the init block, so it exists before the bridge is registered. It is given
     * this view so it can refer back to it.
     */
    private val jsInterface = ThirdGameJsInterface(activity, this)

    init {
        /**
         * 移除部分有漏洞的 JavascriptInterface
         */
        try {
            // Any failure here is only printed, and setup continues with the settings and the
            // bridge.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // 设置
        configureSettings()
        // 添加JavaScript脚本接口
        addJavascriptInterface(InnerJavascriptInterface(), "JSToNative")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }

        // 设置 Chrome 客户端
        setWebChromeClient(WebChromeClientImpl())
        // 设置 WebView 客户端
        setWebViewClient(WebViewClientImpl())
        // Both the color and the drawable are set transparent, so a page without its own
        // background shows the host UI behind it.
        setBackgroundColor(0)
        background = ColorDrawable(Color.TRANSPARENT)
    }

    /** 宿主监听游戏事件的回调，可不设置 */
    var mOnGameEventListeners: GameEventListener? = null

    /** 在UI线程执行 JS */
    private fun evaluateOnUiThread(js: String) {
        // JavascriptInterface methods run on a WebView background thread, and WebView calls must
        // be made on the UI thread. Script therefore runs directly when already on the main looper
        // and is posted with runOnUiThread otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJs(js)
        else activity.runOnUiThread { evaluateJs(js) }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun evaluateJs(js: String) {
        // The returned value is discarded through JsValueCallback. Older devices pass the same
        // string to loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, JsValueCallback)
        } else {
            loadUrl(js) // KitKat 以下用 loadUrl javascript 调用（兼容旧机）
        }
    }

    /** JS 返回结果回调，忽略返回值 */
    private object JsValueCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) { /* ignore */
        }
    }

    /**
     * 通知三方H5停止游戏。
     */
    fun notifyStopGame() {
        // The payload holds roomId and userId. callMethod receives the method name "stopGame" and
        // the payload text, and returns the script that is then run.
        val message = JSONObject()
        val liveRoomHolder = LiveRoomHolder.getInstance()
        message.put("roomId", liveRoomHolder.getRoomId())
        message.put("userId", UserHolder.getUserId())
        evaluateOnUiThread(jsInterface.callMethod("stopGame", message.toString()))
    }

    // ==================== WebView配置 ====================

    private fun configureSettings() {
        // One try covers all settings, so an exception from any call skips every setting after it.
        try {
            val webSettings = this.settings

            // JavaScript
            webSettings.javaScriptEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true

            // 缓存
            webSettings.domStorageEnabled = true   // 支持localStorage
            webSettings.databaseEnabled = true     // 打开本地数据库存储
            webSettings.allowFileAccess = true
            webSettings.useWideViewPort = true
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.setAppCacheEnabled(true)

            // The app cache lives in the app-private "cache" directory of the application context.
            // Long.MAX_VALUE sets no size limit from this code.
            val appCachePath = this.context.applicationContext
                .getDir("cache", Context.MODE_PRIVATE).path
            webSettings.setAppCachePath(appCachePath)
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE)

            val databasePath = context.getDir("database", Context.MODE_PRIVATE).path
            webSettings.databasePath = databasePath

            // 优先级
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)

            // 混合内容(http和https)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets some http subresources load inside an https page.
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // 滚动条
            this.isHorizontalScrollBarEnabled = false
            this.isVerticalScrollBarEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 对外暴露的 `@JavascriptInterface`；根据 JSON 中的 "method"，反射派发到
     * [ThirdGameJsInterface] 中带 `@JavascriptInterface` 的同名方法，
     * 结果经 GameMessageCallback.onMessage 回调本 WebView 执行 JS。
     */
    private inner class InnerJavascriptInterface {
        @JavascriptInterface
        @Keep
        fun postMessage(message: String) {
            val data = JSONObject(message)
            // optString returns "" when "method" is missing. The empty name then fails the
            // getMethod lookup, and that failure is caught below.
            val methodName = data.optString("method")
            methodName?.let {
                try {
                    // Only a public method named after "method" with parameters (JSONObject,
                    // GameMessageCallback) matches. For example, {"method":"stopGame"} calls
                    // jsInterface.stopGame(data, callback) with the whole JSON object.
                    val method = jsInterface.javaClass.getMethod(
                        methodName,
                        JSONObject::class.java,
                        GameMessageCallback::class.java
                    )
                    // A matching method without @JavascriptInterface is skipped silently, so only
                    // annotated methods can be reached from the page.
                    method.getAnnotation(JavascriptInterface::class.java)
                        ?: return@let
                    method.isAccessible = true
                    // The call is moved to the UI thread. Exceptions thrown inside the target
                    // method are caught here and printed.
                    activity.runOnUiThread {
                        try {
                            method.invoke(jsInterface, data, object : GameMessageCallback {
                                // A null reply is ignored. A non-null reply is treated as script
                                // and run in the page.
                                override fun onMessage(message: String?) {
                                    message?.let {
                                        evaluateOnUiThread(it)
                                    }
                                }
                            })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * WebViewClient
     */
    private inner class WebViewClientImpl : WebViewClient() {
        /**
         * Only delegates to the default handling. Nothing is reported to the page or to
         * mOnGameEventListeners.
         */
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
        }
    }

    /**
     * WebViewChromeClient
     */
    private inner class WebChromeClientImpl : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

}
