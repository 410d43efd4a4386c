/*
 * Shows a two-column grid of user cards fetched page by page from GameInviteApi, and lets the user
 * send a gift to a chosen card, after which a gift animation may play over the list.
 * loadGameCircle starts a request, throttled and guarded by the loading flag, and the
 * InvitorPageCallback methods onSuccess and onFailure merge the results into circleList, toggle
 * the empty view and arm a five-minute refresh on refreshHandler while the page is visible. The
 * page also observes the EventBus: a status-29 event carries a GiftInfo that is stored in
 * giftMessage. playGiftAnimation runs only when that message exists and a send dialog has set
 * giftSent. Visibility and lifecycle callbacks cancel or re-arm the pending refresh.
 */
package com.sollavo.busniess.main.view.pager.sub;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalronix.SVGADrawable;
import com.zalronix.SVGAImageView;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAVideoEntity;
import com.zalronix.SVGACallback;
import com.zalronix.SVGAImageLoader;
import com.sollavo.business.app.account.manager.AccountManager;
import elvemex.EventBus;
import elvemex.ValueHolder;
import com.sollavo.business.common.callback.ResultCallback2;
import elvemex.Consumer;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import elvemex.DensityUtils;
import elvemex.ResourceUtils;
import elvemex.GiftItem;
import elvemex.RoomApi;
import com.garvavan.WoWoActFamilyDetails;
import elvemex.UserItem;
import elvemex.GameInviteApi;
import elvemex.GiftInfo;
import elvemex.AnimationConfig;
import elvemex.GiftItem4;
import elvemex.GiftHelper;
import elvemex.SendGiftDialog;
import elvemex.UserCardAdapter;
import elvemex.GridSpacingDecoration;
import com.sollavo.busniess.screenlog.LogBaseEntity;
import elvemex.EventLogger2;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okio.ByteString;

public class MainGameCircleGridListPager extends BaseMainGameCircleListPager implements GameInviteApi.InvitorPageCallback, Observer {
    private SVGAImageView giftView;
    private XRecyclerView recyclerView;
    private UserCardAdapter adapter;
    private List<UserItem> circleList = new ArrayList<>();
    private GridLayoutManager layoutManager;
    protected RecycleEmptyView emptyView;
    /**
     * Server batch id echoed back on each page request; a fresh (non-load-more) load resets it to
     * empty together with pageCursor.
     */
    protected String batchId = "";
    /**
     * Last GiftInfo received from a status-29 bus event while the page was visible; it supplies
     * the gift entity and the dynamic text and image config for the animation.
     */
    private GiftInfo giftMessage;
    /**
     * Set once a send dialog reports success and not cleared anywhere in this class, so after the
     * first successful send any later gift event also starts playback.
     */
    private boolean giftSent;


    public MainGameCircleGridListPager(FragmentActivity mActivity, String tag) {
        super(mActivity);
        pageTag = tag;
        initView(mActivity);
        // A sex value of "1" switches the tracking point id type; any other value leaves the point
        // id as it is.
        if ("1".equals(AccountManager.getInstance(activity).getSex())) {
            setPointIdType("game_circle_man_recommend");
        }
        // Registering in the constructor lets update() receive bus events from creation on;
        // onDestroy removes the registration.
        EventBus.getInstance().addObserver(this);
    }

    private void initView(FragmentActivity mActivity) {
        activity = mActivity;
        inflate(mActivity, R.layout.main_game_circle_commen_pager, this);
        initViews();
    }

