/*
 * Plays a one-shot SVGA animation in an SVGAImageView, either from a URL or from a file name
 * chosen by a result type, and reports to an EmojiRepository.Callback. Both play methods set loops
 * to 1 and install an SVGACallback whose onFinished stops the animation and forwards onFinished.
 * They then ask the shared parser to load the file. Its first listener overload builds a drawable
 * and starts playback, calling onSuccess, and its second calls onFinished. A normal play therefore
 * reports onSuccess at start and onFinished when playback ends. playResultAnimation also maps type
 * and result through getResultDrawableRes to a bitmap set on the dynamic entity under a key.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalronix.SVGAImageView;
import com.xyz.wowokaihei.R;

import java.net.URL;

/**
 * SVGA播放辅助类
 */
public class SvgaPlayHelper {
    /**
     * 播放SVGA动画
     *
     * @param url      SVGA文件URL
     * @param callback 回调
     */
    public static void playSvga(SVGAImageView view, String url, final EmojiRepository.Callback callback) {
        // Exceptions thrown synchronously during setup, such as MalformedURLException from new
        // URL(url), are printed and the callback is not called.
        try {
            // 设置SVGA播放参数
            view.setLoops(1);

            // Replaces any callback set earlier on this view, so a later play on the same view
            // redirects finish events to its own callback.
            view.setCallback(new com.zalronix.SVGACallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onFinished() {
                    // The animation is stopped first, then onFinished is forwarded.
                    view.stopAnimation();
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onStep(int currentFrame, double percentage) {
                }
            });

            // 加载并播放SVGA文件
            com.zalronix.parser.SharedParser.getInstance().aad(
                    new URL(url),
                    new com.zalronix.parser.acabd0b() {
                        // Wraps the loaded item with an empty SVGADynamicEntity, so nothing is
                        // replaced, then starts playback and reports onSuccess.
                        @Override
                        public void aad(com.zalronix.dcac0dbaa videoItem) {
                            com.zalronix.SVGADynamicEntity dynamicItem = new com.zalronix.SVGADynamicEntity();
                            com.zalronix.dd0ddcb drawable = new com.zalronix.dd0ddcb(videoItem, dynamicItem);
                            view.setImageDrawable(drawable);
                            view.startAnimation();
                            // 播放成功
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        // Load errors end the request through onFinished, without onSuccess.
                        @Override
                        public void aad(Exception e, String alias) {
                            if (callback != null) {
                                callback.onFinished();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放结果动画
     *
     * @param type   结果动画类型
     *               <p>1 -> 骰子</p>
     *               <p>2 -> 摇杆机</p>
     *               <p>3 -> 真心话</p>
     *               <p>4 -> 石头剪刀布</p>
     * @param result 结果值
     */
    public static void playResultAnimation(SVGAImageView view, int type, int result, final EmojiRepository.Callback callback) {
        // Follows the same setup as playSvga, but loads by file name and may add a result bitmap
        // before playing.
        try {
            // 设置SVGA播放参数
            view.setLoops(1);

            view.setCallback(new com.zalronix.SVGACallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onFinished() {
                    view.stopAnimation();
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onStep(int currentFrame, double percentage) {
                }
            });

            // The type picks the file here, and inside the listener it also picks the drawable
            // table and the key.
            String filePath = "";
            if (type == 1) {
                filePath = "wowo_shaizi.svga";
            } else if (type == 2) {
                filePath = "wowo_yaoganji.svga";
            } else if (type == 3) {
                filePath = "wowo_zhenxinhua.svga";
            } else if (type == 4) {
                filePath = "wowo_rock_paper_scissors.svga";
            }

            // 加载并播放SVGA文件
            com.zalronix.parser.SharedParser.getInstance().aad(
                    filePath,
                    new com.zalronix.parser.acabd0b() {
                        @Override
                        public void aad(com.zalronix.dcac0dbaa videoItem) {
                            com.zalronix.SVGADynamicEntity dynamicItem = new com.zalronix.SVGADynamicEntity();
                            // Each branch decodes the mapped drawable and sets it under a key: "1"
                            // for types 1, 3 and 4, "winning" for type 2 and "result" for type 6.
                            if (type == 1) {
                                int typeFlag = 1;
                                int drawableRes = getResultDrawableRes(typeFlag, result);
                                // Example: type 1 with result 7 maps to -1, so the listener
                                // returns here and the view gets no new drawable.
                                if (drawableRes == -1) {
                                    return;
                                }

                                // Decoded through the view's Resources, so the density-specific
                                // drawable for the device is used.
                                Bitmap bitmap = BitmapFactory.decodeResource(
                                        view.getResources(),
                                        drawableRes
                                );
                                dynamicItem.setDynamicImage(bitmap, "1");

                            } else if (type == 2) {
                                int typeFlag = 2;
                                int drawableRes = getResultDrawableRes(typeFlag, result);
                                if (drawableRes == -1) {
                                    return;
                                }

                                Bitmap bitmap = BitmapFactory.decodeResource(
                                        view.getResources(),
                                        drawableRes
                                );
                                dynamicItem.setDynamicImage(bitmap, "winning");
                            } else if (type == 3) {
                                int typeFlag = 3;
                                int drawableRes = getResultDrawableRes(typeFlag, result);
                                if (drawableRes == -1) {
                                    return;
                                }

                                Bitmap bitmap = BitmapFactory.decodeResource(
                                        view.getResources(),
                                        drawableRes
                                );
                                dynamicItem.setDynamicImage(bitmap, "1");
                            } else if (type == 4) {
                                int typeFlag = 4;
                                int drawableRes = getResultDrawableRes(typeFlag, result);
                                if (drawableRes == -1) {
                                    return;
                                }

                                Bitmap bitmap = BitmapFactory.decodeResource(
                                        view.getResources(),
                                        drawableRes
                                );
                                dynamicItem.setDynamicImage(bitmap, "1");
                            } else if (type == 6) {
                                int typeFlag = 6;
                                int drawableRes = getResultDrawableRes(typeFlag, result);
                                if (drawableRes == -1) {
                                    return;
                                }

                                Bitmap bitmap = BitmapFactory.decodeResource(
                                        view.getResources(),
                                        drawableRes
                                );
                                dynamicItem.setDynamicImage(bitmap, "result");
                            }


                            // For a type with no branch, the entity stays empty and the animation
                            // plays unchanged.
                            com.zalronix.dd0ddcb drawable = new com.zalronix.dd0ddcb(videoItem, dynamicItem);
                            view.setImageDrawable(drawable);
                            view.startAnimation();
                            // 播放成功
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void aad(Exception e, String alias) {
                            if (callback != null) {
                                callback.onFinished();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * typeFlag picks a table (1 covers results 1–6, 2 covers 1–9, 3 covers 1–2, 4 covers 1–3), and
     * any other pair returns -1. Example: typeFlag 2 with result 9 gives R.drawable.rh, and
     * typeFlag 3 with result 3 gives -1.
     */
    public static int getResultDrawableRes(int typeFlag, int result) {
        // -1 is the "no drawable" value that both callers in playResultAnimation test for.
        int drawableRes = -1;

        if (typeFlag == 1) {
            switch (result) {
                case 1:
                    drawableRes = R.drawable.r2;
                    break;

                case 2:
                    drawableRes = R.drawable.r3;
                    break;

                case 3:
                    drawableRes = R.drawable.r4;
                    break;

                case 4:
                    drawableRes = R.drawable.r5;
                    break;

                case 5:
                    drawableRes = R.drawable.r6;
                    break;

                case 6:
                    drawableRes = R.drawable.r7;
                    break;

                default:
                    break;
            }
        } else if (typeFlag == 2) {
            switch (result) {
                case 1:
                    drawableRes = R.drawable.r_;
                    break;

                case 2:
                    drawableRes = R.drawable.ra;
                    break;

                case 3:
                    drawableRes = R.drawable.rb;
                    break;

                case 4:
                    drawableRes = R.drawable.rc;
                    break;

                case 5:
                    drawableRes = R.drawable.rd;
                    break;

                case 6:
                    drawableRes = R.drawable.re;
                    break;

                case 7:
                    drawableRes = R.drawable.rf;
                    break;

                case 8:
                    drawableRes = R.drawable.rg;
                    break;

                case 9:
                    drawableRes = R.drawable.rh;
                    break;

                default:
                    break;
            }
        } else if (typeFlag == 3) {
            switch (result) {
                case 1:
                    drawableRes = R.drawable.r9;
                    break;

                case 2:
                    drawableRes = R.drawable.qy;
                    break;

                default:
                    break;
            }
        } else if (typeFlag == 4) {
            switch (result) {
                case 1:
                    drawableRes = R.drawable.r8;
                    break;

                case 2:
                    drawableRes = R.drawable.r1;
                    break;

                case 3:
                    drawableRes = R.drawable.qz;
                    break;

                default:
                    break;
            }
        }

        return drawableRes;
    }
}
