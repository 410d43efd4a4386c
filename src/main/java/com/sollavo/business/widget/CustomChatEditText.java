/*
 * An EditText that inserts @-mention text at the cursor, marks each inserted run with an invisible
 * span, and keeps a JSON map from nickname to the mentioned user's details. Each insert method
 * adds the text, rebuilds the whole content with the span, sets it back and turns at-mode on;
 * insertMentionWithData also records the user under its nickname. onTextChanged watches
 * single-character deletions at a span's end, removes the whole mention and drops its map entry.
 * setAt(false) empties the map, and getTrimmedText gives the content without trailing whitespace.
 */
package com.sollavo.business.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import org.json.JSONObject;

import elvemex.StringHelper;

@SuppressLint("AppCompatCustomView")
public class CustomChatEditText extends EditText {

    public CustomChatEditText(Context context) {
        super(context);
    }

    public CustomChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String faceStr;

    // 获取当前的表情字符串
    public String getFaceStr() {
        return faceStr;
    }

    // 设置新的表情字符串
    public void setFaceStr(String faceStr) {
        this.faceStr = faceStr;
    }

    // 记录At状态
    private boolean atMode;

    // 获取当前是否处于At模式
    public boolean isAtMode() {
        return atMode;
    }

    // 设置At模式
    public void setAt(boolean atMode) {
        // Turning at-mode off replaces the map with an empty one, discarding every recorded
        // mention; turning it on leaves the map as it is.
        this.atMode = atMode;
        if (!atMode){
            atSpanData = new JSONObject();
        }
    }

    public void insertMention(String prefix, String user) {
        StringBuilder s = new StringBuilder();
        if (!TextUtils.isEmpty(prefix)){
            s.append(prefix);
            s.append(user);
            s.append(" ");
        }else{
            s.append(user);
            s.append(" ");
        }
        getText().insert(getSelectionStart(), s.toString());
        // 使用可变的Spannable来设置Span
        SpannableString spannable = new SpannableString(getText());
        // 前缀为空时 start 再向前移一位
        int start = getSelectionEnd() - s.toString().length() - (TextUtils.isEmpty(prefix) ? 1 : 0);
        int end = getSelectionEnd();
        applyMentionSpan(spannable, new MentionRange(start, end, s.toString()));
        // 将更改后的Spannable设置回EditText
        setText(spannable);
        setSelection(end); // 将光标移动到 mention 文本之后
        //设置当前是有at的状态
        setAt(true);
    }

    /**at的人的资料 **/
    private JSONObject atSpanData;

    /**
     * Inserts the mention like insertMention, then stores toAccId, toInviteCode, toNickName and
     * toHeadImg under the nickname. A second mention with the same nickname overwrites the earlier
     * entry. Any exception, including a JSON or span-range error, is printed, and the entry is
     * then not stored.
     */
    public void insertMentionWithData(String prefix,String user,String inviteCode,String hxid,String img) {
        try {
            StringBuilder s = new StringBuilder();
            if (!TextUtils.isEmpty(prefix)){
                s.append(prefix);
                s.append(user);
                s.append(" ");
            }else{
                s.append(user);
                s.append(" ");
            }
            getText().insert(getSelectionStart(), s.toString());
            // 使用可变的Spannable来设置Span
            SpannableString spannable = new SpannableString(getText());
            // 前缀为空时 start 再向前移一位
            int start = getSelectionEnd() - s.toString().length() - (TextUtils.isEmpty(prefix) ? 1 : 0);
            int end = getSelectionEnd();
            applyMentionSpan(spannable, new MentionRange(start, end, s.toString()));
            // 将更改后的Spannable设置回EditText
            setText(spannable);
            setSelection(end); // 将光标移动到 mention 文本之后
            //设置当前是有at的状态
            setAt(true);

            JSONObject atContent = new JSONObject();
            atContent.put("toAccId",hxid);
            atContent.put("toInviteCode",inviteCode);
            atContent.put("toNickName",user);
            atContent.put("toHeadImg",img);

            // The map stays null until setAt(false) or this method first creates it.
            if (atSpanData==null){
                atSpanData = new JSONObject();
            }
            atSpanData.put(user,atContent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map that later inserts and deletions keep changing. It is null if neither
     * setAt(false) nor insertMentionWithData has run.
     */
    public JSONObject getAtSpanData() {
        return atSpanData;
    }

    private void applyMentionSpan(Spannable spannable, MentionRange mentionRange) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span, so the span
        // still covers only the inserted mention.
        spannable.setSpan(new MentionSpan(mentionRange.text), mentionRange.start, mentionRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Leaves the paint unchanged. It only marks the mention's range and carries the inserted text,
     * so a deletion can be matched back to the mention.
     */
    private static class MentionSpan extends MetricAffectingSpan {
        private String mentionText;

        public MentionSpan(String mentionText) {
            this.mentionText = mentionText;
        }

        public String getMentionText() {
            return mentionText;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            // 可以添加自定义测量样式状态
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // 可以添加自定义绘制样式状态
        }
    }

    private static class MentionRange {
        int start;
        int end;
        String text;

        MentionRange(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // Only a single deleted character is handled. The nested change caused by the delete below
        // removes several characters at once, so it skips this block.
        if (lengthBefore == 1 && lengthAfter == 0) { // 判断是否删除了一个字符
            Editable editableText = getText();
            // 获取所有的 MentionSpan
            MentionSpan[] mentionSpans = editableText.getSpans(0, getText().length(), MentionSpan.class);
            // Example: "@Ann " spans 0..5. A backspace at 5 deletes the space, start is 4 and the
            // span shrinks to 0..4. "@Ann" no longer ends with "@Ann ", so 0..4 is deleted too.
            for (MentionSpan mentionSpan : mentionSpans) {
                // 检查删除位置是否紧接在某个 mention 的末尾
                if (getText().getSpanEnd(mentionSpan) == start) {
                    // 检查 mention 文本是否还存在于编辑框中
                    if (!getText().subSequence(getText().getSpanStart(mentionSpan), start).toString().endsWith(mentionSpan.getMentionText())) {
                        // 删除对应的 mention 文本
                        getText().delete(getText().getSpanStart(mentionSpan), getText().getSpanEnd(mentionSpan));

                        //删除 "@"的时候同步AT的的资料
                        String nickname = mentionSpan.getMentionText();
                        if (atSpanData!=null){
                            if (!StringHelper.isEmptyOrNull(nickname)){
                                // Stripping every "@" and trimming turns "@Ann " into "Ann". This
                                // matches the stored key when the prefix was "@".
                                nickname = nickname.replaceAll("@","").trim();
                                atSpanData.remove(nickname);
                            }
                        }
                        // At most one mention is removed per deleted character.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 过滤末尾的空格和换行符
     * **/
    public String getTrimmedText() {
        try{
            if (getText() == null) {
                return "";
            }

            // Walks back over trailing characters at or below ' ', which covers spaces, tabs,
            // newlines and other control characters. For example, "hi \n" becomes "hi", and text
            // made only of such characters becomes "".
            int i = length();
            while (i > 0 && (getText().charAt(i - 1) <= ' ')) {
                i--;
            }
            return i < getText().length() ? getText().toString().substring(0, i) : getText().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception, and returns the untrimmed text.
        return getText().toString();
    }

}
