// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** An image element: after sending it lists the original, thumbnail and large image. */
public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem setPath(String path) {
        this.path = path;
        return this;
    }

    /** Called when the message is sent: the stand-in serves each size from the sender's file. */
    void upload() {
        if (!imageList.isEmpty() || path == null) {
            return;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        String uuid = UUID.randomUUID().toString();
        for (int type = V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIM_IMAGE_TYPE_LARGE; type++) {
            // All three sizes point to the same sender's file with its full width and height,
            // while the SDK's thumbnail and large images are scaled-down copies.
            imageList.add(new V2TIMImage(type, uuid + "_" + type, path, Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)));
        }
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final int type;
        private final String uuid;
        private final String source;
        private final int width;
        private final int height;

        V2TIMImage(int type, String uuid, String source, int width, int height) {
            this.type = type;
            this.uuid = uuid;
            this.source = source;
            this.width = width;
            this.height = height;
        }

        public int getType() {
            return type;
        }

        public String getUUID() {
            return uuid;
        }

        public String getUrl() {
            // This gives a file URL for the sender's local path, where the SDK gives a download
            // URL on its server.
            return "file://" + source;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getSize() {
            return new java.io.File(source).length();
        }

        public void downloadImage(String toPath, V2TIMDownloadCallback callback) {
            V2TIMManager.copy(source, toPath, callback);
        }
    }
}
