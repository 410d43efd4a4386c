/*
 * Shows a two-column, paged list of user cards fetched through GameInviteApi, and reloads it on
 * pull-down, on resume, on becoming visible and every five minutes through a main-thread Handler.
 * loadData sets up the cursor and batch id, marks a request in flight and passes this view as the
 * callback. onSuccess or onFailure then clears that flag, updates dataList and reschedules the
 * reload. Tapping a card opens a send-gift dialog, and a successful send sets giftShown. Once a
 * status-29 gift event from EventBus has also stored roomInfo, a big SVGA gift animation plays
 * once, with text and image replacements taken from the gift's config.
 */
package elvemex;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalronix.SVGAImageView;
import com.garvavan.WoWoActFamilyDetails;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import okio.ByteString;

import com.sollavo.busniess.screenlog.LogBaseEntity;
import com.sollavo.busniess.main.view.pager.sub.BaseMainGameCircleListPager;

public class InvitorListView extends BaseMainGameCircleListPager implements Observer, GameInviteApi.InvitorPageCallback {
    protected RecycleEmptyView          emptyView;

    private UserCardAdapter            adapter;
    /**
     * Handed to the adapter at construction. onSuccess changes this list in place and then
     * notifies the adapter, so the field must keep pointing at the same list.
     */
    private List<UserItem>        dataList     = new ArrayList<>();
    private WoWoXRecyclerView     recyclerView;
    private GridLayoutManager     layoutManager;

    /**
     * Holds the batch id of the last successful page and is sent with the next load-more request.
     * A first-page load clears it to empty.
     */
    protected String              batchId      = "";

    /**
     * Set by update from the latest gift event and never reset. playBigGiftAnimation reads its
     * gift, and renderSvga reads its animation config.
     */
    private GiftInfo 			  roomInfo;
    /**
     * Becomes true after a confirmed send and is never cleared. From then on, every later gift
     * event received while visible can start an animation.
     */
    private boolean 			  giftShown;
    private SVGAImageView svgaView;

    /**
     * sourceType is stored as pageTag before the views are built, because initViews hands pageTag
     * to the adapter; it is also sent with every page request.
     */
    public InvitorListView(FragmentActivity activity, String sourceType) {
        super(activity);
        this.pageTag = sourceType;
        initActivity(activity);
        // Only an account whose sex value is "1" switches the point id type used for scroll
        // logging and for each item's log entry.
        if ("1".equals(AccountManager.getInstance(activity).getSex())){
            setPointIdType("game_circle_man_recommend");
        }
        // Added again in onPause, which the bus ignores for an observer it already holds; removed
        // in onDestroy.
        EventBus.getInstance().addObserver(this);
    }

    private void initActivity(FragmentActivity activity) {
        this.activity = activity;
        // Inflates the layout into this view itself, so the findViewById lookups in initViews
        // resolve against it.
        inflate(activity, R.layout.kd, this);
        initViews();
    }

