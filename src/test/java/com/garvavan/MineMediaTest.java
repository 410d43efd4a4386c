/*
 * Tests the mine part's media screens by moving through them by hand. Robolectric does not launch
 * started activities, so each test takes the intent a screen started, builds the next activity
 * from it and, where a result is expected, hands the result back with receiveResult. Server
 * effects are read from the StandInServer account fields. Device media are faked:
 * MediaStoreProvider answers every MediaStore query with the static photo, and ShadowMediaPlayer
 * is given a duration for each recorded or uploaded audio source. Each profile or editor opened is
 * kept in profiles and destroyed after its test, and storage, image and audio permissions are
 * granted before each test.
 */
package com.garvavan;

import static com.garvavan.ScreenTestSupport.await;
import static com.garvavan.ScreenTestSupport.clickAfterGuard;
import static com.garvavan.ScreenTestSupport.find;
import static com.garvavan.ScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wowokaihei.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import elvemex.AgreementNavigator;
import elvemex.AudioRecorder;
import elvemex.H5NativeBridge;
import elvemex.TabItemView;
import elvemex.VoiceUploader;
import wowo.server.StandInServer;

/**
 * The mine part's media: the voice signature (profile editor's voice row) recorded, listened to
 * and sent for review; a photo added to the own album (own profile's photo row, through the image
 * picker) and removed; the gallery opened on an album photo tapped on the own profile, and paged.
 */
@RunWith(RobolectricTestRunner.class)
public class MineMediaTest {

    private static StandInServer server;
    /**
     * setupContentProvider creates MediaStoreProvider from its class, so the file reaches it only
     * through this static field. Each test that installs the provider sets the field first.
     */
    private static File photo;
    private final Application app = ApplicationProvider.getApplicationContext();
    /** The profiles opened: destroyed after each test, so that none hears the next one's events. */
    private final List<ActivityController<?>> profiles = new ArrayList<>();

