/*
 * Keeps a process-wide set of cloud-config listeners, keyed by class name and hash code, plus two
 * flags recording whether a config has been fetched and whether a request has succeeded.
 * Registering checks the context and app key, stores the listener, replays any result already
 * known to it, and otherwise asks CloudConfigManager for the config with a ConfigRequestCallback2
 * bound to this register. That callback later calls the public notify methods, which set the flags
 * and fan the result out to the stored listeners. reset clears the flags but leaves listeners in
 * place.
 */
package com.sh.sdk.shareinstall.support;

import android.content.Context;

import com.sh.sdk.shareinstall.core.config.CloudConfigManager;
import com.sh.sdk.shareinstall.core.util.AppKeyUtil;
import com.sh.sdk.shareinstall.core.util.CheckUtil;
import com.sh.sdk.shareinstall.runtime.ContextHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 云控注册器
 */
public class CloudConfigRegister {

    /*单例*/
    private static CloudConfigRegister instance;
    /*注册监听器*/
    private ConcurrentHashMap<String, OnCloudConfigListener> onConfigListenerMap = new ConcurrentHashMap<>();
    /*是否成功*/
    protected AtomicBoolean isSuccess;
    /*是否拉取过云控*/
    protected AtomicBoolean isGetConfigSuccess;

    /**
     * 默认隐藏构造函数
     */
    private CloudConfigRegister() {
        // Creates both flags as false so the later get and set calls always find objects; the
        // listener map is already built by its field initializer.
        judgeEmpty();
    }

    /**
     * 获取单例
     */
    public static CloudConfigRegister getInstance() {
        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the second test inside the lock stops two threads that both saw null from each building
        // a register.
        if (null == instance) {
            synchronized (CloudConfigRegister.class) {
                if (null == instance) {
                    instance = new CloudConfigRegister();
                }
            }
        }
        return instance;
    }

    /**
     * 获取标识
     *
     * @param cloudConfigListener 监听器
     * @return 类名与hash组成的标识，监听器为空时返回空串
     */
    private static <T> String getTag(T cloudConfigListener) {
        // A null listener gets an empty tag, and callers treat an empty tag as a reason to stop.
        if (CheckUtil.isNull(cloudConfigListener)) {
            return "";
        }
        // Example: a listener of class a.B whose hashCode is 42 gets the tag "a.B_42"; registering
        // the same object twice keeps one entry, and two listeners with equal class and hash code
        // share a tag, so the later put replaces the earlier.
        return cloudConfigListener.getClass().getName() + "_" + cloudConfigListener.hashCode();
    }

    /**
     * 成员变量判空
     */
    private void judgeEmpty() {
        if (CheckUtil.isNull(isSuccess)) {
            isSuccess = new AtomicBoolean(false);
        }
        if (CheckUtil.isNull(isGetConfigSuccess)) {
            isGetConfigSuccess = new AtomicBoolean(false);
        }
    }

    /**
     * 通知所有监听器出错
     */
    public void notifyError() {
        // Sends onError to each stored listener but changes neither flag and removes no listener,
        // so a later success still reaches them.
        judgeEmpty();
        if (CheckUtil.isNull(onConfigListenerMap)) {
            return;
        }
        for (Map.Entry<String, OnCloudConfigListener> item : onConfigListenerMap.entrySet()) {
            if (CheckUtil.isNull(item)) {
                continue;
            }
            notifyError(item.getValue());
        }
    }

    /**
     * 已经获取到了云控数据，但是不代表是成功的
     */
    public void notifyGetConfigSuccess() {
        judgeEmpty();
        // The flag is set before the loop so that a listener registering afterwards is told by the
        // replay in registerCloudConfigListener.
        isGetConfigSuccess.set(true);
        if (CheckUtil.isNull(onConfigListenerMap)) {
            return;
        }
        for (Map.Entry<String, OnCloudConfigListener> item : onConfigListenerMap.entrySet()) {
            if (CheckUtil.isNull(item)) {
                continue;
            }
            notifyGetConfigSuccess(item.getValue());
        }
    }

    /**
     * 调用成功
     */
    public void notifySuccess() {
        judgeEmpty();
        // Once this is true, later registrations get onSuccess at once and send no request, until
        // reset clears it.
        isSuccess.set(true);
        if (CheckUtil.isNull(onConfigListenerMap)) {
            return;
        }
        for (Map.Entry<String, OnCloudConfigListener> item : onConfigListenerMap.entrySet()) {
            if (CheckUtil.isNull(item)) {
                continue;
            }
            notifySuccess(item.getValue());
        }
    }

