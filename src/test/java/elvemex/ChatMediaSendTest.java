package elvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActImagePicker;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.busniess.im.layout.view.CustomChatLayout;
import com.sollavo.busniess.im.message.CustomMessageLayout;
import com.sollavo.common.imagepicker.ImagePickerTest;
import com.sollavo.common.utils.ChatLauncher;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.xyz.wowokaihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The single chat's input sends an emoji picked from its face panel, a photo picked with the
 * image picker and a voice clip held to record; each lands in the IM conversation with the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaSendTest {

    private Application app;
    private static File photo;

    /** The device's media store: one photo, a file in the app's cache. */
    public static class OnePhoto extends ImagePickerTest.MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {photo.getPath(), "Camera", 1000L});
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.startServer();
        app = FamilyTestSupport.startApp();
        FamilyTestSupport.signIn(app, FamilyTestSupport.account("13800000051", "小明"));
        V2TIMManager.getInstance().login("media-me", "sig", null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        FamilyTestSupport.stopServer();
    }

    @Test
    public void anEmojiPickedFromTheFacePanelIsSent() throws Exception {
        WoWoActSingleChat chat = openChat("emoji-peer");
        chat.findViewById(R.id.d1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView faces = chat.findViewById(R.id.jb);
        faces.performItemClick(null, 0, 0);
        String code = EmojiTextHelper.getEmojis().get(0).getFilter();
        chat.findViewById(R.id.a97).performClick();

        assertEquals(code, lastSent("emoji-peer").getTextElem().getText());
        assertEquals(code, lastRow(chat).getTextElem().getText());
    }

    @Test
    public void aPhotoPickedWithTheImagePickerIsSent() throws Exception {
        photo = new File(app.getCacheDir(), "DCIM/beach.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Robolectric.setupContentProvider(OnePhoto.class, MediaStore.AUTHORITY);
        WoWoActSingleChat chat = openChat("photo-peer");

        chat.findViewById(R.id.o1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(WoWoActImagePicker.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        FamilyTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // The camera entry first, then the photo: checked, and the picker's "发送" returns it.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_media_check).performClick();
        picker.findViewById(R.id.tv_picker_confirm).performClick();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals(photo.getPath(), lastSent("photo-peer").getImageElem().getPath());
        assertEquals(photo.getPath(), lastRow(chat).getImageElem().getPath());
        // The row shows the photo, not an empty bubble.
        CustomMessageLayout rows = ((CustomChatLayout) chat.findViewById(R.id.d3)).getMessageLayout();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView shown = rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.e9);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The 8x6 photo's longer side is scaled to 540.
        assertEquals(540, shown.getLayoutParams().width);
        assertEquals(405, shown.getLayoutParams().height);
        FamilyTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shown.getDrawable() != null;
        });
    }

    @Test
    public void aVoiceClipHeldToRecordIsSent() throws Exception {
        WoWoActSingleChat chat = openChat("voice-peer");
        chat.findViewById(R.id.ari).performClick();
        View hold = chat.findViewById(R.id.nw);
        assertEquals(View.VISIBLE, hold.getVisibility());

        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 40, 0));

        V2TIMMessage sent = lastSent("voice-peer");
        assertEquals(AudioRecorder.getInstance().getFilePath(), sent.getSoundElem().getPath());
        assertEquals(1, sent.getSoundElem().getDuration());
        assertEquals(AudioRecorder.getInstance().getFilePath(), lastRow(chat).getSoundElem().getPath());
    }

    /** Opens the chat with a peer (each test its own) as the app does. */
    private WoWoActSingleChat openChat(String peer) {
        ChatLauncher.openSingleChat(app, peer, "acc-" + peer, "小红");
        return Robolectric.buildActivity(WoWoActSingleChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The last message of the IM conversation with the peer, once one is there. */
    private static V2TIMMessage lastSent(String peer) throws Exception {
        AtomicReference<V2TIMConversation> conversation = new AtomicReference<>();
        FamilyTestSupport.waitFor(() -> {
            V2TIMManager.getConversationManager().getConversation("c2c_" + peer, new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation c) {
                    conversation.set(c);
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            return conversation.get() != null && conversation.get().getLastMessage() != null
                    && conversation.get().getLastMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        });
        return conversation.get().getLastMessage();
    }

    /** The message of the chat list's last row. */
    private static V2TIMMessage lastRow(WoWoActSingleChat chat) {
        MessageListAdapter list = ((CustomChatLayout) chat.findViewById(R.id.d3)).getMessageLayout().getAdapter();
        MessageInfo message = list.getMessage(list.getItemCount() - 1);
        assertNotNull(message);
        return message.getMessage();
    }
}
