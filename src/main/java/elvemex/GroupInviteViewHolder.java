/*
 * Chat row for an invitation to join a group: it reads the group and sender from the message's
 * local JSON, shows the cover, the name and an invite line with the sender's nickname highlighted,
 * and lets the recipient accept. updateButtonState turns the message's status into the visible
 * button or status text, and the accept click writes 1 or the server's failure code back into that
 * status before redrawing. onContentInflated must run before bindExtra, which uses the views it
 * finds.
 */
package elvemex;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;

import org.json.JSONObject;

/**
 * 家族群邀请消息
 */
public class GroupInviteViewHolder extends MessageViewHolder{
    private  ImageView groupAvatar;
    private  TextView groupNameText;
    private TextView inviteText;
    private  TextView acceptButton; // 同意并加入按钮
    private TextView statusText;
    /**
     * Set in bindExtra before updateButtonState, which builds its status texts from it.
     */
    private String groupTypeText;

    public GroupInviteViewHolder(View view) {
        super(view);
    }

    @Override
    public void onContentInflated() {
        groupAvatar = (ImageView) itemView.findViewById(com.xyz.sollavo.R.id.r6);
        groupNameText = (TextView) itemView.findViewById(com.xyz.sollavo.R.id.ajf);
        inviteText = (TextView) itemView.findViewById(im.zego.lyricview.R.id.tv_content);
        acceptButton = (TextView) itemView.findViewById(com.xyz.sollavo.R.id.ad8);
        statusText = (TextView) itemView.findViewById(com.xyz.sollavo.R.id.an5);
    }

    @Override
    public int getLayoutId() {
        return com.xyz.sollavo.R.layout.ky;
    }

    @Override
    void bindExtra(final MessageInfo message, int position) {
        // The bubble is made transparent with no padding, leaving only this layout's own card
        // visible.
        bubbleView.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        bubbleView.setPadding(0,0,0,0);
        // A missing data or sendUserInfo object comes back from optJSONObject as null, and the
        // catch ends binding there instead of crashing the list.
        try {
            JSONObject content = message.getLocalJson();
            JSONObject data = content.optJSONObject("data");
            // 群类型："2" 为小组，其余为家族
            final String groupType = data.optString("groupType");
            String groupCover = data.optString("groupCover");
            String groupName = data.optString("groupName");
            final String groupId = data.optString("groupId");
            JSONObject sendUserInfo = data.optJSONObject("sendUserInfo");
            String nickName = sendUserInfo.optString("nickName");
            final String accid = sendUserInfo.optString("accid");

            groupTypeText = TextUtils.equals(groupType,"2")?"小组":"家族";

            updateButtonState(message);

            ImageLoader.load(context,groupAvatar,groupCover);
            groupNameText.setText(groupName);

            SpannableStringBuilder sb = new SpannableStringBuilder(nickName+"邀请你加入"+groupTypeText);
            // Only the nickname range is coloured: for nickname Ann, characters 0 to 3 of the
            // sentence; an empty nickname gets no span.
            if(!TextUtils.isEmpty(nickName)) sb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322)),0,nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            inviteText.setText(sb);

            //同意按钮点击事件
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FamilyGroupApi.sendGroupInvite(groupType, groupId, accid, "2", new ResultCallback2<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            // A false result changes nothing, leaving the button in place.
                            if(data){
                                message.setStatus(1);
                                updateButtonState(message);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The failure code becomes the status, so 1001 and 1002 show their
                            // specific messages and any other code shows the generic failure.
                            message.setStatus(code);
                            updateButtonState(message);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the sender, the button is hidden and only status 0 (sent, waiting) or 1 (accepted) sets
     * the text, so other codes leave the earlier text. For the recipient, both views start hidden;
     * status 0 then shows the button, and 1, 1001, 1002 or any other value shows the matching
     * text.
     */
    private void updateButtonState(MessageInfo message){
        int status = message.getStatus();
        if(message.isFromSelf()){
            acceptButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            if(status == 0){
                statusText.setText("邀请已发送，等待对方接受…");
            }else if(status == 1){
                statusText.setText("对方已同意并加入"+groupTypeText);
            }
        }else{
            acceptButton.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            if(status == 0){
                acceptButton.setVisibility(View.VISIBLE);
            }else if(status == 1){
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("你已同意并加入该"+groupTypeText);
            }
            else if(status == 1002){
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("加入失败，已经加入过"+groupTypeText+"，请退出原"+groupTypeText+"再加入");
            }
            else if(status == 1001){
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("加入失败，当前"+groupTypeText+"成员已达上限，请联系邀请人");
            }

            else{
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("加入失败");
            }
        }
    }
}