    /** The device's media store: one photo, a file in the app's cache. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gives the same single row, whatever the uri or selection. The row's
            // three values fill the caller's projection by position: the photo's path, the folder
            // "Camera", then 1000. A projection of any other length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {photo.getPath(), "Camera", 1000L});
            return cursor;
        }

        /**
         * The provider is read-only: there is no type, nothing is inserted, and deletes and
         * updates report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("wowo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void grant() {
        // Granted before every test, so the recorder, picker and album screens go ahead without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void closeProfiles() {
        for (ActivityController<?> profile : profiles) {
            profile.pause().stop().destroy();
        }
    }

    @Test
    public void aVoiceSignatureIsRecordedListenedToAndSent() throws Exception {
        // This is the two-argument logIn below, which also sets the account's nickname on the
        // server.
        String me = logIn("gy:v1:13700137001", "小声");
        AgreementNavigator.openEditPage(app, "", false);
        ActivityController<WoWoActEditUserInfo> opened = Robolectric.buildActivity(WoWoActEditUserInfo.class,
                shadowOf(app).getNextStartedActivity()).setup();
        profiles.add(opened);
        Activity editor = opened.get();
        // R.id.aom is filled once the profile has loaded, and the rows are not touched before
        // then.
        await(() -> text(editor, R.id.aom).isEmpty() ? null : "loaded");
        clickAfterGuard(editor.findViewById(R.id.a6m));
        // The voice row starts the recorder for a result. Its request is kept so the result can be
        // handed back to the editor at the end.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity voice = Robolectric.buildActivity(WoWoActVoiceSignature.class, request).setup().get();

        View button = voice.findViewById(R.id.sb);
        button.performClick();
        // The ring counts the wall clock's time: at least 3 s must pass before a stop keeps it.
        await(() -> {
            // Each pass moves the looper on 100 ms and reads the timer again. Since the ring
            // counts wall time, passes repeat until R.id.al6 reads "00:03".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "00:03".equals(text(voice, R.id.al6)) ? "3 s" : null;
        });
        // The second click stops recording. With 3 s passed, the recording is kept and the hint
        // reads 点击试听.
        button.performClick();
        assertEquals("点击试听", text(voice, R.id.al7));

        // Robolectric's recorder writes no file: the microphone's bytes go where it recorded.
        String recorded = AudioRecorder.getInstance().getFilePath();
        // Writes a few bytes to the path the recorder reported, and tells ShadowMediaPlayer that
        // this source lasts 5000 ms, so the next click can play it.
        Files.write(new File(recorded).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), new ShadowMediaPlayer.MediaInfo(5000, 0));
        button.performClick();
        assertEquals("播放中，点击停止", text(voice, R.id.al7));
        // Six seconds is past the 5000 ms length, so playback has completed and the hint is back
        // to 点击试听.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("点击试听", text(voice, R.id.al7));

        voice.findViewById(R.id.alx).performClick();
        // R.id.alx sends the recording. The screen finishes once sending is done.
        await(() -> voice.isFinishing() ? "sent" : null);
        Map<String, String> fields = server.accounts().byAccid(me).fields;
        Intent result = shadowOf(voice).getResultIntent();
        // The server must hold the uri the screen returned, the recorder's duration in whole
        // seconds (3400 ms gives "3"), and status "2".
        assertEquals(result.getStringExtra("voiceuri"), fields.get("voiceSignature"));
        assertEquals(String.valueOf(AudioRecorder.getInstance().getDuration() / 1000), fields.get("voiceDuration"));
        assertEquals("2", fields.get("voiceSignatureStatus"));
        // The result is handed to the editor by hand, and R.id.aoz must then show the review
        // notice.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("录音审核中...", text(editor, R.id.aoz));
    }

    @Test
    public void anApprovedVoiceSignaturePlaysInTheProfileEditor() throws Exception {
        logIn("gy:v4:13700137004", "小唱");
        File recorded = new File(app.getCacheDir(), "sign.m4a");
        Files.write(recorded.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String[] url = {null};
        // Uploads a file through VoiceUploader so the server holds a voice url. The callback
        // stores the url, or "failed", in url[0], and await waits until it is non-null.
        new VoiceUploader(app, (success, result) -> url[0] = success ? result : "failed").upload(recorded.getPath(), "add", "5");
        await(() -> url[0]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url[0]), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the test can count how many the
        // editor makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        AgreementNavigator.openEditPage(app, "", false);
        ActivityController<WoWoActEditUserInfo> opened = Robolectric.buildActivity(WoWoActEditUserInfo.class,
                shadowOf(app).getNextStartedActivity()).setup();
        profiles.add(opened);
        Activity editor = opened.get();
        await(() -> text(editor, R.id.aom).isEmpty() ? null : "loaded");
        editor.findViewById(R.id.ui).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping R.id.ui must create exactly one player, set to the uploaded url and started.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(url[0]), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void aPickedPhotoIsAddedToTheAlbumAndRemoved() throws Exception {
        String me = logIn("gy:v2:13700137002", "小影");
        // The file is written before the provider is installed. The provider reads the static
        // field on each query, so the picker lists this path.
        photo = new File(app.getCacheDir(), "DCIM/sunset.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Activity profile = openProfile(me);
        clickAfterGuard(profile.findViewById(R.id.a3h));
        // The photo row starts WoWoActUserPhoto, which is built here from the intent it started.
        Activity album = Robolectric.buildActivity(WoWoActUserPhoto.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView photos = album.findViewById(R.id.album_list);
        // The album list's item at position 0 opens the image picker for a result.
        laidOut(photos).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(WoWoActImagePicker.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Two items: the camera entry at 0 and the provider's one photo at 1.
        await(() -> grid.getAdapter().getItemCount() == 2 ? "listed" : null);
        // Not a crop's pick: the photo is checked and the picker's confirm returns it.
        laidOut(grid).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.re).performClick();
        picker.findViewById(R.id.ag9).performClick();
        // The picker's result is handed to the album screen by hand.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        await(() -> photos.getAdapter().getItemCount() == 2 ? "added" : null);
        JSONObject kept = new org.json.JSONArray(server.accounts().byAccid(me).fields.get("albums")).getJSONObject(0);
        // The server's first album entry must have an https picUrl under /userimg/ ending in .jpg.
        // The url itself is the failure message.
        assertTrue(kept.getString("picUrl"), kept.getString("picUrl").matches("https://.*/userimg/.*\\.jpg"));

