/*
 * Reports each applied patch as an ErrorReport of type 26 whose message is the patch info's text,
 * sent through ReportUtil.
 */
package com.sollavo;

import android.content.Context;

import elvemex.ErrorReport;
import elvemex.Formats;
import elvemex.PatchListenerBase;
import elvemex.ReportUtil;

/**
 * 补丁包回报程序
 * 1、提供补丁包回报基础上报功能 <>
 * 2、补丁包回报重写回报通知接口<>
 */
public class PatchReporter extends PatchListenerBase {


	@Override
	public int getBasePriority() {
		return 1000;
	}
	
	@Override
	public boolean isRestartRequired() {
		return false;
	}
	
	@Override
	public boolean isSyncReport() {
		return false;
	}
	
	@Override
	public int getPriority() {
		return getBasePriority();
	}

	@Override
	public void onPatchApplied(Context context, Formats patchInfo) {
		// The whole patch description goes out as one string; a null patchInfo throws here.
		String message = patchInfo.toString();
		sendReport(message);
	}
	
	private void sendReport(String message) {
		ErrorReport report = new ErrorReport();
		report.setType(26);
		report.setMessage(message);
		ReportUtil.send(report);
	}

}
