/*
 * Static helpers that decode SVGA animations through the shared SVGAParser from a URL, a URL with
 * a cache setting, a file path or an asset name, then either play the result in an SVGAImageView
 * or hand it to a callback. Each helper gives the parser an anonymous ParseCompletion, while
 * exceptions thrown while starting the decode, such as from a malformed URL or a missing file,
 * land in the catch block. The callback variants report failure from both places; loadUrlIntoView
 * and loadIntoView only log thrown exceptions and ignore parse errors.
 */
package com.zalronix;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.net.URL;

import elvemex.AnimationStateListener;
import elvemex.Consumer;
import elvemex.ResultCallback2;

public class SVGAImageLoader {

    public static void loadUrlIntoView(final SVGAImageView imageView, final String url) {
        try {
            SVGAParser.Companion.shareParser().decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The entity is set before startAnimation so the view has something to play;
                    // every into-view helper keeps this order.
                    imageView.setVideoItem(videoItem);
                    imageView.startAnimation();
                }

                // Parse errors are dropped here, so the caller gets no signal that loading failed.
                @Override
                public void onError(Exception e, String s) {

                }
            });
        } catch (Exception e) {
            // Only logs: a bad URL string makes new URL throw here, and the caller is not told.
            e.printStackTrace();
        }
    }

    public static void loadUrl(String url, ResultCallback2<SVGAVideoEntity> callback) {
        // Shortcut for loadUrlWithCache with SVGACache.Type.DEFAULT; success and failure reach the
        // same callback.
        loadUrlWithCache(url, SVGACache.Type.DEFAULT, "", callback);
    }

    public static void loadUrlWithCache(final String url, SVGACache.Type cacheKey, String cacheFileName,
            final ResultCallback2<SVGAVideoEntity> callback) {
        try {
            SVGAParser.Companion.shareParser().decodeFromURLWithCache(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (callback != null) {
                        callback.onSuccess(videoItem);
                    }
                }

                @Override
                public void onError(Exception e, String s) {
                    if (callback != null) {
                        // The failure code is always -1; the message joins the URL, the
                        // exception's toString and the parser's text, so url u, exception E and
                        // text t give "url:u exception:E msg:t".
                        callback.onFailure(-1, "url:" + url + " " + "exception:" + e + " " + "msg:" + s);
                    }
                }
            }, cacheKey, cacheFileName);
        } catch (Exception e) {
            // A malformed URL throws here before any parse starts, so the callback gets onFailure
            // from this catch instead.
            e.printStackTrace();
            if (callback != null) {
                // Unlike the parse-error path, this message is only the exception's toString, with
                // no url prefix.
                callback.onFailure(-1, e.toString());
            }
        }
    }

    public static void loadFile(String filePath, final ResultCallback2<SVGAVideoEntity> callback) {
        try {
            // The FileInputStream constructor throws for a missing or unreadable file before the
            // parser is reached, which sends the call to the catch below.
            SVGAParser.Companion.shareParser().decodeFromInputStream(new BufferedInputStream(new FileInputStream(filePath)), filePath,
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            if (callback != null) {
                                callback.onSuccess(videoItem);
                            }
                        }

                        @Override
                        public void onError(Exception e, String s) {
                            if (callback != null) {
                                // Parse failures and thrown exceptions give the same code -1 and
                                // the same text, so the callback cannot tell them apart.
                                callback.onFailure(-1, "decode from url error");
                            }
                        }
                    }, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, "decode from url error");
            }
        }
    }

    public static void loadFileIntoView(final SVGAImageView imageView, String filePath,
            final Consumer<Boolean> callback) {
        try {
            SVGAParser.Companion.shareParser().decodeFromInputStream(new BufferedInputStream(new FileInputStream(filePath)), filePath,
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            imageView.setVideoItem(videoItem);
                            imageView.startAnimation();
                            if (callback != null) {
                                // true is sent only after playback has been started; false comes
                                // from a parse error or from an exception caught below.
                                callback.accept(true);
                            }
                        }

                        @Override
                        public void onError(Exception e, String s) {
                            if (callback != null) {
                                callback.accept(false);
                            }
                        }
                    }, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.accept(false);
            }
        }
    }

    public static void loadUrlIntoViewWithCallback(final SVGAImageView imageView, final String url,
            final Consumer<Boolean> callback) {
        try {
            // Works like loadUrlIntoView but reports the outcome; a bad URL string yields false
            // from the catch block.
            SVGAParser.Companion.shareParser().decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    imageView.setVideoItem(videoItem);
                    imageView.startAnimation();
                    if (callback != null) {
                        callback.accept(true);
                    }
                }

                @Override
                public void onError(Exception e, String s) {
                    if (callback != null) {
                        callback.accept(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.accept(false);
            }
        }
    }

    public static void loadIntoView(final SVGAImageView imageView, final String name) {
        try {
            // The asset name goes straight to decodeFromAssets; as in loadUrlIntoView, failures
            // are never reported to the caller.
            SVGAParser.Companion.shareParser().decodeFromAssets(name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    imageView.setVideoItem(videoItem);
                    imageView.startAnimation();
                }

                @Override
                public void onError(Exception e, String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadIntoViewWithCallback(final SVGAImageView imageView, final String name,
            final Consumer<Boolean> callback) {
        try {
            // Asset counterpart of loadFileIntoView: the Consumer gets true after playback starts,
            // or false on a parse error or a thrown exception.
            SVGAParser.Companion.shareParser().decodeFromAssets(name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    imageView.setVideoItem(videoItem);
                    imageView.startAnimation();
                    if (callback != null) {
                        callback.accept(true);
                    }
                }

                @Override
                public void onError(Exception e, String s) {
                    if (callback != null) {
                        callback.accept(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.accept(false);
            }
        }
    }

    public static void loadIntoViewOnce(final SVGAImageView imageView, final String name,
            AnimationStateListener listener) {
        try {
            SVGAParser.Companion.shareParser().decodeFromAssets(name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // onStart fires before the entity is set, so the listener hears of the start
                    // before playback begins.
                    if (listener != null) {
                        listener.onStart();
                    }
                    imageView.setVideoItem(videoItem);
                    // A single loop lets the run come to an end, so the callback's onFinished can
                    // report it to the listener.
                    imageView.setLoops(1);
                    // The callback is attached before startAnimation so the finish of this run is
                    // not missed.
                    imageView.setCallback(new SvgaCallback() {
                        @Override
                        public void onFinished() {
                            if (listener != null) {
                                listener.onEnd();
                            }
                        }

                        // Frame and pause events are ignored; only onFinished is passed on to the
                        // listener.
                        @Override
                        public void onFrame(int i, double v) {

                        }

                        @Override
                        public void onPause() {

                        }
                    });
                    imageView.startAnimation();
                }

                @Override
                public void onError(Exception e, String s) {
                    // a failed load also ends the animation for the listener
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Here and in onError the listener gets onEnd without any onStart, so callers that
            // pair the two calls must expect a lone onEnd.
            if (listener != null) {
                listener.onEnd();
            }
        }
    }
}