        // A long click on the added photo at position 1 opens a dialog whose R.id.text_right
        // removes it. The list goes back to one item, and the server's albums to an empty JSON
        // array.
        laidOut(photos).findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        await(() -> photos.getAdapter().getItemCount() == 1 ? "removed" : null);
        assertEquals("[]", server.accounts().byAccid(me).fields.get("albums"));
    }

    @Test
    public void aFolderPickedInThePickerShowsItsPhotos() throws Exception {
        // The provider only returns the path, so it lists this photo whether or not the file was
        // written in this test.
        photo = new File(app.getCacheDir(), "DCIM/sunset.jpg");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Intent pick = new Intent(app, WoWoActImagePicker.class).putExtra("key_take_pic", true);
        Activity picker = Robolectric.buildActivity(WoWoActImagePicker.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        await(() -> grid.getAdapter().getItemCount() == 2 ? "listed" : null);
        // The selected 相册 tab opens the folder window.
        find(picker.findViewById(R.id.z3), TabItemView.class, null).performClick();
        View window = picker.findViewById(R.id.mw);
        assertEquals(View.VISIBLE, window.getVisibility());
        // Choosing the folder at position 1 of R.id.a2q refills the grid from that folder.
        laidOut(window.findViewById(R.id.a2q)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The camera entry, then the folder's photo.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void anAlbumPhotoTappedOnTheProfileOpensTheGalleryOnIt() throws Exception {
        String me = logIn("gy:v3:13700137003", "小图");
        // Three photos are seeded as a JSON array in the account's albums field before the profile
        // loads.
        server.accounts().byAccid(me).fields.put("albums", "[{\"id\":\"1\",\"picUrl\":\"https://p/1.jpg\",\"picStatus\":\"2\"},"
                + "{\"id\":\"2\",\"picUrl\":\"https://p/2.jpg\",\"picStatus\":\"2\"},"
                + "{\"id\":\"3\",\"picUrl\":\"https://p/3.jpg\",\"picStatus\":\"2\"}]");
        Activity profile = openProfile(me);
        RecyclerView albums = profile.findViewById(R.id.a7j);
        // The list shows four items for three photos. Position 2 opens the gallery at item 1,
        // shown as "2/3", so one item comes before the photos.
        await(() -> albums.getAdapter().getItemCount() == 4 ? "shown" : null);
        laidOut(albums).findViewHolderForAdapterPosition(2).itemView.performClick();

        Activity gallery = Robolectric.buildActivity(WoWoActImageGallery.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(gallery, R.id.text_index));
        // Paging to item 2 updates the index text to "3/3".
        pager.setCurrentItem(2);
        assertEquals("3/3", text(gallery, R.id.text_index));
    }

    /** A profile as an H5 page's app page route (type 9) opens it, once loaded. */
    private Activity openProfile(String accid) throws Exception {
        // An app page route of type 9 with the accid as its values starts WoWoActUserDetail. Its
        // intent is taken from the application's started activities.
        new H5NativeBridge(null).changeToAppPageAsync(
                new JSONObject("{\"params\":{\"type\":9,\"values\":\"" + accid + "\"}}"), null);
        ActivityController<WoWoActUserDetail> opened = Robolectric.buildActivity(WoWoActUserDetail.class,
                shadowOf(app).getNextStartedActivity()).setup();
        profiles.add(opened);
        Activity profile = opened.get();
        // R.id.ajr being filled marks the profile as loaded.
        await(() -> text(profile, R.id.ajr).isEmpty() ? null : "loaded");
        return profile;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Measures and lays the list out at 1080×1920 so that its children exist before a
        // position's view holder is looked up. Without a layout pass,
        // findViewHolderForAdapterPosition can return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Logs a number in through the one-key login's server check; gives its accid. */
    private String logIn(String token, String nickname) {
        String accid = ScreenTestSupport.logIn(token);
        // The nickname is set on the server after login, so screens that load this profile later
        // show it.
        server.accounts().byAccid(accid).nickname = nickname;
        return accid;
    }
}
