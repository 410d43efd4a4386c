/*
 * Connects a WebView's JavaScript to native Java objects and pushes native events back to the
 * page. attachWebView exposes an inner interface as "_SHBridge". The page calls its postMessage
 * with JSON naming "namespace.method", and the method is found by reflection on an object
 * registered through addJavascriptObject. That method is invoked either synchronously, returning a
 * JSON reply string, or later on the main thread with a BridgeCallback. Pages register event
 * listeners through SHBridge.registerMethodAsync. EventBus updates and
 * onViewAppear/onViewDisappear look those registrations up and deliver results through dispatchJs
 * to SHBridge.handle or handleErr, until detach removes the observer.
 */
package com.sollavo.busniess.nativeh5.dsbridge;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import elvemex.AppParams;
import elvemex.EventBus;
import elvemex.ValueHolder;

public class SHBridgeHelper implements Observer {
    /**
     * Set only by attachWebView, and evaluateJs dereferences it, so scripts must not be dispatched
     * before attaching.
     */
    private WebView webView;
    private InnerJavascriptInterface innerInterface = new InnerJavascriptInterface();
    /**
     * Keyed by namespace, where "" holds the object for method names without a dot; registering
     * another object under the same namespace replaces the earlier one.
     */
    private Map<String, Object> javascriptObjects = new HashMap<>();
    /**
     * Keyed by the trimmed "msg" name from registerMethodAsync, so a later registration of the
     * same name replaces the earlier one; entries are read only by update, onViewAppear and
     * onViewDisappear.
     */
    private Map<String, CallbackInfo> callbacks = new HashMap<>();
    /**
     * Async bridge calls are always posted here, and scripts dispatched off the main thread are
     * queued here too.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void attachWebView(WebView webView) {
        this.webView = webView;
        // Registers the built-in "SHBridge" namespace so the page can query method availability
        // and register event callbacks.
        addInternalJavascriptObject();
        this.webView.addJavascriptInterface(innerInterface, "_SHBridge");
        WebSettings settings = this.webView.getSettings();
        String ua = settings.getUserAgentString();
        // Appends " _SHBridge_android" to whatever user agent is current, so attaching twice
        // appends it twice.
        settings.setUserAgentString(ua + " _SHBridge_android");
        // Registers this as an observer so update receives events; detach is the only place that
        // removes it.
        EventBus.getInstance().addObserver(this);
    }

    @Keep
    private void addInternalJavascriptObject() {
        addJavascriptObject(new Object() {
            @Keep
            @JavascriptInterface
            public JSONObject hasNativeMethod(JSONObject args) {
                // For a target such as "SHBridge.registerMethodAsync", splitTarget yields
                // ["SHBridge", "registerMethodAsync"]; a target without a dot is looked up in the
                // "" namespace.
                String nameStr = args.optString("target").trim();
                String[] split = splitTarget(nameStr);
                Object finalObj = javascriptObjects.get(split[0]);
                Method method = null;
                boolean have = false;
                if (finalObj != null) {
                    Class<?> clazz = finalObj.getClass();
                    try {
                        // Tries the async (JSONObject, BridgeCallback) signature first and then
                        // the JSONObject-only one, the same order that postMessage uses; getMethod
                        // finds only public methods.
                        method = clazz.getMethod(split[1], JSONObject.class, BridgeCallback.class);
                    } catch (Exception ignored) {
                    }
                    if (method == null) {
                        try {
                            method = clazz.getMethod(split[1], JSONObject.class);
                        } catch (Exception ignored) {
                        }
                    }
                    if (method != null) {
                        // From API 17 on, a match counts only if it carries @JavascriptInterface,
                        // matching the check postMessage applies before invoking.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
                            have = annotation != null;
                        } else {
                            have = true;
                        }
                    }
                }
                JSONObject ret = new JSONObject();
                try {
                    // The reply is always {"have": true|false}; unknown namespaces and lookup
                    // failures give false rather than an error.
                    ret.put("have", have);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }


            @Keep
            @JavascriptInterface
            public void registerMethodAsync(JSONObject args) {
                // Expects args such as
                // {"params":{"msg":"networkChange"},"callback":"cb1","failCallback":"cb2"}, which
                // stores cb1/cb2 under "networkChange"; an empty or blank msg registers nothing.
                JSONObject params = args.optJSONObject("params");
                String name = params.optString("msg").trim();
                if (!TextUtils.isEmpty(name)) {
                    CallbackInfo info = new CallbackInfo();
                    info.setCallback(args.optString("callback"));
                    info.setFailCallback(args.optString("failCallback"));
                    callbacks.put(name, info);
                }
            }
        }, "SHBridge");
    }

    /**
     * A null namespace becomes "", the namespace used for undotted method names; a null object is
     * ignored and leaves any existing entry in place.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) namespace = "";
        if (object != null) {
            javascriptObjects.put(namespace, object);
        }
    }

    /**
     * Splits at the last dot so namespaces may themselves contain dots: "a.b.c" gives ["a.b",
     * "c"], and "c" gives ["", "c"].
     */
    private String[] splitTarget(String nameStr) {
        int i = nameStr.lastIndexOf('.');
        String napeSpace;
        String method;
        if (i != -1) {
            napeSpace = nameStr.substring(0, i);
            method = nameStr.substring(i + 1);
        } else {
            napeSpace = "";
            method = nameStr;
        }
        return new String[]{napeSpace, method};
    }

