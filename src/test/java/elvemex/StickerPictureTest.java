/*
 * Checks that the single chat's sticker page loads its pictures. The polling request fills
 * EmojiRepository's series list from the server, and only then does the chat open and the d1 view
 * get clicked. The grid inside the first SeriesPage found is then measured and laid out by hand.
 * The test waits for the first cell's picture to change from the mm drawable.
 */
package elvemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.garvavan.WoWoActSingleChat;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The single chat's sticker page shows the pictures of the server's sticker series. */
@RunWith(RobolectricTestRunner.class)
public class StickerPictureTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        FamilyTestSupport.signIn(app, FamilyTestSupport.account("13800000052", "小亮"));
        V2TIMManager.getInstance().login("sticker-me", "sig", null);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void theStickerPageShowsTheStickersPictures() throws Exception {
        // As the main screen does at its start: the polling config names the series list.
        PollingRequester.getInstance().request();
        // The test waits on the repository's list, not on the request's return, before opening the
        // chat.
        FamilyTestSupport.waitFor(() -> !EmojiRepository.getInstance().getSeriesList().isEmpty());
        ChatLauncher.openSingleChat(app, "sticker-peer", "acc-sticker-peer", "小红");
        WoWoActSingleChat chat = Robolectric.buildActivity(WoWoActSingleChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.d1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GridView stickers = find(chat.getWindow().getDecorView(), SeriesPage.class).findViewById(R.id.jb);
        // A GridView makes its child views only during layout; without measure and layout at 1080
        // by 600, getChildAt(0) would be null.
        stickers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 1080, 600);
        ImageView picture = stickers.getChildAt(0).findViewById(R.id.h7);

        // The placeholder (mm) gives way to the picture that the server serves.
        FamilyTestSupport.waitFor(() -> picture.getDrawable() != null
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.mm);
    }

    /**
     * Depth-first search for the first view of the type, checking the view itself before its
     * children; it gives null when none is found, and the findViewById call on that result would
     * then throw.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop condition tests for ViewGroup before casting, so a leaf view runs no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
