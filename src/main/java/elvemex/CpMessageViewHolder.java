/*
 * Binds a CP-type chat message into a row: after the base bind it reads content from data and the
 * sender fields from sendUserInfo, shows the CP tag and cuteSister icon, highlights the sender's
 * nickname in the text with a clickable span, and indents the first line so the text starts past
 * those badges. Any exception is printed and swallowed, leaving the row partly bound.
 */
package elvemex;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

public class CpMessageViewHolder extends BaseViewHolder {
    protected ImageView avatarView;
    private TextView cpNickView;
    private ImageView cuteSisterIcon;
    public CpMessageViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.uc);
        // Hidden for every row of this type.
        avatarView.setVisibility(View.GONE);
        cpNickView = itemView.findViewById(R.id.aeu);
        cuteSisterIcon = itemView.findViewById(R.id.ml);
    }

    public static CpMessageViewHolder create(View itemView) {
        return new CpMessageViewHolder(itemView);
    }

    @Override
    public void bind(MessageInfo m, int position) {
        super.bind(m, position);
        try {
            nameView.setTextColor(Color.parseColor("#FFDB6F"));
            String content = data.optString("content");
            String nick = sendUserInfo.optString("nickName");
            String accid = sendUserInfo.optString("accid");
            String cpNick = sendUserInfo.optString("cpNick");
            sendUserInfo.optString("sex");
            int cpType = sendUserInfo.optInt("cpType");

            // An empty cpNick hides the tag view; otherwise setTagText fills it using cpType.
            if(!TextUtils.isEmpty(cpNick)) {
                setTagText(cpNickView, cpNick, cpType);
            } else {
                cpNickView.setVisibility(View.GONE);
            }
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent(v.getContext(), accid, null);
                }
            });

            String cuteSisterTag = sendUserInfo.optString("cuteSisterTag");
            // Only the exact string 1 shows the icon; a missing tag or any other value hides it.
            if (TextUtils.equals(cuteSisterTag, "1")) {
                cuteSisterIcon.setVisibility(View.VISIBLE);
            } else {
                cuteSisterIcon.setVisibility(View.GONE);
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            if(nick != null) {
                // 高亮用户昵称
                int start = content.indexOf(nick);
                // Nicknames over six characters are cut when a badge takes space, e.g. abcdefghij
                // becomes abcdef... in every occurrence. start was found before the replacement,
                // and the text before the first occurrence is unchanged, so it still marks it; the
                // span then covers the shortened length of 9.
                if (nick.length() > 6 &&
                        (cpNickView.getVisibility() == View.VISIBLE ||
                                cuteSisterIcon.getVisibility() == View.VISIBLE)) {
                    String shortNick = nick.substring(0, 6) + "...";
                    spannableStringBuilder = new SpannableStringBuilder(content.replace(nick, shortNick));
                    nick = shortNick;
                }
                // A nickname absent from the content gets no highlight.
                if(start >= 0) {
                    spannableStringBuilder.setSpan(new ClickableLinkSpan(roomId, accid, Color.parseColor("#1BFFED")),
                            start, start + nick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // 如果有CP标识和萌妹标识，需要文案左边的位置
            int paddingLeft = 0;
            // Widths add up: 72dp for the icon, plus the tag's measured text width and 35dp when
            // the tag is visible.
            if (cuteSisterIcon.getVisibility() == View.VISIBLE) {
                paddingLeft += DensityUtils.dpToPx(72);
            }

            if (cpNickView.getVisibility() == View.VISIBLE) {
                paddingLeft += (int) cpNickView.getPaint().measureText(cpNickView.getText().toString()) +
                        DensityUtils.dpToPx(35);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            // With badges, centering is dropped and the top margin and 1.1 spacing align the first
            // line with them; LeadingMarginSpan indents only that line, so wrapped lines start at
            // the left edge. Both branches set rule and spacing, so the layout follows this
            // message alone.
            if (paddingLeft > 0) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                if (cuteSisterIcon.getVisibility() == View.VISIBLE) {
                    layoutParams.topMargin = DensityUtils.dpToPx(-1.5f);
                } else {
                    layoutParams.topMargin = DensityUtils.dpToPx(2);
                }
                nameView.setLineSpacing(0, 1.1f);
                spannableStringBuilder.setSpan(new LeadingMarginSpan.Standard(paddingLeft, 0), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                nameView.setLineSpacing(0, 1.0f);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            nameView.setText(spannableStringBuilder);
            nameView.setMovementMethod(ClickSpanMovement.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