    /**
     * 注册回调
     *
     * @param onCloudConfigListener 监听器
     */
    public void registerCloudConfigListener(OnCloudConfigListener onCloudConfigListener) {
        // A null listener is dropped with no callback at all, since there is nothing to call.
        if (CheckUtil.isNull(onCloudConfigListener)) {
            return;
        }
        Context context = ContextHolder.getInstance().getContext();
        // 上下文为空，则回调错误
        if (CheckUtil.isNull(context)) {
            // The listener is not stored, so this single onError is the only callback it gets; the
            // same holds for the app-key and tag checks below.
            notifyError(onCloudConfigListener);
            return;
        }
        // 未获取到应用标识，则回调错误
        if (CheckUtil.isEmpty(AppKeyUtil.getAppKey(context))) {
            notifyError(onCloudConfigListener);
            return;
        }
        if (null == onConfigListenerMap) {
            onConfigListenerMap = new ConcurrentHashMap<>();
        }
        String tag = getTag(onCloudConfigListener);
        if (CheckUtil.isEmpty(tag)) {
            notifyError(onCloudConfigListener);
            return;
        }
        // 注册监听
        onConfigListenerMap.put(tag, onCloudConfigListener);
        // 已有结果时直接通知
        judgeEmpty();
        // A listener registered after a fetch is told at once; only the new listener is told.
        if (isGetConfigSuccess.get()) {
            // A listener arriving after both results gets onGetConfigSuccess first, then
            // onSuccess.
            notifyGetConfigSuccess(onCloudConfigListener);
        }
        // While isSuccess is false, each registration that gets past this check sends its own
        // request with a fresh ConfigRequestCallback2, even if an earlier one is still pending;
        // the listener was put in the map first so that callback's notifySuccess reaches it.
        if (isSuccess.get()) {
            // Success already known: only the new listener is notified and no new request is sent.
            notifySuccess(onCloudConfigListener);
            return;
        }
        // 尚未成功，请求云控
        CloudConfigManager.getInstance().requestConfig(context, new ConfigRequestCallback2(this));
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Listeners stay registered, so the next registration sends a new request and its result
        // reaches the older listeners too.
        if (!CheckUtil.isNull(isSuccess)) {
            isSuccess.set(false);
        }
        if (!CheckUtil.isNull(isGetConfigSuccess)) {
            isGetConfigSuccess.set(false);
        }
    }

    /**
     * 解除所有监听器
     */
    public void unRegisterAllCloudConfigListener() {
        if (CheckUtil.isNull(onConfigListenerMap)) {
            return;
        }
        // Flags are untouched, so a listener registered later may still get the stored results
        // replayed.
        onConfigListenerMap.clear();
    }

    /**
     * 解除注册监听
     *
     * @param onCloudConfigListener 监听器
     */
    public void unRegisterCloudConfigListener(OnCloudConfigListener onCloudConfigListener) {
        if (CheckUtil.isNull(onConfigListenerMap)) {
            return;
        }
        if (CheckUtil.isNull(onCloudConfigListener)) {
            return;
        }
        // The tag is rebuilt the same way as at registration, so removal works only while the
        // listener's hashCode is unchanged; an unknown tag makes remove do nothing.
        String tag = getTag(onCloudConfigListener);
        if (CheckUtil.isEmpty(tag)) {
            return;
        }
        onConfigListenerMap.remove(tag);
    }

    /**
     * 通知错误
     *
     * @param onCloudConfigListener 监听器
     */
    private void notifyError(OnCloudConfigListener onCloudConfigListener) {
        if (CheckUtil.isNull(onCloudConfigListener)) {
            return;
        }
        onCloudConfigListener.onError();
    }

    /**
     * 通知已经拉取过配置
     *
     * @param onCloudConfigListener 监听器
     */
    private void notifyGetConfigSuccess(OnCloudConfigListener onCloudConfigListener) {
        if (CheckUtil.isNull(onCloudConfigListener)) {
            return;
        }
        onCloudConfigListener.onGetConfigSuccess();
    }

    /**
     * 通知调用成功
     *
     * @param onCloudConfigListener 监听器
     */
    private void notifySuccess(OnCloudConfigListener onCloudConfigListener) {
        if (CheckUtil.isNull(onCloudConfigListener)) {
            return;
        }
        onCloudConfigListener.onSuccess();
    }

    /**
     * 告知调用者，调用接口是否成功的回调
     */
    public interface OnCloudConfigListener {

        /**
         * 已经获取到了云控数据，但是不代表是成功的
         */
        void onGetConfigSuccess();

        /**
         * 调用成功
         */
        void onSuccess();

        /**
         * 调用失败
         */
        void onError();

    }

}
