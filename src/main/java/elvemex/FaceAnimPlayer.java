/*
 * Singleton that loads a face's URL into an SVGAImageView and maps the loader's Boolean outcome to
 * onSuccess or onFailure.
 */
package elvemex;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;

/**
 * Plays a face (emoji) animation on a seat cover and tells the caller whether it played.
 */
public class FaceAnimPlayer {
    private static final FaceAnimPlayer INSTANCE = new FaceAnimPlayer();

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public static FaceAnimPlayer getInstance() {
        return INSTANCE;
    }

    public void play(SVGAImageView view, FaceInfo face, final Callback callback) {
        // A missing view, face or URL fails at once, on the calling thread, without calling the
        // loader.
        if (view == null || face == null || StringHelper.isEmptyOrNull(face.getUrl())) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        SVGAImageLoader.loadUrlIntoViewWithCallback(view, face.getUrl(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean played) {
                // A null callback is allowed; the animation still loads.
                if (callback == null) {
                    return;
                }
                // Only Boolean.TRUE succeeds; false or null fails.
                if (Boolean.TRUE.equals(played)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
