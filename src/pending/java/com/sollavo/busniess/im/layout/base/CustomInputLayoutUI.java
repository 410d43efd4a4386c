/*
 * Base chat input bar. Every constructor inflates one shared layout into this view, caches its
 * children in protected fields and then calls the subclass's initListeners. Subclasses implement
 * initListeners and setupActions and work on these cached views and on the menu, face and
 * quick-message lists. The hosting Context must be a FragmentActivity because initViews casts it
 * directly.
 */
package com.sollavo.busniess.im.layout.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.widget.CustomChatEditText;
import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.face.SeriesFace;
import com.sollavo.busniess.im.quickaudio.InputController;
import com.sollavo.busniess.im.quickaudio.InputListener;
import com.sollavo.lib.common.util.DrawableUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomInputLayoutUI extends LinearLayout {

    private static String TAG = "CustomInputLayoutUI";
    protected FragmentActivity activity; // 聊天主页面依附的 Activity

    protected LinearLayout menuContainer;  // 菜单容器
    protected LinearLayout inputRoot;
    /**
     * Accepts menu entries of any type; clearMenuItems empties it.
     */
    protected List<Object> menuItems = new ArrayList<>();
    protected List<SeriesFace> faceItems = new ArrayList<>(); // 表情图列表
    protected List<QuickMsgInfo> quickMsgs = new ArrayList<>(); // 快捷语数据源


    protected ImageView faceButton;

    protected ImageView chatFaceButton;
    protected ImageView voiceSwitchButton;
    protected ImageView quickMsgButton;
    protected ImageView giftButton;
    protected ImageView photoButton;
    protected ImageView takePhotoButton;
    protected ImageView gameCardButton;
    protected RecyclerView keyFaceList; // 表情图列表
    protected RecyclerView quickMsgList; // 快捷语列表

    protected TextView voiceText;
    protected TextView sendButton;
    protected CustomChatEditText inputText;
    protected View moreGroupsView; // 添加菜单的父View
    protected ImageView moreButton;
    protected GradientDrawable background;

    protected InputController inputController;
    protected InputListener inputListener;
    protected View giftContainer;
    protected ImageView newGiftTipIcon;
    protected ImageView airdropButton;

    protected Object hostContext;


    public CustomInputLayoutUI(Context context) {
        super(context);
        // initListeners runs from here, before the subclass's own field initializers and
        // constructor body, so subclass code in it cannot rely on those fields yet.
        initViews();
    }

    public CustomInputLayoutUI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomInputLayoutUI(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }


    private void initViews() {
        // Throws ClassCastException when the view is built with any Context that is not a
        // FragmentActivity, such as an application context.
        activity = (FragmentActivity) getContext();
        // Passing this as the root attaches the inflated views as children, which is what lets the
        // findViewById calls below find them.
        inflate(activity, R.layout.im_chat_custom_input_layout, this);

        inputRoot = (LinearLayout) findViewById(R.id.ll_input_root);
        menuContainer = (LinearLayout) findViewById(R.id.ll_input_menu);
        moreGroupsView = findViewById(R.id.more_groups);
        voiceSwitchButton = (ImageView) findViewById(R.id.voice_input_switch);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        faceButton = (ImageView) findViewById(R.id.face_btn);
        sendButton = (TextView) findViewById(R.id.send_btn);
        chatFaceButton = (ImageView) findViewById(R.id.chat_face);
        quickMsgButton = (ImageView) findViewById(R.id.ivQuickMsg);

        inputText = (CustomChatEditText) findViewById(R.id.chat_message_input);
        giftContainer = findViewById(R.id.flGift);
        giftButton = (ImageView) findViewById(R.id.ivGift);
        newGiftTipIcon = (ImageView) findViewById(R.id.iv_new_gift_tip);
        photoButton = (ImageView) findViewById(R.id.ivPhoto);
        takePhotoButton = (ImageView) findViewById(R.id.ivTakePhoto);
        gameCardButton = (ImageView) findViewById(R.id.iv_game_card);
        moreButton = (ImageView) findViewById(R.id.input_more);
        keyFaceList = (RecyclerView) findViewById(R.id.rv_key_face);
        quickMsgList = (RecyclerView) findViewById(R.id.rv_quick_msg);
        airdropButton = (ImageView) findViewById(R.id.iv_airdrop);
        background = DrawableUtils.createGradientDrawable(Color.parseColor(""), DensityUtils.dp2px(20));

        // Called last so that every field assigned above is already set when subclass listeners
        // attach.
        initListeners();
    }


    /**
     * Hook for wiring listeners onto the cached views; it runs during construction.
     */
    protected abstract void initListeners();


    /**
     * Exposes the cached edit field so callers can read or change the typed text.
     */
    public CustomChatEditText getInputText() {
        return inputText;
    }


    /**
     * 清除菜单项
     */
    public void clearMenuItems() {
        // Only empties the list; views already built from earlier entries are not touched here.
        menuItems.clear();
    }


    /**
     * Abstract hook; this class never calls it, so each subclass decides when it runs.
     */
    protected abstract void setupActions();


}