    private void initViews() {
        giftView = findViewById(R.id.svga_gift);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.recycleEmptyView);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtils.dp2px(15), DensityUtils.dp2px(10)));
        // The adapter holds this same circleList instance, so onSuccess changes the list in place
        // and then calls notifyDataSetChanged.
        adapter = new UserCardAdapter(activity, circleList, pageTag);
        adapter.setUserChosenListener(new UserCardAdapter.UserChosenListener() {
            @Override
            public void onUserChosen(UserItem dataBean) {
                sendGift(dataBean);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNoMoreText("", "已加载全部哦~");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_999999));
        // Pull-to-refresh passes false, which clears the cursor and restarts from the first page;
        // load-more passes true and continues from the stored pageCursor.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadGameCircle(false);
            }

            @Override
            public void onLoadMore() {
                loadGameCircle(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动状态变化时触发
                EventLogger2.get(getPointIdType()).onScrollState(newState);
            }
        });

        emptyView.setEmptyText("");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_C8CACC));
        emptyView.setVisibility(View.VISIBLE);

    }

    /**
     * Fetches the current room's gift data asynchronously, then opens a send dialog bound to the
     * chosen user's account id and avatar. Only a true result from the dialog marks giftSent and
     * tries the animation. A failure only logs the message, and only when it is non-empty.
     */
    private void sendGift(UserItem dataBean) {
        RoomApi.getCurrentRoom(new ResultCallback2<GiftItem>() {
            @Override
            public void onSuccess(GiftItem giftData) {
                SendGiftDialog dialog = SendGiftDialog.create(activity, "4", "12005");
                dialog.bindGift(dataBean.getAccid(), dataBean.getHeadImage(), giftData);
                dialog.setResultCallback(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            giftSent = true;
                            playGiftAnimation();
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    LogUtil.logMessage(msg);
                }
            }
        });
    }

    /**
     * Acts only for big gifts in SVGA form; every other gift does nothing. It prefers the locally
     * cached file from GiftHelper when it exists and otherwise uses the special icon address as a
     * URL. For example, a cached file leads to playSvga(path, true) and loadFile, while a missing
     * one leads to playSvga(specialIcon, false) and loadUrl.
     */
    private void playGiftAnimation() {
        if (giftMessage == null || !giftSent) {
            return;
        }
        GiftItem4 giftEntity = giftMessage.getGiftEntity();
        if (giftEntity == null) {
            return;
        }
        if (giftEntity.isBigGift()) {
            String giftFilePath = GiftHelper.getGiftFilePath(giftEntity);
            File file = new File(giftFilePath);
            boolean exists = file.exists();
            if (giftEntity.isSVGA()) {
                playSvga(exists ? file.getPath() : giftEntity.getSpecialIcon(), exists);

            }
        }
    }


    /**
     * The view is made visible before loading and plays a single loop. onFinished hides and stops
     * it, and a load failure hides it again, so no empty overlay stays on screen.
     */
    private void playSvga(String animAddr, boolean fromFile) {
        giftView.setVisibility(View.VISIBLE);
        giftView.setLoops(1);
        giftView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onFinished() {
                giftView.setVisibility(View.INVISIBLE);
                giftView.stopAnimation();
            }
        });
        if (fromFile) {
            SVGAImageLoader.loadFile(animAddr, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity svgaVideoEntity) {
                    setupSvgaAnimation(svgaVideoEntity);
                }

                @Override
                public void onFailure(int code, String msg) {
                    giftView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            SVGAImageLoader.loadUrl(animAddr, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity svgaVideoEntity) {
                    setupSvgaAnimation(svgaVideoEntity);
                }

                @Override
                public void onFailure(int code, String msg) {
                    giftView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Builds dynamic replacements from giftMessage's animation config. An item is applied only if
     * its key is one of the movie's image keys. Type "1" draws the value as text and type "2"
     * swaps in the value as an image; other types are ignored. Any exception is printed and the
     * animation is not started.
     */
    private void setupSvgaAnimation(SVGAVideoEntity svgaVideoEntity) {
        try {
            Map<String, ByteString> images = svgaVideoEntity.getMovieItem().images;
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();

            AnimationConfig animationConfig = giftMessage.getAnimationConfig();
            if (animationConfig != null) {
                List<AnimationConfig.AnimationItem> dataBeans = animationConfig.getData();
                if (dataBeans != null && !dataBeans.isEmpty()) {
                    for (AnimationConfig.AnimationItem dataBean : dataBeans) {
                        if (dataBean == null) {
                            continue;
                        }
                        String key = dataBean.getKey();
                        if (!images.containsKey(key)) {
                            continue;
                        }
                        if (TextUtils.equals("1", dataBean.getType())) {
                            String textColr = dataBean.getTextColr();
                            int textSize = dataBean.getTextSize();

                            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                            // An empty colour string falls back to white.
                            textPaint.setColor(!TextUtils.isEmpty(textColr) ? ResourceUtils.parseColor(textColr) : ResourceUtils.getColor(com.svglibrary.R.color.white));
                            // A missing or non-positive size falls back to 32 pixels; for example,
                            // textSize 0 gives 32 and textSize 24 stays 24.
                            float size = textSize > 0 ? textSize : 32;
                            textPaint.setTextSize(size);
                            dynamicEntity.setDynamicText(dataBean.getValue(), textPaint, dataBean.getKey());
                        } else if (TextUtils.equals("2", dataBean.getType())) {
                            dynamicEntity.setDynamicImage(dataBean.getValue(), dataBean.getKey());
                        }
                    }
                }
            }

            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            giftView.setImageDrawable(drawable);
            giftView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status-29 events are handled, and they are dropped while the page is not visible, so a
     * gift that arrives while hidden is never animated later. A payload that is not a GiftInfo
     * leaves giftMessage unchanged.
     */
    @Override
    public void update(Observable observable, Object arg) {
        // 事件类型 29 携带礼物消息
        if (arg instanceof ValueHolder && ((ValueHolder) arg).getStatus() == 29) {
            if (!pageVisible) {
                return;
            }
            ValueHolder event = (ValueHolder) arg;
            if (event.getPayload() instanceof GiftInfo) {
                giftMessage = (GiftInfo) event.getPayload();
                playGiftAnimation();
            }
        }
    }

    /**
     * Any message it receives triggers a first-page reload on the main thread. Each post in this
     * class first clears pending messages, so at most one refresh is queued at a time.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            loadGameCircle(false);
        }
    };

    /**
     * The first visit loads right away. A later visit reloads at once if five minutes (300000 ms)
     * have passed since the last request; otherwise the refresh is scheduled for the time that
     * remains. For example, a request 120000 ms ago gives a delay of 300000 - 120000 = 180000 ms.
     * An elapsed time of zero or less keeps the full five minutes.
     */
    @Override
    public void onVisible(boolean isUserVisible) {
        super.onVisible(isUserVisible);
        if (!firstLoad) {
            boolean canLoadMore = System.currentTimeMillis() - lastRequestTime >= 300000L;
            if (canLoadMore) {
                loadGameCircle(false);
            } else {
                refreshHandler.removeCallbacksAndMessages(null);
                long delay = System.currentTimeMillis() - lastRequestTime;
                long refreshDelay = 300000L;
                if (delay > 0 && delay < refreshDelay) {
                    refreshDelay = refreshDelay - delay;
                }
                refreshHandler.sendEmptyMessageDelayed(0, refreshDelay);
            }
        } else {
            firstLoad = false;
            loadGameCircle(false);
        }
    }

    /**
     * Cancelling the queued refresh keeps a hidden page from reloading; onVisible arms it again.
     */
    @Override
    public void onInvisible(boolean isUserVisible) {
        super.onInvisible(isUserVisible);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshHandler.removeCallbacksAndMessages(null);
        EventBus.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.clearLoadingState();
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        recyclerView.clearLoadingState();
    }

    /**
     * A call within 50 ms of the previous request, or while one is in flight, is dropped rather
     * than queued. A non-load-more call clears pageCursor and batchId, and onSuccess uses the
     * empty cursor to detect a first page. lastRequestTime is set here and also feeds the
     * five-minute check in onVisible.
     */
    private void loadGameCircle(boolean loadMore) {
        boolean canLoadMore = System.currentTimeMillis() - lastRequestTime >= 50L;
        if (!canLoadMore || loading) {
            return;
        }
        if (!loadMore) {
            pageCursor = "";
            batchId = "";
        }
        lastRequestTime = System.currentTimeMillis();
        refreshHandler.removeCallbacksAndMessages(null);
        loading = true;
        if (activity instanceof WoWoActFamilyDetails) {
            extraId = ((WoWoActFamilyDetails) activity).getGroupId();
        }
        // A missing filter option is sent as an empty id.
        String firstOptionId = firstOption != null ? firstOption.getId() : "";
        String secondOptionId = secondOption != null ? secondOption.getId() : "";
        GameInviteApi.fetchInvitorPage(pageCursor, batchId, pageTag, firstOptionId, secondOptionId, this);
    }

    /**
     * this.pageCursor still holds the cursor the request was sent with, because it is only
     * overwritten further down. An empty cursor marks a first page, which clears the list and
     * resets no-more. A later page that returns nothing while items are already shown sets
     * no-more; for example, 20 items shown and 0 returned.
     */
    @Override
    public void onSuccess(List<UserItem> datas, String pageCursor, String batchId, String pageNum) {
        loading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (TextUtils.isEmpty(this.pageCursor)) {
            circleList.clear();
            recyclerView.setNoMore(false);
        } else if (circleList.size() > 0 && datas.size() == 0) {
            recyclerView.setNoMore(true);
        } else {
            recyclerView.setNoMore(false);
        }

        // Each item gets a tracking entity with the batch id, the page number and its 1-based
        // position within this response; for example, the third item gets batchidx "3".
        for (int i = 0; i < datas.size(); i++) {
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(datas.get(i).getAccid());
            logBaseEntity.setAccid(datas.get(i).getAccid());
            logBaseEntity.setRespbatchid(batchId);
            logBaseEntity.setBatchpgnum(pageNum);
            logBaseEntity.setBatchidx((i + 1) + "");
            datas.get(i).setLogBaseEntity(logBaseEntity);
        }
        circleList.addAll(datas);
        adapter.notifyDataSetChanged();
        // The cursor is stored only after the first-page check above; storing it earlier would
        // make that check see the new cursor.
        this.pageCursor = pageCursor;
        this.batchId = batchId;
        if (circleList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The refresh is armed only while the page is visible; a hidden page waits for onVisible
        // to schedule it.
        if (pageVisible) {
            // 5分钟后刷新人员列表
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 300000L);
        }
        //曝光
        reportOnLayout(recyclerView);
    }

    /**
     * Keeps the current list and clears the loading flags. While the page is visible it still arms
     * the five-minute refresh, so a failed load is tried again later.
     */
    @Override
    public void onFailure(String failTxt) {
        loading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(failTxt)) {
            LogUtil.logMessage(failTxt);
        }
        if (circleList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (pageVisible) {
            // 5分钟后刷新人员列表
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 300000L);
        }
    }
}
