/*
 * Keeps one shared instance that holds three lists, each filled by a download whose text
 * JsonUtils.parseList turns into items that are swapped in. Getters hand out the held lists
 * themselves, so later downloads show through them. searchFaces reads only the sticker series,
 * never the room face list.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The faces and sticker series that the chat panels show, and the search over the stickers by
 * name. The polling config names the files they come from: the sticker series (fight images),
 * the room faces and the common phrases, each a JSON list that replaces the one held before (a file that reads as no list keeps it).
 */
public class EmojiRepository {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile EmojiRepository instance;

    private final List<EmojiSeries> seriesList = new ArrayList<>();
    private final List<FaceInfo> faceList = new ArrayList<>();
    private final List<String> commonWords = new ArrayList<>();

    /** Told whether a face request went through. */
    public interface RequestCallback {
        void onSuccess();

        void onFailure();
    }

    /** Told when a chosen face's action starts and when it is done. */
    public interface OptionCallback {
        void onStarted();

        void onFinished();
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

    private interface ListReceiver {
        void onList(String json);
    }

    private static void download(String url, final ListReceiver receiver) {
        HttpUtils.get(url, new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onResult(String result) {
                // A null or empty body never reaches the receiver, so the held list stays as it
                // was.
                if (!TextUtils.isEmpty(result)) {
                    receiver.onList(result);
                }
            }
        });
    }

    private static <T> void replace(List<T> target, List<T> items) {
        // A null or empty parse result, such as from the text "[]", keeps the old items; otherwise
        // the old items are all replaced.
        if (items != null && !items.isEmpty()) {
            target.clear();
            target.addAll(items);
        }
    }

    public void downloadFightImage(String url) {
        // Each series carries its own sticker list, which searchFaces walks.
        download(url, json -> replace(seriesList, JsonUtils.parseList(json, EmojiSeries.class)));
    }

    public void downloadChatRoom(String url) {
        download(url, json -> replace(faceList, JsonUtils.parseList(json, FaceInfo.class)));
    }

    public void downloadCommonWord(String url) {
        download(url, json -> replace(commonWords, JsonUtils.parseList(json, String.class)));
    }

    public List<EmojiSeries> getSeriesList() {
        // This is the live list, not a copy, so a caller's changes alter what searchFaces reads.
        return seriesList;
    }

    public List<FaceInfo> getFaceList() {
        return faceList;
    }

    /** Stickers of all series whose name contains the query; an empty query finds none. */
    public List<FaceInfo> searchFaces(String query) {
        List<FaceInfo> results = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return results;
        }
        for (EmojiSeries series : seriesList) {
            if (series == null || series.getSeriesBeans() == null) {
                continue;
            }
            for (FaceInfo face : series.getSeriesBeans()) {
                // Case-sensitive substring match: "cat" finds "cat" and "black cat" but not "Cat";
                // a sticker that appears in two series is listed twice.
                if (face != null && face.getName() != null && face.getName().contains(query)) {
                    results.add(face);
                }
            }
        }
        return results;
    }
}
