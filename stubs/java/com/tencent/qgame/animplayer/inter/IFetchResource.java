// Stand-in for the VAP animation player (com.tencent.qgame.animplayer), which is not served and
// decodes video with the device's codecs: written from the app's callers.
package com.tencent.qgame.animplayer.inter;

import android.graphics.Bitmap;

import com.tencent.qgame.animplayer.mix.Resource;

import java.util.List;

import elvemex.Function1;
import elvemex.Unit;

public interface IFetchResource {
    void fetchImage(Resource resource, Function1<? super Bitmap, Unit> callback);

    void fetchText(Resource resource, Function1<? super String, Unit> callback);

    void releaseResource(List<Resource> resources);
}
