/*
 * Overlay panel that lets the current user pick profile tags and submit them, with a shortcut to
 * the user-info editing screen. Construction inflates the layout, wires every click handler and
 * starts a tag-list fetch whose result seeds the shared selectedTagIds list and the tag layout.
 * Tag selection events keep that list in sync and refresh the confirm button, which is enabled
 * only while the list is non-empty. show() sets the mode and listener, and confirm success and
 * both close paths report back through OnConfirmListener.
 */
package com.sollavo.busniess.gamecircle.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavan.WoWoActEditUserInfo;
import com.sollavo.busniess.mine.view.widget.UserTagLayout;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import elvemex.ActivityLauncher;
import elvemex.ActivityLogger2;
import elvemex.ActivityUtils;
import elvemex.AppParams;
import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.GameInviteApi;
import elvemex.ResultCallback2;
import elvemex.StringHelper;
import elvemex.ToastUtils;
import elvemex.UserTag;

/**
 * 游戏信息完善弹窗。
 */
public class GameDataPerfectDialog extends FrameLayout {

    private Context context;
    private TextView editInfoView;
    private UserTagLayout tagLayout;
    /**
     * Tag ids are kept as strings, without duplicates from the select handler. The list is filled
     * from the server's preselected ids and from user toggles, and read on confirm to build the
     * request.
     */
    private final List<String> selectedTagIds = new ArrayList<>();
    private TextView confirmButton;

    /**
     * 弹窗模式：为 1 时隐藏关闭按钮且点击外部不关闭，其余可关闭。
     */
    private int displayMode = 0;
    /**
     * Can also be set through setOnConfirmListener or show(); it may be null, so each use checks
     * it first.
     */
    public OnConfirmListener confirmListener;
    private ImageView closeButton;

    public GameDataPerfectDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GameDataPerfectDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    /**
     * 设置弹窗模式与回调，并上报曝光。
     */
    public void show(int displayMode, OnConfirmListener listener) {
        this.displayMode = displayMode;
        this.confirmListener = listener;
        ActivityLogger2.logShow("100000396");
        if (this.displayMode == 1) {
            this.closeButton.setVisibility(GONE);
        } else {
            this.closeButton.setVisibility(VISIBLE);
        }
    }

    public interface OnConfirmListener {
        void onConfirmed();

        void onClose();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.dv, this);
        this.tagLayout = findViewById(R.id.apo);
        this.editInfoView = findViewById(R.id.aou);
        this.confirmButton = findViewById(im.zego.lyricview.R.id.tv_confirm);
        this.closeButton = findViewById(R.id.p7);
        this.editInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLogger2.logClick("100000397");
                Bundle bundle = new Bundle();
                bundle.putString(WoWoActEditUserInfo.USER_ACCID_TAG, AppParams.getAccid());
                ActivityLauncher.launch(context, WoWoActEditUserInfo.class, bundle);
            }
        });
        this.tagLayout.setOnSelectListener(new UserTagLayout.OnTagSelectListener() {
            @Override
            public void onTagSelected(UserTag userTag) {
                // The tag already carries its new selection state when this fires, so its id is
                // added on select and removed on deselect. The contains check stops a repeated
                // select event from adding the id twice.
                if (userTag.isSelected()) {
                    if (!selectedTagIds.contains(String.valueOf(userTag.getId()))) {
                        selectedTagIds.add(String.valueOf(userTag.getId()));
                    }
                } else {
                    selectedTagIds.remove(String.valueOf(userTag.getId()));
                }
                updateConfirmButton();
            }
        });
        // Called here so the button starts disabled and grey before any tag data arrives.
        updateConfirmButton();
        this.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLogger2.logClick("100000396");
                JSONArray tagsArray = new JSONArray();
                // Ids are converted back to ints and a non-numeric id becomes 0, e.g. ["3","7"]
                // gives [3,7].
                for (int i = 0; i < selectedTagIds.size(); i++) {
                    tagsArray.put(StringHelper.parseIntOrZero(selectedTagIds.get(i)));
                }
                // An empty selection is sent as an empty string rather than "[]". The disabled
                // button normally keeps this from running with no tags.
                GameInviteApi.submitTags(tagsArray.length() == 0 ? "" : tagsArray.toString(), new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        // The request is asynchronous, so the host Activity may have finished;
                        // returning early skips the toast and listener call on a dead screen.
                        if (context instanceof Activity && ActivityUtils.isActivityDead((Activity) context)) {
                            return;
                        }
                        if (success) {
                            ToastUtils.show("设置成功");
                            if (confirmListener != null) {
                                confirmListener.onConfirmed();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                });
            }
        });
        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLogger2.logClose("100000396");
                if (confirmListener != null) {
                    confirmListener.onClose();
                }
            }
        });
        // A tap on the root view, outside any child that consumes clicks, closes the panel unless
        // mode 1 is active.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (displayMode == 1) {
                    return;
                }
                ActivityLogger2.logClose("100000396");
                if (confirmListener != null) {
                    confirmListener.onClose();
                }
            }
        });
        GameInviteApi.fetchTagList(new GameInviteApi.TagListCallback() {
            @Override
            public void onResult(List<String> selectedIds, List<UserTag> tags, String resultMsg) {
                // Server-selected ids are appended to whatever the user has already toggled. The
                // list is then passed to the layout so those tags render as selected.
                selectedTagIds.addAll(selectedIds);
                tagLayout.setTagsLimited(tags, selectedTagIds);
                updateConfirmButton();
            }
        });
    }

    /**
     * Grey background when no tag is chosen, purple when at least one is; both use a 24 dp corner
     * radius.
     */
    private void updateConfirmButton() {
        if (selectedTagIds.size() == 0) {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
            confirmButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#E0E2E3"), DensityUtils.dpToPx(24)));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
            confirmButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#8A75F7"), DensityUtils.dpToPx(24)));
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }
}
