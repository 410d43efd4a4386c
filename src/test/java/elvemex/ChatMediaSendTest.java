package elvemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActImagePicker;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.busniess.im.bean.QuickMsgInfo;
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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The single chat's input sends an emoji picked from its face panel, a photo picked with the
 * image picker, a voice clip held to record and its quick texts and voices; each lands in the IM
 * conversation with the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaSendTest {

    private Application app;
    /**
     * Static so that the provider, which Robolectric creates, can read the file written by the
     * test; only the photo test sets it.
     */
    private static File photo;

    /** The device's media store: one photo, a file in the app's cache. */
    public static class OnePhoto extends ImagePickerTest.MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly one value per projected column, so this expects a three-column
            // query: path, bucket "Camera" and 1000L.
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
        // The IM user id is separate from the account signed in above; the conversations looked up
        // later belong to this login.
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
        // Position 0 picks the first face; its filter code from getEmojis().get(0) is what the
        // sent text and the last row must hold.
        faces.performItemClick(null, 0, 0);
        String code = EmojiTextHelper.getEmojis().get(0).getFilter();
        // A click on R.id.a97 sends what the face pick put into the input.
        chat.findViewById(R.id.a97).performClick();

        assertEquals(code, lastSent("emoji-peer").getTextElem().getText());
        assertEquals(code, lastRow(chat).getTextElem().getText());
    }

    @Test
    public void theFacePanelOpenedAgainStillShowsItsFaces() throws Exception {
        WoWoActSingleChat chat = openChat("emoji-again-peer");
        View faceButton = chat.findViewById(R.id.d1);
        faceButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back to the keyboard, then the face panel once more.
        faceButton.performClick();
        faceButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the face, keyboard, face toggle the grid is looked up anew, and it must both exist
        // and be showing.
        GridView faces = chat.findViewById(R.id.jb);
        assertNotNull(faces);
        assertTrue(faces.isShown());
    }

    @Test
    public void aPhotoPickedWithTheImagePickerIsSent() throws Exception {
        // Written before the provider is registered and the chat opened, so the picker's query
        // returns a path to a real file.
        photo = new File(app.getCacheDir(), "DCIM/beach.jpg");
        photo.getParentFile().mkdirs();
        // An 8x6 RGB JPEG; this size decides the 540x405 bubble checked below.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Robolectric.setupContentProvider(OnePhoto.class, MediaStore.AUTHORITY);
        WoWoActSingleChat chat = openChat("photo-peer");

        chat.findViewById(R.id.o1).performClick();
        // The chat starts the picker for a result; pick.intent serves both to build the picker and
        // as the request matched by receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(WoWoActImagePicker.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Two items are expected: the camera entry and the single photo from OnePhoto.
        FamilyTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Measuring and laying out the grid makes it bind rows; without a layout,
        // findViewHolderForAdapterPosition finds no holder.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // The camera entry first, then the photo: checked, and the picker's "发送" returns it.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.re).performClick();
        picker.findViewById(R.id.am6).performClick();
        // Hands the picker's result intent to the chat with RESULT_OK, as the picker's return
        // would.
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
        // The 8:6 ratio is kept, so 540 * 6 / 8 = 405.
        assertEquals(405, shown.getLayoutParams().height);
        FamilyTestSupport.waitFor(() -> {
            // The image loads after the layout params are set; idling inside the poll lets its
            // posted result reach the view.
            shadowOf(Looper.getMainLooper()).idle();
            return shown.getDrawable() != null;
        });
    }

    @Test
    public void aVoiceClipHeldToRecordIsSent() throws Exception {
        WoWoActSingleChat chat = openChat("voice-peer");
        // R.id.ari turns the input to voice, which must show the hold-to-record view R.id.nw.
        chat.findViewById(R.id.ari).performClick();
        View hold = chat.findViewById(R.id.nw);
        assertEquals(View.VISIBLE, hold.getVisibility());

        // obtain takes down time, event time, action, x, y and meta state: the press starts at 0
        // and is released at 1500 ms.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        // The main looper advances 1500 ms between press and release; a 1500 ms hold is expected
        // to give a duration of 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The release is at y 40, ten pixels above the press point, with x the same.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 40, 0));

        V2TIMMessage sent = lastSent("voice-peer");
        assertEquals(AudioRecorder.getInstance().getFilePath(), sent.getSoundElem().getPath());
        assertEquals(1, sent.getSoundElem().getDuration());
        assertEquals(AudioRecorder.getInstance().getFilePath(), lastRow(chat).getSoundElem().getPath());
    }

    @Test
    public void confirmingTheExitPromptOfAQuickVoiceRecordingClosesItsDialog() throws Exception {
        WoWoActSingleChat chat = openChat("exit-peer");
        AudioPickerDialog picker = new AudioPickerDialog(chat, 0, null);
        picker.show();
        // R.id.sb and then R.id.or lead to the exit prompt, which is the latest dialog when its
        // confirm is clicked; confirming must close the picker.
        picker.findViewById(R.id.sb).performClick();
        picker.findViewById(R.id.or).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void aStickerOfTheServersSeriesIsSentFromItsPage() throws Exception {
        // As the main screen does at its start: the polling config names the series list.
        PollingRequester.getInstance().request();
        // The series list fills from the server's answer, so the chat opens only after it is
        // non-empty.
        FamilyTestSupport.waitFor(() -> !EmojiRepository.getInstance().getSeriesList().isEmpty());
        WoWoActSingleChat chat = openChat("sticker-peer");
        chat.findViewById(R.id.d1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With null text, find gives the first SeriesPage met in the window's view tree.
        SeriesPage page = find(chat.getWindow().getDecorView(), SeriesPage.class, null);
        assertEquals("斗图", ((TextView) page.findViewById(R.id.afx)).getText().toString());
        GridView stickers = page.findViewById(R.id.jb);
        // The series has 3 stickers; position 1 is sent, and the custom data of the sent message
        // must contain its text "冲鸭".
        assertEquals(3, stickers.getAdapter().getCount());
        stickers.performItemClick(null, 1, 1);

        assertTrue(new String(lastSent("sticker-peer").getCustomElem().getData()).contains("冲鸭"));
    }

    @Test
    public void aQuickTextAddedToTheQuickListIsSentFromTheInput() throws Exception {
        WoWoActSingleChat chat = openChat("quick-text-peer");
        View quickButton = chat.findViewById(R.id.o2);
        // The quick button appears only once the chat has set up the quick list, so the test waits
        // before clicking.
        FamilyTestSupport.waitFor(() -> quickButton.getVisibility() == View.VISIBLE);
        quickButton.performClick();
        // R.id.tv_add_quick in the quick dialog opens a second dialog, which becomes the latest
        // and is searched next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_quick).performClick();
        View add = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(add, EditText.class, null).setText("今晚开黑吗");
        // The add button is found by its text "添加", as the first TextView carrying that text.
        find(add, TextView.class, "添加").performClick();

        RecyclerView strip = chat.findViewById(R.id.a7m);
        // The strip must show exactly the one text just added before its first row is tapped.
        FamilyTestSupport.waitFor(() -> strip.getAdapter().getItemCount() == 1);
        tapFirstRow(strip);

        assertEquals("今晚开黑吗", lastSent("quick-text-peer").getTextElem().getText());
    }

    @Test
    public void aSavedQuickVoiceIsSentFromTheInput() throws Exception {
        // Four bytes are enough: the check below compares only the bytes of the sent file with the
        // bytes of this clip.
        File clip = new File(app.getCacheDir(), "voices/hello.m4a");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[] {1, 2, 3, 4});
        // The quick voice as the add dialog saves it once uploaded (its URL the upload's).
        AtomicReference<QuickMsgInfo> saved = new AtomicReference<>();
        // The clip is passed as a file: URI string, with 3000 and "来玩" as the further arguments,
        // and the saved item comes back through onSuccess.
        WordManager.addAudio(clip.toURI().toString(), 3000, "来玩", new ResultCallback2<QuickMsgInfo>() {
            @Override
            public void onSuccess(QuickMsgInfo voice) {
                saved.set(voice);
            }
        });
        FamilyTestSupport.waitFor(() -> saved.get() != null);
        WoWoActSingleChat chat = openChat("quick-voice-peer");

        RecyclerView strip = chat.findViewById(R.id.a7m);
        FamilyTestSupport.waitFor(() -> strip.getAdapter().getItemCount() == 1);
        tapFirstRow(strip);

        V2TIMMessage sent = lastSent("quick-voice-peer");
        // The bytes are compared, not the paths, so the sent sound may be held in another file
        // with the same content.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(sent.getSoundElem().getPath()).toPath()));
    }

    @Test
    public void theLastQuickTextDeletedIsGoneFromTheWordsFetchedAgain() throws Exception {
        // One reference serves all four calls: getAndSet(null) both sees that an answer arrived
        // and clears it for the next call.
        AtomicReference<Object> answer = new AtomicReference<>();
        WordManager.addWord("晚点再聊", answer::set);
        FamilyTestSupport.waitFor(() -> answer.getAndSet(null) != null);
        WordManager.fetchWords(answer::set);
        FamilyTestSupport.waitFor(() -> answer.getAndSet(null) != null);
        // Exactly one word after the add and the fetch, so the list starts empty in each test.
        assertEquals(1, WordManager.getInstance().getWordList().size());

        WordManager.deleteWord("晚点再聊", answer::set);
        FamilyTestSupport.waitFor(() -> answer.getAndSet(null) != null);
        WordManager.fetchWords(answer::set);
        FamilyTestSupport.waitFor(() -> answer.getAndSet(null) != null);

        assertTrue(WordManager.getInstance().getWordList().isEmpty());
    }

    private static void tapFirstRow(RecyclerView list) {
        // A 1080x200 measure and layout lets the list bind row 0 so that it has a view holder to
        // click.
        list.measure(1080, 200);
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The first view of the type (with the text, if given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first and pre-order: a view is tested before its children, and children in index
        // order; a given text must equal the view's getText().
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree matches.
        return null;
    }

    /** Opens the chat with a peer (each test its own) as the app does. */
    private WoWoActSingleChat openChat(String peer) {
        // Each peer's account id is "acc-" followed by the peer, and all of them are named "小红".
        ChatLauncher.openSingleChat(app, peer, "acc-" + peer, "小红");
        return Robolectric.buildActivity(WoWoActSingleChat.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The last message of the IM conversation with the peer, once one is there. */
    private static V2TIMMessage lastSent(String peer) throws Exception {
        AtomicReference<V2TIMConversation> conversation = new AtomicReference<>();
        FamilyTestSupport.waitFor(() -> {
            // The conversation is asked for again on each poll, because the callback may arrive
            // later than the check that follows it.
            V2TIMManager.getConversationManager().getConversation("c2c_" + peer, new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation c) {
                    conversation.set(c);
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            // Only a last message with a sent status counts, so a message still being sent is not
            // returned.
            return conversation.get() != null && conversation.get().getLastMessage() != null
                    && conversation.get().getLastMessage().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        });
        return conversation.get().getLastMessage();
    }

    /** The message of the chat list's last row. */
    private static V2TIMMessage lastRow(WoWoActSingleChat chat) {
        MessageListAdapter list = ((CustomChatLayout) chat.findViewById(R.id.d3)).getMessageLayout().getAdapter();
        // getItemCount() - 1 is the index of the last row, the newest message in the list.
        MessageInfo message = list.getMessage(list.getItemCount() - 1);
        assertNotNull(message);
        return message.getMessage();
    }
}
