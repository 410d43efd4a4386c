/*
 * A bottom sheet that shows a room's backgrounds in a three-column grid filled by
 * RoomApi.getRoomResources. Tapping any background other than the current one opens
 * SeatPreviewDialog. When that dialog reports a choice, every item's using flag is rewritten,
 * currentBg moves to the chosen item and the grid refreshes. bgList is the same list the adapter
 * renders, so it is only mutated in place and each change is followed by notifyDataSetChanged.
 */
package com.sollavo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.chatroom.bean.RoomBgBean;
import com.sollavo.busniess.chatroom.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import elvemex.DensityUtils;
import elvemex.GridSpacingDecoration;
import elvemex.ItemAdapter;
import elvemex.ItemSelectListener;
import elvemex.LoadingDialog;
import elvemex.ResultCallback2;
import elvemex.RoomApi;
import elvemex.SeatPreviewDialog;

public class RoomBgDialog extends LoadingDialog {

    private Context context;
    private String roomId;
    private int roomType;
    /**
     * The background already in use, which may be null. While it is null, every tap opens the
     * preview.
     */
    private RoomBgBean currentBg;

    private ItemAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this exact instance, so reassigning the field instead of changing its
     * contents would leave the grid showing stale data.
     */
    private List<RoomBgBean> bgList = new ArrayList<>();

    public RoomBgDialog(@NonNull Context context, String roomId, int roomType, RoomBgBean currentBg) {
        super(context);
        this.context = context;
        this.roomId = roomId;
        this.roomType = roomType;
        this.currentBg = currentBg;
        // initView also starts the network load, so the request is sent as soon as the dialog is
        // constructed, before it is shown.
        initView();
        applyWindowParams();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.dialog_room_bg, null);
        setContentView(rootView);

        recyclerView = (RecyclerView) rootView.findViewById(com.xyz.wowokaihei.R.id.rv_room_bg);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, DensityUtils.dp2px(18), DensityUtils.dp2px(10)));
        adapter = new ItemAdapter(context, bgList, new ItemSelectListener<RoomBgBean>() {
            @Override
            public void accept(RoomBgBean roomBg) {
                // Backgrounds are matched by image URL, not by object identity. Tapping an item
                // whose backgroundImg equals currentBg's does nothing.
                if (currentBg != null && TextUtils.equals(currentBg.getBackgroundImg(), roomBg.getBackgroundImg())) {
                    return;
                }
                SeatPreviewDialog confirmBgDialog = new SeatPreviewDialog(context, roomId, roomType, roomBg, new ItemSelectListener<RoomBgBean>() {
                    @Override
                    public void accept(RoomBgBean roomBg) {
                        // Items whose image equals the chosen one get "1" and all others get "0".
                        // For example, with [A using, B, C] and B chosen, the result is A "0", B
                        // "1", C "0".
                        for (RoomBgBean bgInfo : bgList) {
                            if (TextUtils.equals(bgInfo.getBackgroundImg(), roomBg.getBackgroundImg())) {
                                bgInfo.setUsing("1");
                            } else {
                                bgInfo.setUsing("0");
                            }
                        }
                        // Updating currentBg makes later taps on the same image return early.
                        currentBg = roomBg;
                        adapter.notifyDataSetChanged();
                    }
                });
                confirmBgDialog.show();
            }
        });

        recyclerView.setAdapter(adapter);
        loadBgList();
    }

    private void applyWindowParams() {
        Window window = getWindow();
        if (window != null) {
            // The sheet is anchored to the bottom edge, 606 dp tall and full width. It has no dim
            // behind it and uses the AnimBottom animation style.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = DensityUtils.dp2px(606);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setDimAmount(0f);
            window.setWindowAnimations(com.xyz.wowokaihei.R.style.AnimBottom);
        }
    }

    private void loadBgList() {
        RoomApi.getRoomResources(roomId, "1", new ResultCallback2<List<RoomBgBean>>() {
            @Override
            public void onSuccess(List<RoomBgBean> roomBgs) {
                // A null or empty response keeps the current list. Errors are ignored, so the grid
                // stays as it was.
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

}