    /**
     * Exposed to JavaScript as "_SHBridge"; postMessage is its only entry point.
     */
    private class InnerJavascriptInterface {
        @Keep
        @JavascriptInterface
        public String postMessage(final String message) {
            // The reply starts as code 2 "method undefined" and is returned that way whenever
            // lookup fails or an exception occurs before the success fields are set.
            JSONObject ret = methodUndefined();
            try {
                final JSONObject args = new JSONObject(message);
                String nameStr = args.optString("method");
                String[] split = splitTarget(nameStr.trim());
                String method = split[1];
                final Object finalObj = javascriptObjects.get(split[0]);
                if (finalObj == null) return ret.toString();
                Method cMethod;
                Class<?> clazz = finalObj.getClass();
                // Stays true only when the (JSONObject, BridgeCallback) overload exists; otherwise
                // the call runs synchronously.
                boolean asyn = true;
                try {
                    cMethod = clazz.getMethod(method, JSONObject.class, BridgeCallback.class);
                } catch (Exception e) {
                    asyn = false;
                    try {
                        cMethod = clazz.getMethod(method, JSONObject.class);
                    } catch (Exception e1) {
                        cMethod = null;
                    }
                }
                if (cMethod == null) return ret.toString();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    JavascriptInterface annotation = cMethod.getAnnotation(JavascriptInterface.class);
                    if (annotation == null) {
                        return ret.toString();
                    }
                }
                final Method finalCMethod = cMethod;
                cMethod.setAccessible(true);
                if (asyn) {
                    // Async calls require a "callback" id; getString throws when it is missing,
                    // and the catch below returns the method-undefined reply.
                    final String callbackId = args.getString("callback");
                    // The native method runs later on the main thread, and postMessage returns
                    // code 1 without waiting for it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each call gets a fresh BridgeCallback bound to this message's
                                // callback id and failCallback, so answers from different calls
                                // never cross.
                                finalCMethod.invoke(finalObj, args, new BridgeCallback() {
                                    @Override
                                    public void resolve(Object data) {
                                        // resolve and resolveEmpty answer through callbackId,
                                        // while reject reads failCallback from the original
                                        // message.
                                        sendSuccess(data, callbackId);
                                    }

                                    @Override
                                    public void resolveEmpty() {
                                        sendSuccess(null, callbackId);
                                    }

                                    @Override
                                    public void reject(String msg) {
                                        sendFailure(args.optString("failCallback"), msg);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Runs on the thread that called postMessage and returns
                    // {"code":1,"message":"success","data":...} directly; an exception from the
                    // method leaves the method-undefined reply.
                    Object data = cMethod.invoke(finalObj, args);
                    ret.put("code", 1);
                    ret.put("message", "success");
                    ret.put("data", data);
                    return ret.toString();
                }
                // For async calls, code 1 only acknowledges that the call was queued, not that it
                // finished.
                ret.put("code", 1);
                ret.put("message", "success");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }

    public void dispatchJs(final String script) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJs(script);
            }
        });
    }

