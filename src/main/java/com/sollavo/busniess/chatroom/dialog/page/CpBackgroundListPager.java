/*
 * A pager page that lists a room's personality items in a three-column grid fetched by
 * RoomApi.getPersonalityList for pageType. Taps that land on unowned items only log a message. For
 * pageType "6", an owned item is toggled directly with setPersonality or clearPersonality. For
 * other types, an in-use item is cleared directly, while an unused one goes through
 * SeatPreviewDialog before the list changes. bgList is shared with the adapter and updated in
 * place, followed by notifyDataSetChanged. onVisible records a tracking event the first time the
 * page is shown, chosen by pageType.
 */
package com.sollavo.busniess.chatroom.dialog.page;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.widget.GridSpacingDecoration;
import com.sollavo.busniess.chatroom.bean.RoomBgBean;
import com.sollavo.busniess.chatroom.callback.Callback;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.xyz.wowokaihei.R;

import elvemex.Consumer;
import elvemex.DensityUtils;
import elvemex.EventTracker;
import elvemex.ItemAdapter;
import elvemex.ItemSelectListener;
import elvemex.RoomApi;
import elvemex.SeatPreviewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 封面背景列表页
 * 封面 6
 */
public class CpBackgroundListPager extends BasePager {
    private final String roomId;
    /**
     * pageType is sent to the server as the list type and also picks the tap branch: "6" runs the
     * cover logic and any other value runs the background logic. onVisible compares it against
     * different strings.
     */
    private final String pageType;
    private final int roomType;
    /**
     * Final and shared with the adapter, so the list is refreshed by clearing and refilling it,
     * never by replacing it.
     */
    private final List<RoomBgBean> bgList = new ArrayList<>();
    private ItemAdapter adapter;

    public CpBackgroundListPager(@NonNull Context context, String roomId, int roomType, String pageType) {
        super(context);
        this.roomId = roomId;
        this.roomType = roomType;
        this.pageType = pageType;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pager_cp_background, this);
        RecyclerView recyclerView = findViewById(R.id.rv_room_bg);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, DensityUtils.dp2px(18), DensityUtils.dp2px(10)));
        adapter = new ItemAdapter(getContext(), bgList, new ItemSelectListener<RoomBgBean>() {
            @Override
            public void accept(RoomBgBean roomBg) {
                // 封面
                if (TextUtils.equals("6", pageType)) {
                    // An item the user does not have only produces a log message. No API call is
                    // made and the list is left unchanged.
                    if (!roomBg.isHave()) {
                        LogUtil.logMessage("\u672a\u83b7\u5f97\u8be5\u5c01\u9762");
                        return;
                    }
                    // 使用中
                    if (roomBg.isUsing()) {
                        // Tapping the cover in use clears it. Only after the server confirms with
                        // true do the items with the same id get "0"; other items keep their
                        // flags. A false result changes nothing.
                        RoomApi.clearPersonality(roomId, roomBg.getId(), new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    for (RoomBgBean item : bgList) {
                                        if (TextUtils.equals(item.getId(), roomBg.getId())) {
                                            item.setUsing("0");
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    LogUtil.logMessage("");
                                }
                            }
                        });
                    } else {
                        // Once the server accepts, the matching id gets "1" and every other item
                        // gets "0". For example, [A using, B] with B tapped becomes A "0", B "1".
                        RoomApi.setPersonality(roomId, roomBg.getId(), new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    for (RoomBgBean item : bgList) {
                                        if (TextUtils.equals(item.getId(), roomBg.getId())) {
                                            item.setUsing("1");
                                        } else {
                                            item.setUsing("0");
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    LogUtil.logMessage("");
                                }
                            }
                        });
                    }
                } else {
                    if (!roomBg.isHave()) {
                        LogUtil.logMessage("\u672a\u83b7\u5f97\u8be5\u80cc\u666f");
                        return;
                    }
                    // 使用中
                    if (roomBg.isUsing()) {
                        // Backgrounds are cleared through the same API as covers, but local items
                        // are matched by image URL rather than id.
                        RoomApi.clearPersonality(roomId, roomBg.getId(), new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    for (RoomBgBean item : bgList) {
                                        if (TextUtils.equals(item.getBackgroundImg(), roomBg.getBackgroundImg())) {
                                            item.setUsing("0");
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    LogUtil.logMessage("");
                                }
                            }
                        });
                    } else {
                        // An unused background is not applied here. The flags change only when
                        // SeatPreviewDialog calls back with the chosen item, and then every item
                        // whose image matches gets "1" and the rest get "0".
                        SeatPreviewDialog confirmBgDialog = new SeatPreviewDialog(getContext(), roomId, roomType, roomBg, new ItemSelectListener<RoomBgBean>() {
                            @Override
                            public void accept(RoomBgBean bg) {
                                for (RoomBgBean bgInfo : bgList) {
                                    if (TextUtils.equals(bgInfo.getBackgroundImg(), bg.getBackgroundImg())) {
                                        bgInfo.setUsing("1");
                                    } else {
                                        bgInfo.setUsing("0");
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        confirmBgDialog.show();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        getRoomBgList();
    }

    private void getRoomBgList() {
        RoomApi.getPersonalityList(roomId, pageType, new ResultCallback2<List<RoomBgBean>>() {
            @Override
            public void onSuccess(List<RoomBgBean> roomBgs) {
                // A null or empty response keeps the current list. Errors are ignored.
                if (roomBgs != null && !roomBgs.isEmpty()) {
                    bgList.clear();
                    bgList.addAll(roomBgs);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    public void onVisible(boolean first) {
        super.onVisible(first);
        // The event is sent only on the first visible call. Any pageType other than the two
        // checked strings sends nothing.
        if (first) {
            if (TextUtils.equals("_CP_BACKGROUND", pageType)) {
                EventTracker.trackEvent("");
            } else if (TextUtils.equals("_CP_COVER", pageType)) {
                EventTracker.trackEvent("");
            }
        }
    }
}
