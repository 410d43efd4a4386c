/*
 * Two static loaders that start an effect and report the outcome once through a Boolean callback.
 * The SVGA path parses the file from its URL with the shared parser and starts the view's
 * animation when decoding completes. The MP4 path has the image loader download the file and then
 * plays it in the AnimView. A null view, an empty address or any load error reports false; true is
 * reported right after playback starts, not when it ends.
 */
package elvemex;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollavo.business.image.ImageLoader;
import com.tencent.qgame.animplayer.AnimView;
import com.zalronix.SVGAImageView;
import com.zalronix.SVGAParser;
import com.zalronix.SVGAVideoEntity;

import java.io.File;
import java.net.URL;

/**
 * Loads and plays the entrance animations of room visitors: an SVGA from its URL, or an MP4
 * effect downloaded first and then played. The callback says whether playing started. The user's
 * name and avatar are the texts the effects show for that user.
 */
public class AnimLoader {

    public static void loadSvga(SVGAImageView view, String url, String userName, String avatarUrl, Consumer<Boolean> callback) {
        // Short form that passes an empty personalityName.
        loadSvga(view, url, "", userName, avatarUrl, callback);
    }

    public static void loadSvga(final SVGAImageView view, String url, String personalityName, String userName, String avatarUrl,
                                final Consumer<Boolean> callback) {
        if (view == null || StringHelper.isEmptyOrNull(url)) {
            // callback is used without a null check on every path, so callers must pass one.
            callback.accept(false);
            return;
        }
        try {
            // new URL throws for a malformed address, and the outer catch turns that into false.
            SVGAParser.Companion.shareParser().decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    view.setVideoItem(videoItem);
                    view.startAnimation();
                    callback.accept(true);
                }

                @Override
                public void onError(Exception e, String msg) {
                    callback.accept(false);
                }
            });
        } catch (Exception e) {
            callback.accept(false);
        }
    }

    public static void loadMp4(Context context, final AnimView view, String url, String personalityName, String userName,
                               String avatarUrl, final Consumer<Boolean> callback) {
        if (view == null || StringHelper.isEmptyOrNull(url)) {
            callback.accept(false);
            return;
        }
        ImageLoader.downloadFile(context, url, new CustomTarget<File>() {
            @Override
            public void onResourceReady(File file, Transition<? super File> transition) {
                view.startPlay(file);
                callback.accept(true);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.accept(false);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