    private void initViews() {
        svgaView = findViewById(R.id.a_v);
        recyclerView = findViewById(R.id.a2p);
        emptyView = findViewById(R.id.aqx);

        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The span count of 2 matches the grid layout manager, and both spacings are converted
        // from dp to pixels.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtils.dpToPx(15), DensityUtils.dpToPx(10)));

        adapter = new UserCardAdapter(activity, dataList, pageTag);
        adapter.setUserChosenListener(new UserCardAdapter.UserChosenListener() {
            @Override
            public void onUserChosen(UserItem userItem) {
                onUserItemClick(userItem);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingText("正在加载","已加载全部哦~");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_999999));
        //添加下拉刷新和上拉加载监听
        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            // A pull-down reloads from the first page with the cursor and batch id reset. Reaching
            // the end requests the next page with the stored cursor.
            @Override
            public void onRefresh() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forwards each scroll state change to the event logger for the current point id
                // type.
                EventLogger2.get(getPointIdType()).onScrollState(newState);
            }
        });

        emptyView.setEmptyText("暂无信息哦~");
        emptyView.setEmptyTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_C8CACC));
        // Starts visible and is hidden once a response leaves dataList non-empty.
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the current room gift first, and builds the dialog for the tapped user's accid and
     * avatar only on success. A failure shows its message only when that message is non-empty.
     */
    private void onUserItemClick(UserItem userItem) {
        RoomApi.getCurrentRoom(new ResultCallback2<GiftItem>() {
            @Override
            public void onSuccess(GiftItem gift) {
                SendGiftDialog dialog = SendGiftDialog.create(activity, "4", "12005");
                dialog.bindGift(userItem.getAccid(), userItem.getHeadImage(), gift);

                dialog.setResultCallback(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        // Only a confirmed send sets giftShown and tries to play right away. If no
                        // gift event has arrived yet, roomInfo is null and playing waits for
                        // update.
                        if (success) {
                            giftShown = true;
                            playBigGiftAnimation();
                        }
                    }
                });

                dialog.show();
            }

            @Override
            public void onFailure(int code, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(error);
                }
            }
        });
    }

    /**
     * Plays only once a gift event is stored and a send has succeeded, and only for big gifts in
     * SVGA format; any other gift shows nothing.
     */
    private void playBigGiftAnimation() {
        if (roomInfo == null || !giftShown) {
            return;
        }
        GiftItem4 gift = roomInfo.getGiftEntity();

        if (gift == null) {
            return;
        }
        // 大礼物
        if (gift.isBigGift()) {
            // The cached file is preferred. If a file exists at the helper's path it is played
            // from disk; otherwise the gift's special icon is loaded as a URL. The second argument
            // tells playSvga which loader to use.
            String fileUrl = GiftHelper.getGiftFilePath(gift);
            File fileOnDisk = new File(fileUrl);
            boolean fileExists = fileOnDisk.exists();
            // 大礼物播放
            if (gift.isSVGA()) {
                playSvga(fileExists ? fileOnDisk.getPath() : gift.getSpecialIcon(), fileExists);
            }
        }
    }

    // 播放SVGA类型礼物动画
    private void playSvga(String path, boolean isAsset) {
        // The view is shown before loading starts. It is hidden again when loading fails or when
        // the single loop finishes.
        svgaView.setVisibility(View.VISIBLE);
        svgaView.setLoops(1);
        svgaView.setCallback(new com.zalronix.SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                svgaView.setVisibility(View.INVISIBLE);
                svgaView.stopAnimation();
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        // isAsset is true only when the file exists on disk. loadFile reads that local path, while
        // loadUrl fetches the special icon.
        if (isAsset) {
            com.zalronix.SVGAImageLoader.loadFile(path, new ResultCallback2<com.zalronix.SVGAVideoEntity>() {
                @Override
                public void onSuccess(com.zalronix.SVGAVideoEntity svgaVideoEntity) {
                    renderSvga(svgaVideoEntity);
                }

                @Override
                public void onFailure(int code, String error) {
                    svgaView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            com.zalronix.SVGAImageLoader.loadUrl(path, new ResultCallback2<com.zalronix.SVGAVideoEntity>() {
                @Override
                public void onSuccess(com.zalronix.SVGAVideoEntity svgaVideoEntity) {
                    renderSvga(svgaVideoEntity);
                }

                @Override
                public void onFailure(int code, String error) {
                    svgaView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * roomInfo is read again here, after the asynchronous load, so the config comes from whichever
     * gift event was stored last. Any exception is printed and the animation is not started.
     */
    private void renderSvga(com.zalronix.SVGAVideoEntity mVideoEntity) {
        try {
            Map<String, ByteString> imgs = mVideoEntity.getMovieItem().images;
            com.zalronix.SVGADynamicEntity dynamicEntity = new com.zalronix.SVGADynamicEntity();
            AnimationConfig animationConfig = roomInfo.getAnimationConfig();
            if (animationConfig != null && animationConfig.getData() != null && !animationConfig.getData().isEmpty()) {
                for (AnimationConfig.AnimationItem item : animationConfig.getData()) {

                    // 用户设置属性有但是svga中key没有
                    if (item == null || !imgs.containsKey(item.getKey())) {
                        continue;
                    }
                    // Type "1" puts text into the keyed slot. The colour defaults to white when
                    // empty, and the size defaults to 32 when zero or negative, so a textSize of 0
                    // gives 32.0. Type "2" puts in an image from the item's value, and any other
                    // type is skipped.
                    if (TextUtils.equals("1", item.getType())) {
                        String textColr = item.getTextColr();
                        int textSize = item.getTextSize();
                        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

                        if (TextUtils.isEmpty(textColr)) {
                            mTextPaint.setColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                        } else {
                            mTextPaint.setColor(ResourceUtils.parseColor(textColr));
                        }

                        if (textSize > 0) {
                            mTextPaint.setTextSize(textSize);
                        } else {
                            mTextPaint.setTextSize(32.0F);
                        }

                            dynamicEntity.setDynamicText(item.getValue(), mTextPaint, item.getKey());
                    } else if (TextUtils.equals("2", item.getType())) {
                            dynamicEntity.setDynamicImage(item.getValue(), item.getKey());
                    }
                }
            }
            com.zalronix.SVGADrawable drawable = new com.zalronix.SVGADrawable(mVideoEntity, dynamicEntity);
            svgaView.setImageDrawable(drawable);
            svgaView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ValueHolder payloads with status 29 that carry a GiftInfo are handled, and only while
     * the page is visible. Events that arrive while hidden are dropped, not queued.
     */
    @Override
    public void update(Observable observable, Object payload) {
        if (payload instanceof ValueHolder) {
            ValueHolder valueHolder = (ValueHolder) payload;
            // 展示礼物
            if (valueHolder.getStatus() == 29 && pageVisible) {
                if (valueHolder.getPayload() instanceof GiftInfo) {
                    roomInfo = (GiftInfo) valueHolder.getPayload();
                    playBigGiftAnimation();
                }
            }
        }
    }

    /**
     * Any message triggers a first-page reload on the main thread. Every send or load clears
     * pending messages first, so at most one reload is ever waiting.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadData(false);
        }
    };

    @Override
    public void onVisible(boolean refresh) {
        super.onVisible(refresh);
        // The first visit loads at once. Later visits keep data younger than five minutes and wait
        // out the rest of the window: a request 2 minutes ago gives a delay of 120000 ms and a
        // wait of 300000 − 120000 = 180000 ms. A delay of zero or less waits the full five
        // minutes, and older data reloads now.
        if (!firstLoad) {
            if (System.currentTimeMillis() - lastRequestTime < 5 * 60 * 1000) {
                handler.removeCallbacksAndMessages(null);
                long delay = System.currentTimeMillis() - lastRequestTime;
                handler.sendEmptyMessageDelayed(0, delay > 0 && delay < 5 * 60 * 1000 ? 5 * 60 * 1000 - delay : 5 * 60 * 1000);
            } else {
                loadData(false);
            }
        } else {
            firstLoad = false;
            loadData(false);
        }

    }

    @Override
    public void onInvisible(boolean refresh) {
        super.onInvisible(refresh);
        // Cancels the pending auto-refresh so a hidden page does not reload.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The reload stays cancelled while paused. The next onVisible, or a request completing
        // while visible, schedules it again.
        handler.removeCallbacksAndMessages(null);
        EventBus.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list on every resume, without the five-minute age check that onVisible
        // applies.
        recyclerView.refresh();
    }

    public void onRefreshTriggered() {
        recyclerView.refresh();
    }

    /**
     * The call is dropped when the previous request started under 10 ms ago or is still in flight.
     * A first-page call clears the cursor and batch id, so onSuccess replaces the list instead of
     * appending to it.
     */
    private void loadData(boolean isNextPage) {
        if (System.currentTimeMillis() - lastRequestTime < 10) {
            return;
        }

        if (loading) {
            return;
        }
        if (!isNextPage) {
            pageCursor = "";
            batchId = "";
        }
        lastRequestTime = System.currentTimeMillis();
        // A starting request replaces any scheduled reload; onSuccess or onFailure sets the next
        // one.
        handler.removeCallbacksAndMessages(null);
        loading = true;

        // Inside the family details screen, the group id is copied into extraId before each
        // request.
        if (activity instanceof WoWoActFamilyDetails){
            extraId = ((WoWoActFamilyDetails)activity).getGroupId();
        }
        // A missing option is sent as an empty id.
        String ownerId = firstOption != null ? firstOption.getId() : "";
        String partnerId = secondOption != null ? secondOption.getId() : "";
        GameInviteApi.fetchInvitorPage(pageCursor, batchId, pageTag, ownerId, partnerId, this);
    }

    @Override
    public void onSuccess(List<UserItem> users, String nextCursor, String batchId, String batchpgnum) {
        this.loading = false;
        // An empty cursor marks a first-page response: the list is cleared and load-more is turned
        // back on. A later page with no users, while the list already has items, ends load-more.
        if (TextUtils.isEmpty(pageCursor)) {
            recyclerView.refreshComplete();
            dataList.clear();
            recyclerView.setNoMore(false);
        } else {
            recyclerView.loadMoreComplete();
            if (dataList.size() > 0 && users.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }

        // Each user gets a log entry with this response's batch id, its page number and a 1-based
        // position, so the third user gets batchidx "3".
        for (int i = 0;i < users.size(); i++) {
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(users.get(i).getAccid());
            logBaseEntity.setAccid(users.get(i).getAccid());
            logBaseEntity.setRespbatchid(batchId);
            logBaseEntity.setBatchpgnum(batchpgnum);
            logBaseEntity.setBatchidx(""+(i+1));
            users.get(i).setLogBaseEntity(logBaseEntity);

        }
        dataList.addAll(users);
        adapter.notifyDataSetChanged();
        // The cursor is updated only after the empty-cursor check above, so it sets the mode for
        // the next response. An empty nextCursor makes the next load-more count as a first page,
        // and that response replaces the list.
        pageCursor = nextCursor;

        this.batchId = batchId;

        if(dataList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        // Auto-refresh is rescheduled only while visible; onInvisible cancels anything still pending.
        if (pageVisible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
        reportOnLayout(recyclerView);
    }

    @Override
    public void onFailure(String error) {
        this.loading = false;
        // Both the refresh and the load-more indicators are ended, since either kind of request
        // may have failed. The current list is kept.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
        }
        if(dataList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        // While visible, a retry is scheduled in five minutes, the same as after a success.
        if (pageVisible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
    }

}
