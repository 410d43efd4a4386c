package elvemex;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The faces (stickers) and sticker series that the chat panels show, and the search over them by
 * name.
 */
public class EmojiRepository {
    private static volatile EmojiRepository instance;

    private final List<EmojiSeries> seriesList = new ArrayList<>();
    private final List<FaceInfo> faceList = new ArrayList<>();

    /** Told whether a face request went through. */
    public interface RequestCallback {
        void onSuccess();

        void onFailure();
    }

    public static EmojiRepository getInstance() {
        if (instance == null) {
            synchronized (EmojiRepository.class) {
                if (instance == null) {
                    instance = new EmojiRepository();
                }
            }
        }
        return instance;
    }

    public List<EmojiSeries> getSeriesList() {
        return seriesList;
    }

    public List<FaceInfo> getFaceList() {
        return faceList;
    }

    /** The common-phrase list that the polling config names: fetched into the emoji folder. */
    public void downloadCommonWord(String url) {
        download(url, "common_word");
    }

    /** The meme-image package that the polling config names. */
    public void downloadFightImage(String url) {
        download(url, "fight_image");
    }

    /** The chat room sticker package that the polling config names. */
    public void downloadChatRoom(String url) {
        download(url, "chat_room");
    }

    /**
     * Fetches the file on a worker thread into files/emoji/NAME, replacing the earlier copy only
     * when the whole file arrived.
     */
    private void download(final String url, final String name) {
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                DownloadResponse response = HttpExecutor.execute(new HttpRequest2.Builder().setUrl(url).setNeedToken(false).withDefaults().build());
                if (response == null || !response.isSuccessful()) {
                    return;
                }
                File dir = new File(AppContext.getContext().getFilesDir(), "emoji");
                File part = new File(dir, name + ".part");
                try (InputStream in = response.body().byteStream()) {
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        return;
                    }
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    part.renameTo(new File(dir, name));
                } catch (Exception e) {
                    e.printStackTrace();
                    part.delete();
                }
            }
        });
    }

    /** Faces whose name contains the query; an empty query finds none. */
    public List<FaceInfo> searchFaces(String query) {
        List<FaceInfo> results = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return results;
        }
        for (FaceInfo face : faceList) {
            if (face != null && face.getName() != null && face.getName().contains(query)) {
                results.add(face);
            }
        }
        return results;
    }
}
