package com.solrarix.client.lib;

import android.content.Context;

/**
 * Abstract so each host supplies onLog and onMessage; the Context is held as given, with no null
 * check or copy.
 */
public abstract class ContextLogger {
	private Context context;
	
	public ContextLogger(Context context) {
		super();
		setContext(context);
	}

	/**
	 * 获取回调Context
	 */
	public Context getContext() {
		return context;
	}
	/**
	 * 设置回调Context
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 日志回调函数
	 * @param level 日志等级
	 * @param message 日志信息
	 */
	public abstract void onLog(int level, String message);

	/**
	 * 消息回调函数
	 * @param identifier 身份标识信息
	 * @param message 消息内容
	 */
	public abstract void onMessage(int identifier, String message);
}
