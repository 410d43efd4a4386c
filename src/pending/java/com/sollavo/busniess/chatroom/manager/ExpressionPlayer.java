/*
 * Loads an SVGA animation into a given SVGAImageView, either from a URL or from a name chosen by
 * expression type. Both methods install the same view callback first, then parse through
 * SVGAParser.lIlI0iiI00_4.l000(). On success, the parsed video is wrapped with a dynamic entity
 * into an SVGADrawable and set on the view, l000() is called, and then the listener's onStart. The
 * view's no-argument callback calls iIilI0l() and then onFinish, and a parse failure reports
 * onFinish alone. For playExpression, getExpressionRes maps the type and value to a drawable,
 * whose bitmap is attached to the dynamic entity under a fixed key.
 */
package com.sollavo.busniess.chatroom.manager;

import android.graphics.BitmapFactory;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGACallback;
import com.zalronix.SVGADrawable;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAParser;
import com.zalronix.SVGAVideoEntity;
import com.sollavo.busniess.im.face.listener.ExpressionListener;
import com.xyz.wowokaihei.R;

import java.net.URL;

public class ExpressionPlayer {

    public static void playSvgaUrl(SVGAImageView imageView, String url, ExpressionListener listener) {
        try {
            imageView.setLoops(1);
            imageView.setCallback(new SVGACallback() {
                @Override
                public void l000() {
                }

                @Override
                public void lIlI0iiI00() {
                    // iIilI0l() runs on the view before onFinish, so the listener is told only
                    // after the view has handled the end.
                    imageView.iIilI0l();

                    if (listener != null) {
                        listener.onFinish();
                    }
                }

                @Override
                public void lIlI0iiI00(int i, double v) {
                }
            });
            // new URL throws MalformedURLException for a malformed address; the outer catch only
            // prints it, so the listener then gets neither onStart nor onFinish.
            SVGAParser.lIlI0iiI00_4.l000().lIlI0iiI00(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void lIlI0iiI00(SVGAVideoEntity videoItem) {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    imageView.setImageDrawable(drawable);
                    imageView.l000();

                    // onStart comes only after the drawable is set and l000() has been called on
                    // the view.
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                // Parse failures end the play through onFinish, without onStart.
                @Override
                public void lIlI0iiI00(Exception e, String s) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playExpression(SVGAImageView imageView, int type, int exp, ExpressionListener listener) {
        try {
            imageView.setLoops(1);
            imageView.setCallback(new SVGACallback() {
                @Override
                public void l000() {
                }

                @Override
                public void lIlI0iiI00() {
                    // Same end handling as in playSvgaUrl.
                    imageView.iIilI0l();

                    if (listener != null) {
                        listener.onFinish();
                    }
                }

                @Override
                public void lIlI0iiI00(int i, double v) {
                }
            });
            // Types other than 1 to 4 keep this initial name, which is still handed to the parser.
            String fileName = "";
            if (type == 1) {
                //色子表情：shaizi.svga
                fileName = "shaizi.svga";
            } else if (type == 2) {
                // 摇杆机：yaoganji.svga
                fileName = "yaoganji.svga";
            } else if (type == 3) {
                // 真心话
                fileName = "zhenxinhua.svga";
            } else if (type == 4) {
                fileName = "rock_paper_scissors.svga";
            }
            // Parses by name instead of by URL; the success and failure callbacks match
            // playSvgaUrl's apart from the bitmap step.
            SVGAParser.lIlI0iiI00_4.l000().lIlI0iiI00(fileName, new SVGAParser.ParseCompletion() {
                @Override
                public void lIlI0iiI00(SVGAVideoEntity videoItem) {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    // Each type attaches one bitmap under its own key: "winning" for type 2,
                    // "result" for type 6, and "1" for types 1, 3 and 4. Any other type adds
                    // nothing, and the animation is set unchanged.
                    if (type == 1) {
                        // 色子
                        int expRes = getExpressionRes(1, exp);
                        // When the value has no image, this returns before the drawable is set, so
                        // the view keeps its previous content and the listener hears neither
                        // onStart nor onFinish.
                        if (expRes == -1) {
                            return;
                        }
                        dynamicEntity.lIlI0iiI00(BitmapFactory.decodeResource(imageView.getResources(), expRes), "1");
                    }else if (type == 2) {
                        // 摇杆机
                        int expRes = getExpressionRes(2, exp);
                        if (expRes == -1) {
                            return;
                        }
                        dynamicEntity.lIlI0iiI00(BitmapFactory.decodeResource(imageView.getResources(), expRes), "winning");
                    } else if (type == 3) {
                        // 真心话
                        int expRes = getExpressionRes(3, exp);
                        if (expRes == -1) {
                            return;
                        }
                        dynamicEntity.lIlI0iiI00(BitmapFactory.decodeResource(imageView.getResources(), expRes), "1");
                    } else if (type == 4) {
                        // 石头剪刀布
                        int expRes = getExpressionRes(4, exp);
                        if (expRes == -1) {
                            return;
                        }
                        dynamicEntity.lIlI0iiI00(BitmapFactory.decodeResource(imageView.getResources(), expRes), "1");
                    } else if (type == 6) {
                        int expRes = getExpressionRes(6, exp);
                        if (expRes == -1) {
                            return;
                        }
                        dynamicEntity.lIlI0iiI00(BitmapFactory.decodeResource(imageView.getResources(), expRes), "result");

                    }
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    imageView.setImageDrawable(drawable);
                    imageView.l000();

                    if (listener != null) {
                        listener.onStart();
                    }
                }

                // Parse failures end the play through onFinish, without onStart.
                @Override
                public void lIlI0iiI00(Exception e, String s) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns -1 when the type has no image for the given value.
    public static int getExpressionRes(int type, int exp) {
        // Example: type 2 with exp 7 gives ic_exp_yaogan_7, while type 3 with exp 3 matches no
        // case, leaves the switch and reaches the final return. Accepted values are 1 to 6 for
        // type 1, 1 to 9 for type 2, 1 to 2 for type 3 and 1 to 3 for type 4.
        if (type == 1) {
            // 色子
            switch (exp) {
                case 1:
                    return R.drawable.ic_exp_shaizi_1;
                case 2:
                    return R.drawable.ic_exp_shaizi_2;
                case 3:
                    return R.drawable.ic_exp_shaizi_3;
                case 4:
                    return R.drawable.ic_exp_shaizi_4;
                case 5:
                    return R.drawable.ic_exp_shaizi_5;
                case 6:
                    return R.drawable.ic_exp_shaizi_6;
            }
        } else if (type == 2) {
            // 摇杆机
            switch (exp) {
                case 1:
                    return R.drawable.ic_exp_yaogan_1;
                case 2:
                    return R.drawable.ic_exp_yaogan_2;
                case 3:
                    return R.drawable.ic_exp_yaogan_3;
                case 4:
                    return R.drawable.ic_exp_yaogan_4;
                case 5:
                    return R.drawable.ic_exp_yaogan_5;
                case 6:
                    return R.drawable.ic_exp_yaogan_6;
                case 7:
                    return R.drawable.ic_exp_yaogan_7;
                case 8:
                    return R.drawable.ic_exp_yaogan_8;
                case 9:
                    return R.drawable.ic_exp_yaogan_9;
            }
        } else if (type == 3) {
            // 真心话
            switch (exp) {
                case 1:
                    return R.drawable.ic_exp_true_word;
                case 2:
                    return R.drawable.ic_exp_big_adventure;
            }
        }  else if (type == 4) {
            // 石头剪刀布
            switch (exp) {
                case 1:
                    return R.drawable.ic_exp_shitou;
                case 2:
                    return R.drawable.ic_exp_jiandao;
                case 3:
                    return R.drawable.ic_exp_bu;
            }
        }
        // Reached by any type other than 1 to 4 and by any unmatched value within them.
        return -1;
    }
}
