/*
 * A clickable span for chat mentions. updateDrawState colours the text by whether it sits in the
 * user's own message, and onClick opens the user detail screen for the stored account id.
 */
package elvemex;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;

import com.garvavan.WoWoActUserDetail;

/**
 * An "@name" in a chat message: drawn in the mention colour (white in one's own bubble) and, when
 * tapped, opening that user's profile.
 */
public class MentionSpan extends CustomClickSpan {
    private final String accId;
    private final boolean self;

    /** The invite code is carried in the message beside the account; the profile opens by account. */
    public MentionSpan(String accId, String inviteCode, boolean self) {
        this.accId = accId;
        this.self = self;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The underline that clickable spans get by default is turned off, so the mention reads as
        // coloured text only.
        paint.setColor(self ? Color.WHITE : Color.parseColor("#4A7CFF"));
        paint.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Bundle args = new Bundle();
        // The account id travels under the key "tagaccid" in the launch arguments.
        args.putString("tagaccid", accId);
        ActivityLauncher.start(widget.getContext(), WoWoActUserDetail.class, args);
    }
}
