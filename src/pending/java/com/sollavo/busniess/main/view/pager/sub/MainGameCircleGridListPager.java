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
import com.zalronix.l000_2;
import com.zalronix.li00IIlii0;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.bus.AppEventBus;
import com.sollavo.business.app.event.AppEvent;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.chatroom.bean.FriendGift;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.family.activity.WoWoFamilyDetailsActivity;
import com.sollavo.busniess.gamecircle.bean.GameCircleDataBean;
import com.sollavo.busniess.gamecircle.api.GameCircleApi;
import com.sollavo.busniess.gift.bean.GiftMessageBean;
import com.sollavo.busniess.gift.entity.AnimationConfig;
import com.sollavo.busniess.gift.entity.GiftEntity;
import com.sollavo.busniess.gift.util.GiftIconUtils;
import com.sollavo.busniess.im.msgoption.AddFriendDialog;
import com.sollavo.busniess.main.gamecircle.GameCircleAdapter;
import com.sollavo.busniess.main.gamecircle.GridSpacingDecoration;
import com.sollavo.busniess.screenlog.LogBaseEntity;
import com.sollavo.busniess.screenlog.LogReporter;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okio.ByteString;

public class MainGameCircleGridListPager extends BaseMainGameCircleListPager implements GameCircleApi.GameCircleListListener, Observer {
    private SVGAImageView giftView;
    private XRecyclerView recyclerView;
    private GameCircleAdapter adapter;
    private List<GameCircleDataBean> circleList = new ArrayList<>();
    private GridLayoutManager layoutManager;
    protected RecycleEmptyView emptyView;
    protected String batchId = "";
    private GiftMessageBean giftMessage;
    private boolean giftSent;


    public MainGameCircleGridListPager(FragmentActivity mActivity, String tag) {
        super(mActivity);
        pageTag = tag;
        initView(mActivity);
        if ("1".equals(AccountManager.getInstance(activity).getSex())) {
            setPointIdType("game_circle_man_recommend");
        }
        AppEventBus.getInstance().addObserver(this);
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
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtils.dp2px(10), 1, DensityUtils.dp2px(15), DensityUtils.dp2px(0)));
        adapter = new GameCircleAdapter(activity, circleList, pageTag);
        adapter.setItemListener(new GameCircleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GameCircleDataBean dataBean) {
                sendGift(dataBean);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNoMoreText("", "已加载全部哦~");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_999999));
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
                LogReporter.forPointIdType(getPointIdType()).report(newState);
            }
        });

        emptyView.setEmptyText("");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_C8CACC));
        emptyView.setVisibility(View.VISIBLE);

    }

    private void sendGift(GameCircleDataBean dataBean) {
        ChatRoomApi.requestFriendGift(new ResultCallback2<FriendGift>() {
            @Override
            public void onSuccess(FriendGift giftData) {
                AddFriendDialog dialog = AddFriendDialog.create(activity, "4", "12005");
                dialog.setTarget(dataBean.getAccid(), dataBean.getHeadImage(), giftData);
                dialog.setResultCallback(new ResultCallback3<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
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

    private void playGiftAnimation() {
        if (giftMessage == null || !giftSent) {
            return;
        }
        GiftEntity giftEntity = giftMessage.getGiftEntity();
        if (giftEntity == null) {
            return;
        }
        if (giftEntity.isBigGift()) {
            String giftFilePath = GiftIconUtils.getGiftFilePath(giftEntity);
            File file = new File(giftFilePath);
            boolean exists = file.exists();
            if (giftEntity.isSVGA()) {
                playSvga(exists ? file.getPath() : giftEntity.getSpecialIcon(), exists);

            }
        }
    }


    private void playSvga(String animAddr, boolean fromFile) {
        giftView.setVisibility(View.VISIBLE);
        giftView.setLoops(1);
        giftView.setCallback(new l000_2() {
            @Override
            public void l000() {
            }

            @Override
            public void lIlI0iiI00(int i, double v) {

            }

            @Override
            public void lIlI0iiI00() {
                giftView.setVisibility(View.INVISIBLE);
                giftView.iIilI0l();
            }
        });
        if (fromFile) {
            li00IIlii0.l000(animAddr, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity svgaVideoEntity) {
                    setupSvgaAnimation(svgaVideoEntity);
                }

                @Override
                public void onFailure(int i, String s) {
                    giftView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            li00IIlii0.lIlI0iiI00(animAddr, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity svgaVideoEntity) {
                    setupSvgaAnimation(svgaVideoEntity);
                }

                @Override
                public void onFailure(int i, String s) {
                    giftView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private void setupSvgaAnimation(SVGAVideoEntity svgaVideoEntity) {
        try {
            Map<String, ByteString> images = svgaVideoEntity.l000().images;
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();

            AnimationConfig animationConfig = giftMessage.getAnimationConfig();
            if (animationConfig != null) {
                List<AnimationConfig.DataBean> dataBeans = animationConfig.getData();
                if (dataBeans != null && !dataBeans.isEmpty()) {
                    for (AnimationConfig.DataBean dataBean : dataBeans) {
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
                            textPaint.setColor(!TextUtils.isEmpty(textColr) ? ResourceUtils.parseColor(textColr) : ResourceUtils.getColor(com.svglibrary.R.color.white));
                            float size = textSize > 0 ? textSize : 32;
                            textPaint.setTextSize(size);
                            dynamicEntity.lIlI0iiI00(dataBean.getValue(), textPaint, dataBean.getKey());
                        } else if (TextUtils.equals("2", dataBean.getType())) {
                            dynamicEntity.lIlI0iiI00(dataBean.getValue(), dataBean.getKey());
                        }
                    }
                }
            }

            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            giftView.setImageDrawable(drawable);
            giftView.l000();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // 事件类型 29 携带礼物消息
        if (o instanceof AppEvent && ((AppEvent) o).getType() == 29) {
            if (!pageVisible) {
                return;
            }
            AppEvent event = (AppEvent) o;
            if (event.getData() instanceof GiftMessageBean) {
                giftMessage = (GiftMessageBean) event.getData();
                playGiftAnimation();
            }
        }
    }

    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            loadGameCircle(false);
        }
    };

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

    @Override
    public void onInvisible(boolean isUserVisible) {
        super.onInvisible(isUserVisible);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshHandler.removeCallbacksAndMessages(null);
        AppEventBus.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.clearLoadingState();
    }

    @Override
    public void onResume() {
        recyclerView.clearLoadingState();
    }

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
        if (activity instanceof WoWoFamilyDetailsActivity) {
            extraId = ((WoWoFamilyDetailsActivity) activity).getGroupId2();
        }
        String label2 = firstOption != null ? firstOption.getId() : "";
        String label3 = secondOption != null ? secondOption.getId() : "";
        GameCircleApi.requestList(pageCursor, batchId, pageTag, label2, label3, this);
    }

    @Override
    public void onLoadSuccess(List<GameCircleDataBean> datas, String pageCursor, String batchId, String pageNum) {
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
        this.pageCursor = pageCursor;
        this.batchId = batchId;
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
        //曝光
        reportOnLayout(recyclerView);
    }

    @Override
    public void onLoadFailed(String failTxt) {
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
