package elvemex;

import com.sollavo.common.utils.ChatLauncher;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class HtmlViewHolder extends MessageViewHolder{
    private TextView textView;
    private boolean isNewSister = false;

    public HtmlViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onContentInflated() {
        textView = (TextView) bubbleView.findViewById(R.id.ado);

        // Stretches the item to the parent's width with a 16dp right margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DisplayUtils.dpToPx(16), 0);
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.h5;
    }

    @Override
    void bindExtra(MessageInfo message, int position) {
        try {
            // All four checks must pass: user info present, isNewSister() true, isCpWhiteList()
            // false, and getSex() equal to "0".
            if(AccountManager.getInstance(AppContext.getContext()).getUserInfo() != null
                    && AccountManager.getInstance(AppContext.getContext()).getUserInfo().isNewSister()
                    && !AccountManager.getInstance(AppContext.getContext()).getUserInfo().isCpWhiteList()
                    && "0".equals(AccountManager.getInstance(AppContext.getContext()).getSex())){
                isNewSister = true;
            }

            String content = message.getLocalJson().optString("content");
            // Empty or missing content returns early, leaving whatever text the view already
            // shows.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            final String sessionId = message.getSender();
            // LinkMovementMethod is what delivers taps to the ClickableSpans added below; without
            // it the links do not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            Spanned spanned = Html.fromHtml(content);
            textView.setText(spanned);
            CharSequence text = textView.getText();
            URLSpan[] spans;
            int type = 0;
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) text;
                spans = sp.getSpans(0, end, URLSpan.class);
                // A copy is edited so span offsets can still be read from the original Spannable
                // sp while spans are removed from the builder.
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                if (spans != null) {
                    for (URLSpan span : spans) {
                        ssb.removeSpan(span);
                        SecretaryLinkSpan clickable = new SecretaryLinkSpan(span.getURL(), sessionId);
                        // SPAN_EXCLUSIVE_INCLUSIVE lets the span extend over text inserted at its
                        // end.
                        ssb.setSpan(clickable, sp.getSpanStart(span), sp.getSpanEnd(span),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    if(spans.length == 1){
                        String url = spans[0].getURL();
                        type = 0;
                        if (!TextUtils.isEmpty(url) && url.startsWith("wocwoc://secretary")) {
                            try {
                                String result = url.substring(url.lastIndexOf("result=") + "result=".length());
                                JSONObject data = new JSONObject(result);
                                type = data.optInt("type");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(type == 7){
                            ActivityLogger2.logShow("100000470", isNewSister? "1" : "2");
                        }
                    }
                }
                textView.setText(ssb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the link the same way as bindExtra; links outside the secretary scheme, or without a
     * positive type, do nothing when clicked.
     */
    private void handleSecretaryLink(String url, String sessionId) {
        int type = 0;
        JSONObject data = null;
        if (!TextUtils.isEmpty(url) && url.startsWith("wocwoc://secretary")) {
            try {
                String result = url.substring(url.lastIndexOf("result=") + "result=".length());
                data = new JSONObject(result);
                type = data.optInt("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (type > 0) {
            ChatLauncher.dispatchAction(type, data, sessionId);
            if(type == 7){
                ActivityLogger2.logClick("100000470", isNewSister? "1" : "2");
            }
        }
    }

    private class SecretaryLinkSpan extends ClickableSpan{

        private String url;
        private String sessionId;

        public SecretaryLinkSpan(String url, String sessionId){
            this.url = url;
            this.sessionId = sessionId;
        }

        @Override
        public void onClick(View widget) {
            handleSecretaryLink(url, sessionId);
        }

        /**
         * Left empty so the default link color and underline are not applied.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

}
