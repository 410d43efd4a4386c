package elvemex;

import android.text.TextUtils;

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
