/*
 * Routes a JumpInfo to a destination screen chosen by its jump type string: "1" opens a web page,
 * "2" enters an audio room, "3" opens a user detail screen, and "4" and "5" open an in-room chat
 * with a chat type of "1" or "2". When the source is the floating message, the current activity's
 * error message is read first. Room, "4" and "5" jumps compare it with the target value and stop
 * with a toast on a match, and otherwise stop with a toast while the user is on mike. Any other
 * jump type does nothing.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActUserDetail;
import com.sollavo.common.utils.ChatLauncher;

public class JumpRouter {
	
	/**
	 * 按跳转类型分发跳转
	 *
	 * @param jumpInfo ： 跳转信息
	 * @param fromWhere ：跳转来源，如浮窗消息
	 */
	public static void dispatchJump(Context context,JumpInfo jumpInfo, String fromWhere) {
		// Stays empty unless the source is the floating message and the chosen activity implements
		// ErrorProvider; the equality checks further down compare against this value.
		String currentActivityERRORMsg="";
		String fromFloatMsg="from_float_msg";
		if(TextUtils.equals(fromFloatMsg,fromWhere)){
			Activity activity;
			// The floating message manager's activity is preferred; the top of the activity stack
			// is used only when it holds none.
			activity=FloatMessageManager.getInstance().currentActivity;
			if(activity==null){
				activity= ActivityStack.getTopActivity();
			}
			if (activity instanceof ErrorProvider){
				currentActivityERRORMsg = ((ErrorProvider) activity).getErrorMessage();
			}
		}
		String jumpType=jumpInfo.getJumpType();
		if("1".equals(jumpType)){//h5页面
			String values=jumpInfo.getValues();
			String extra="";
			if (!TextUtils.isEmpty(extra)) {
				values = StringHelper.appendQuery(values, "payFrom=" + extra);
			}
			if (!TextUtils.isEmpty(jumpInfo.getUrlValues())) {
				values = StringHelper.appendQuery(values, jumpInfo.getUrlValues());
			}

			// A scroll height type of 0 keeps the plain navigator; any other value needs an
			// Activity for JumpExecutor, so a non-Activity context falls back to the navigator.
			if(jumpInfo.getScrollHeightType()==0){//走原流程
				AgreementNavigator.open(context, values);
			}else{
				if (context instanceof Activity) {
					JumpExecutor executor = new JumpExecutor((Activity) context, jumpInfo.getPer(), jumpInfo.getScrollHeightType());
					executor.execute(values);
				}else{
					//不走标准流程，走原流程：
					AgreementNavigator.open(context, values);
				}
			}


		}else if("2".equals(jumpType)){//房间
			if(TextUtils.equals(fromFloatMsg,fromWhere))
			{
				if(TextUtils.equals(currentActivityERRORMsg,jumpInfo.getValues())){
					ToastUtils.show("您已在该房间");
					return;
				}else {
					//判断是否在麦上
					if (LiveRoomManager.getInstance().isCurrentRoomOnMike()){
						ToastUtils.show("请先下麦");
						return;
					}
				}
			}
			String liveType=jumpInfo.getLiveType();
			// Live type "1" uses enterRoom; every other value, including null, uses
			// enterRoomSimple, both with the same 15.
			if ("1".equals(liveType) ) {
				WoWoActChatRoomAudio.enterRoom(context, jumpInfo.getValues(), 15);
			} else{
				WoWoActChatRoomAudio.enterRoomSimple(context, jumpInfo.getValues(), 15);
			}
		}else if("3".equals(jumpType)){//个人页面
			Bundle b = new Bundle();
			b.putString("tagaccid", jumpInfo.getValues());
			ActivityLauncher.launch(context, WoWoActUserDetail.class, b);
		}else if("4".equals(jumpType)){//家族
			if(TextUtils.equals(fromFloatMsg,fromWhere))
			{
				if(TextUtils.equals(currentActivityERRORMsg,jumpInfo.getValues())){
					ToastUtils.show("您已在该家族");
					return;

				}else{
					//判断是否在麦上
					if (LiveRoomManager.getInstance().isCurrentRoomOnMike()){
						ToastUtils.show("请先下麦");
						return;
					}
				}
			}
			// The last argument is "1" only for floating-message jumps and empty otherwise; "5"
			// below differs only in passing chat type "2".
			ChatLauncher.openSingleChatInRoom(context,jumpInfo.getValues(),jumpInfo.getTitle(),"1",TextUtils.equals(fromFloatMsg,fromWhere)?"1":"");
		}else if("5".equals(jumpType)){//小组
			if(TextUtils.equals(fromFloatMsg,fromWhere))
			{
				if(TextUtils.equals(currentActivityERRORMsg,jumpInfo.getValues())){
					ToastUtils.show("您已在该小组");
					return;
				}else{
					//判断是否在麦上
					if (LiveRoomManager.getInstance().isCurrentRoomOnMike()){
						ToastUtils.show("请先下麦");
						return;
					}
				}
			}
			ChatLauncher.openSingleChatInRoom(context,jumpInfo.getValues(),jumpInfo.getTitle(),"2",TextUtils.equals(fromFloatMsg,fromWhere)?"1":"");
		}

	}

}