    /**
     * Runs inline on the main looper, so dispatchJs from the main thread evaluates before
     * returning; from other threads it is queued.
     */
    private void runOnMainThread(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void evaluateJs(String js) {
        // API 19 and up uses evaluateJavascript and discards the result; older versions load the
        // script as a URL, and the send methods add the javascript: prefix that loadUrl needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    handleResult((String) value);
                }

                public void handleResult(String result) {

                }
            });
        } else {
            webView.loadUrl(js);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only ValueHolder arguments are handled; null already fails the instanceof test.
        if (arg == null || !(arg instanceof ValueHolder)) return;
        ValueHolder holder = (ValueHolder) arg;
        // The status selects which registered name gets the push; if the page never registered
        // that name, sendResult returns without sending anything.
        int code = holder.getStatus();
        switch (code) {
            case 1:
                CallbackInfo networkCallback = callbacks.get("networkChange");
                JSONObject status = new JSONObject();
                try {
                    // networkChange receives {"status": AppParams.getNetwork()} as its data.
                    status.put("status", AppParams.getNetwork());
                    sendResult(networkCallback, status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 24:
                CallbackInfo callback = callbacks.get("socketListener");
                try {
                    // The payload must already be a JSONObject; any other type fails the cast, is
                    // logged, and nothing is sent.
                    sendResult(callback, (JSONObject) holder.getPayload());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 48:
                CallbackInfo danmuCallback = callbacks.get("activityDanmu");
                try {
                    // The payload goes through String.valueOf and is parsed, so either a
                    // JSONObject or a JSON string works; unparsable payloads are logged and
                    // dropped.
                    JSONObject danmu = new JSONObject(String.valueOf(holder.getPayload()));
                    sendResult(danmuCallback, danmu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // true pushes to appDidAppear and false to appDisAppear, always with null data;
                // non-Boolean payloads are ignored.
                if (holder.getPayload() instanceof Boolean) {
                    boolean isTop = (boolean) holder.getPayload();
                    sendResult(isTop ? callbacks.get("appDidAppear") : callbacks.get("appDisAppear"), null);
                }
                break;
            default:
                break;

        }
    }


    /**
     * Built fresh on each call because postMessage overwrites its fields on success.
     */
    private JSONObject methodUndefined() {
        JSONObject info = new JSONObject();
        try {
            info.put("code", 2);
            info.put("message", "method undefined");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Pushes to viewDidAppear with no data; nothing is sent if the page has not registered it.
     */
    public void onViewAppear() {
        CallbackInfo viewAppear = callbacks.get("viewDidAppear");
        sendResult(viewAppear, null);
    }

    public void onViewDisappear() {
        CallbackInfo viewDisAppear = callbacks.get("viewDisAppear");
        sendResult(viewDisAppear, null);
    }

    /**
     * Only stops EventBus updates; the JavaScript interfaces and the registered callbacks remain.
     */
    public void detach() {
        EventBus.getInstance().deleteObserver(this);
    }


    /**
     * Builds {"code":1,"message":"success","data":...,"callback":...,"failCallback":...} for
     * SHBridge.handle; org.json drops keys put with null, so null data omits "data".
     */
    private void sendResult(CallbackInfo info, JSONObject data) {
        if (info == null) return;
        try {
            JSONObject success = new JSONObject();
            success.put("code", 1);
            success.put("message", "success");
            success.put("data", data);
            success.put("callback", info.getCallback());
            success.put("failCallback", info.getFailCallback());
            dispatchJs(String.format("javascript:SHBridge.handle(%s)", success.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSuccess(Object data, String callback) {
        JSONObject success = new JSONObject();
        try {
            // Without a callback id nothing is sent; resolveEmpty passes null, so its message
            // carries no "data" key.
            if (!TextUtils.isEmpty(callback)) {
                success.put("callback", callback);
                success.put("code", 1);
                success.put("message", "success");
                success.put("data", data);
                dispatchJs(String.format("javascript:SHBridge.handle(%s)", success.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendFailure(String failCallback, String errMsg) {
        JSONObject error = new JSONObject();
        try {
            // Failures go to SHBridge.handleErr with code 3, and only when the page supplied a
            // failCallback; a null errMsg omits "message".
            if (!TextUtils.isEmpty(failCallback)) {
                error.put("code", 3);
                error.put("failCallback", failCallback);
                error.put("message", errMsg);
                dispatchJs(String.format("javascript:SHBridge.handleErr(%s)", error.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
