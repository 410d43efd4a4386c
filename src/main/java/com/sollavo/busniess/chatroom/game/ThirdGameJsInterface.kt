/*
 * Handles bridge commands from the game page, each reached by name through the WebView's
 * postMessage dispatcher with the whole message object and a callback. Every handler reads a
 * nested "params" object, returns silently when it is absent, and forwards recognized values to
 * the WebView's game listener. A null listener drops the event. Only onRequest answers back, by
 * giving the callback a JavaScript call string that the WebView then evaluates in the page.
 */
package com.sollavo.busniess.chatroom.game

import android.app.Activity
import android.webkit.JavascriptInterface

import androidx.annotation.Keep

import org.json.JSONObject

import elvemex.Consumer
import elvemex.GameUrlHelper

class ThirdGameJsInterface(
    private val activity: Activity,
    private val webView: WoWoThirdGameWebView
) {

    @Keep
    @JavascriptInterface
    fun sendGameInvite(params: JSONObject?, callback: ResultCallback) {
        if (params != null) {
            val p = params.optJSONObject("params") ?: return
            p.optString("gameName").takeIf { it.isNotEmpty() }?.let { gameName: String ->
                val version: String = p.optString("supportVersion")
                webView.mOnGameEventListeners?.onResult(gameName, version)
            }
        }
    }

    @Keep
    @JavascriptInterface
    fun closeWebView(params: JSONObject?, callback: ResultCallback?) {
        if (params != null) {
            val p = params.optJSONObject("params") ?: return
            val op: String = p.optString("op")
            // For op "2", the page's tips are shown, or a fixed fallback hint when tips is empty.
            // Any other op, including a missing one, sends an empty message.
            if (op == "2") {
                val tips: String = p.optString("tips")
                val hint: String = tips.takeIf { it.isNotEmpty() } ?: "本局游戏已结束，请重新加入"
                webView.mOnGameEventListeners?.onMessage(hint)
            } else {
                webView.mOnGameEventListeners?.onMessage("")
            }
        }
    }

    @JavascriptInterface
    fun changeSpeakStatus(params: JSONObject?, callback: ResultCallback?) {
        if (params != null) {
            val p = params.optJSONObject("params") ?: return
            // A missing or non-numeric onOff becomes -1, so only exactly 1 or 0 reach the listener
            // and every other value is dropped.
            val status: Int = p.optInt("onOff", -1)
            if (status == 1) {
                webView.mOnGameEventListeners?.onRoundChange(1)
            } else if (status == 0) {
                webView.mOnGameEventListeners?.onRoundChange(0)
            }
        }
    }

    @JavascriptInterface
    fun changeListenStatus(params: JSONObject?, callback: ResultCallback?) {
        if (params != null) {
            val p = params.optJSONObject("params") ?: return
            // Uses the same 1/0 filter as changeSpeakStatus, but routes to onStatusChange.
            val status: Int = p.optInt("onOff", -1)
            if (status == 1) {
                webView.mOnGameEventListeners?.onStatusChange(1)
            } else if (status == 0) {
                webView.mOnGameEventListeners?.onStatusChange(0)
            }
        }
    }

    @JavascriptInterface
    fun onRequest(params: JSONObject?, callback: ResultCallback?) {
        if (params != null) {
            // The callback name is read from the top-level message, not from the nested params,
            // and defaults to empty.
            val callbackName: String = getCallback(params)
            val p = params.optJSONObject("params") ?: return
            // The response is moved to the UI thread before the reply is built, because the
            // WebView's callback evaluates it as script in the page.
            GameUrlHelper.fetchGameUrl(p.optString("appid"), Consumer<String> { response ->
                activity.runOnUiThread {
                    // Example: callback "cb" and response {"url":"x"} give
                    // javascript:cb({"url":"x"}), so the response is inserted as raw JavaScript
                    // and not as a quoted string.
                    val finalScript = buildCallScript(callbackName, response)
                    callback?.onResult(finalScript)
                }
            })
        }
    }

    private fun getCallback(params: JSONObject): String {
        return params.optString("callback", "")
    }

    /**
     * Used by notifyStopGame. The page can't dispatch to it, because it lacks the
     * JavascriptInterface annotation and the (JSONObject, ResultCallback) signature. Example:
     * "stopGame" with data {"roomId":1} gives
     * javascript:onPlatformHandler('stopGame','{"roomId":1}').
     */
    fun buildPlatformScript(
        method: String,
        data: String
    ): String {
        return "javascript:onPlatformHandler('$method','$data')"
    }

    private fun buildCallScript(
        callback: String,
        arg: String
    ): String {
        return "javascript:$callback($arg)"
    }
}
