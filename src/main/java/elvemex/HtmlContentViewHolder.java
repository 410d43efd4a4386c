/*
 * Renders a chat message whose content is HTML. bind reads the content, a jump type and a count
 * from the message data and passes them to buildHtmlText. buildHtmlText replaces each link with a
 * click handler and marks the sender's nickname as a tappable span. The result goes into nameView
 * with a link movement method.
 */
package elvemex;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

public class HtmlContentViewHolder extends BaseViewHolder {

    public HtmlContentViewHolder(View itemView) {
        super(itemView);
    }

    public static HtmlContentViewHolder create(View itemView) {
        return new HtmlContentViewHolder(itemView);
    }

    @Override
    public void bind(MessageInfo message, int position) {
        super.bind(message, position);
        try {
            // Keys: "content" holds the HTML, "scrollHeightType" picks how a link is opened, and
            // "per" is a dp value for JumpExecutor; missing keys give 0 or an empty string.
            String html = data.optString("content");
            int jumpType = data.optInt("scrollHeightType");
            int count = data.optInt("per");
            CharSequence rich = buildHtmlText(html, jumpType, count);
            nameView.setText(rich);
            // LinkMovementMethod makes the ClickableSpans respond to taps; any exception during
            // binding is only printed.
            nameView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CharSequence buildHtmlText(String html, final int jumpType, final int count) {
        Spanned parsed = Html.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(parsed);
        // The nickname highlight runs once per link, so text without links never gets a nickname
        // span.
        for (URLSpan link : builder.getSpans(0, parsed.length(), URLSpan.class)) {
            highlightNickname(builder);
            attachLinkSpan(builder, link, jumpType, count);
        }
        ForegroundColorSpan[] foregroundSpans = builder.getSpans(0, parsed.length(), ForegroundColorSpan.class);
        // Each colour span is removed and set again with the same range and flags; spans whose
        // range falls outside the text are skipped.
        for (ForegroundColorSpan span : foregroundSpans) {
            reapplyForegroundSpan(builder, span);
        }
        return builder;
    }

    private void attachLinkSpan(SpannableStringBuilder builder, final URLSpan span, final int jumpType, final int count) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        // Ranges that do not lie inside the text are left as plain URLSpans.
        if (start < 0 || end > builder.length() || end <= start) {
            return;
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A positive jump type opens the URL through JumpExecutor with the "per" value
                // converted to pixels; 0 or below opens it as an agreement page.
                if (jumpType > 0) {
                    new JumpExecutor((Activity) nameView.getContext(), DensityUtils.dpToPx(count), jumpType).execute(span.getURL());
                } else {
                    AgreementNavigator.open(widget.getContext(), span.getURL());
                }
                String url = span.getURL();
                // Clicks on URLs under forbidSlidePageUrl are also logged: 100000281 when there is
                // no CP partner account id, otherwise 100000283, each tagged with the room's live
                // subtype.
                if (!StringHelper.isEmptyOrNull(url) && url.startsWith(ApiUrls.forbidSlidePageUrl)) {
                    if (StringHelper.isEmptyOrNull(AccountManager.getInstance(widget.getContext()).getCpOtherAccId())) {
                        ActivityLogger2.logClick("100000281", getLiveTypeString());
                    } else {
                        ActivityLogger2.logClick("100000283", getLiveTypeString());
                    }
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the link colour is set; the base ClickableSpan styling, which also
                // underlines, is not applied.
                ds.setColor(ds.linkColor);
            }
        };
        builder.removeSpan(span);
        builder.setSpan(clickableSpan, start, end, flags);
    }

    private void highlightNickname(SpannableStringBuilder builder) {
        String nickname = sendUserInfo.optString("nickName");
        String accid = sendUserInfo.optString("accid");
        // Only the first occurrence is marked. A nickname that is not found gives -1, and an empty
        // nickname gives start 0 and end 0; both return before a span is set.
        int start = builder.toString().indexOf(nickname);
        int end = start + nickname.length();
        if (start < 0 || end > builder.length() || end <= start) {
            return;
        }
        builder.setSpan(new ClickableLinkSpan(roomId, accid, Color.parseColor("#1BFFED")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void reapplyForegroundSpan(SpannableStringBuilder builder, ForegroundColorSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        if (start < 0 || end > builder.length() || end <= start) {
            return;
        }
        builder.removeSpan(span);
        builder.setSpan(span, start, end, flags);
    }

    private String getLiveTypeString() {
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        // An unknown room gives an empty live type in the log.
        if (roomInfo == null) {
            return "";
        }
        return String.valueOf(roomInfo.getSubLiveType());
    }
}
