/*
 * Hosts a game page in a transparent WebView and connects it to native code in both directions.
 * The page sends a JSON string to JSToNative.postMessage. The inner dispatcher picks a
 * ThirdGameJsInterface method by the message's "method" field and runs it on the UI thread, and
 * any script that method returns is evaluated back in the page. Game events reach the app only
 * through mOnGameEventListeners, so events are dropped while it is null. Native-initiated calls
 * such as notifyStopGame go through runScript, which always evaluates on the main thread.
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

import java.io.File
import java.lang.reflect.Method

import org.json.JSONException
import org.json.JSONObject

import elvemex.GameUrlHelper
import elvemex.LiveRoomManager

class WoWoThirdGameWebView(private val activity: Activity) : WebView(activity) {
    var mOnGameEventListeners: GameListener? = null
    private val jsInterface: ThirdGameJsInterface

    init {
        // ThirdGameJsInterface only stores this reference and reads the listener later, so passing
        // the view during construction is fine.
        jsInterface = ThirdGameJsInterface(activity, this)
        // 移除不必要的Java接口
        try {
            // Drops interfaces that some older system WebViews expose to page script by default,
            // so that JSToNative is the only bridge object left. Failures are only logged.
            this.removeJavascriptInterface("searchBoxJavaBridge_")
            this.removeJavascriptInterface("accessibility")
            this.removeJavascriptInterface("accessibilityTraversal")
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        // 2. 配置WebView设置
        configureSettings()

        // 3. 注册JS桥接接口
        addJavascriptInterface(InnerJavascriptInterface(), "JSToNative")

        // 4. 设置WebView客户端
        setWebChromeClient(WebChromeClientImpl())
        setWebViewClient(WebViewClientImpl())
        // A transparent background lets whatever lies behind the view show through areas the page
        // leaves undrawn.
        setBackgroundColor(Color.TRANSPARENT)
        setBackground(ColorDrawable(Color.TRANSPARENT))
    }

    fun notifyStopGame() {
        val params = JSONObject()
        val liveRoomHolder = LiveRoomManager.getInstance()
        params.put("roomId", liveRoomHolder.getCurrentRoomId())
        params.put("userId", GameUrlHelper.getUserId())
        // Roughly, this gives
        // javascript:onPlatformHandler('stopGame','{"roomId":...,"userId":...}'), with the JSON
        // placed inside single quotes.
        val script: String = jsInterface.buildPlatformScript("stopGame", params.toString())
        runScript(script)
    }

    private fun runScript(script: String) {
        // WebView calls must run on the UI thread, so calls from other threads are posted to the
        // activity, and calls already on the main thread run at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateScript(script)
        } else {
            activity.runOnUiThread { evaluateScript(script) }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun evaluateScript(script: String) {
        // evaluateJavascript exists from KITKAT on, and older versions fall back to loading the
        // javascript: URL. Results are discarded through EmptyValueCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, EmptyValueCallback)
        } else {
            loadUrl(script)
        }
    }

    private fun configureSettings() {
        // All settings share one try, so an exception skips every later setting, including hiding
        // the scrollbars, and is only logged.
        try {
            val settings: WebSettings = this.getSettings()
            settings.setJavaScriptEnabled(true)
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            settings.setDomStorageEnabled(true)
            settings.setDatabaseEnabled(true)
            settings.setAllowFileAccess(true)
            settings.setUseWideViewPort(true)
            settings.setCacheMode(WebSettings.LOAD_DEFAULT)
            // WebSettings has had no app cache settings since API 33.
            val databaseDir: File = getContext().getDir("database", Context.MODE_PRIVATE)
            settings.setDatabasePath(databaseDir.getPath())
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets an HTTPS page load some HTTP content, on LOLLIPOP and later where this
                // setting exists.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            }

            this.isHorizontalScrollBarEnabled = false
            this.isVerticalScrollBarEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both clients only call super, so the default behavior is kept.
     */
    private class WebChromeClientImpl : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    private class WebViewClientImpl : WebViewClient() {
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
        }
    }

    private inner class InnerJavascriptInterface {
        /**
         * JS调用Java方法的桥梁中转
         */
        @Keep
        @JavascriptInterface
        @Throws(JSONException::class)
        fun postMessage(jsScript: String) {
            // The message must be a JSON object string. A parse failure throws JSONException out
            // of postMessage, because it happens before the try below.
            val params: JSONObject = JSONObject(jsScript)
            val methodName: String = params.optString("method")
            if (methodName == null) {
                return
            }
            try {
                // getMethod finds only public methods taking exactly (JSONObject, ResultCallback).
                // An unknown name throws NoSuchMethodException, which is caught and logged.
                val method: Method = jsInterface::class.java.getMethod(
                    methodName,
                    JSONObject::class.java,
                    ResultCallback::class.java
                )
                // Keeps the page from reaching public methods that are not marked as bridge entry
                // points.
                if (method.getAnnotation(JavascriptInterface::class.java) == null) {
                    return
                }
                method.setAccessible(true)

                // postMessage runs on a WebView background thread, so the handler is posted to the
                // UI thread. The whole message is passed in, not just its params.
                activity.runOnUiThread(Runnable {
                    try {
                        // Any non-null result is evaluated in the page through runScript.
                        // Exceptions thrown by the handler arrive wrapped and are logged.
                        method.invoke(jsInterface, params, object : ResultCallback {
                            override fun onResult(result: String?) {
                                if (result != null) {
                                    runScript(result)
                                }
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * One shared no-op receiver, because evaluation results are never used.
     */
    private object EmptyValueCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {}
    }
}
