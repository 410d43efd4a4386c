/*
 * Builds a chat input bar that couples a text field with an emoji panel and a send button, and
 * tracks whether the soft keyboard or the face panel occupies the space below. Key state flows
 * through panelState, which records the intended panel, and keyboardShown, which only changes in
 * the keyboard helper's show and hide callbacks. Panel switches are therefore two-step: a click
 * records intent and hides the keyboard, and onKeyboardHide later reveals the face panel. Picked
 * emojis and backspaces come back from the face view through a listener; sends go out through
 * InputListener.
 */
package com.sollavo.busniess.input.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.widget.CustomChatEditText;
import com.xyz.wowokaihei.R;

import java.util.Random;

import elvemex.ChatPresenter;
import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.EmojiFilterItem;
import elvemex.EmojiTabFragment;
import elvemex.EmojiTextHelper;
import elvemex.FaceInfo;
import elvemex.InputListener;
import elvemex.ResourceUtils;

public class WoWoCommonInputView extends LinearLayout implements View.OnClickListener, ChatPresenter.KeyboardListener {
    private CustomChatEditText editText;
    private ImageView faceToggleButton;
    public WoWoCustomFaceView faceView;
    private TextView sendButton;
    private LinearLayout keyboardContainer;
    private LinearLayout inputContainer;

    private ChatPresenter keyboardHelper;

    // text saved before the latest change
    private String lastText;

    // 0 keyboard ; 2 face panel ; -1 none
    private int panelState;

    /**
     * Updated only by onKeyboardShow and onKeyboardHide, so it lags behind show and hide requests
     * until the helper reports the change.
     */
    private boolean keyboardShown;


    private InputListener inputListener;

    /**
     * When resetInputAfterSend is true, both text sends and dice or guess sends clear the field
     * and close every panel afterwards.
     */
    public void setSendCallback(InputListener onSendCallback, boolean resetInputAfterSend) {
        inputListener = onSendCallback;
        clearAfterSend = resetInputAfterSend;
    }

    // 清除内容
    private boolean clearAfterSend;

    /**
     * Static, so the value is shared by every instance and reflects whichever input view changed
     * it last.
     */
    public static boolean isFacePanelShown = false;


    public WoWoCommonInputView(Context context) {
        super(context);
        initView(context);
    }

    public WoWoCommonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The cursor is capped at 240 to match the length filter; for a 300-character message it lands
     * at 240. Any exception, including a null msg, is printed and swallowed.
     */
    public void setInputMsg(String msg) {
        try {
            EmojiTextHelper.setEmojiText(editText, msg, false);
            if (msg.length() > 240) {
                editText.setSelection(240);
            } else {
                editText.setSelection(msg.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getInputMsg() {

        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        } else {
            return "";
        }
    }

    public void setAtText(String username) {
        editText.insertMention("@", username);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Because it releases first, the null check always passes and a fresh helper bound to
     * keyboardContainer replaces any earlier one.
     */
    private void ensureKeyboardHelper() {
        releaseKeyboardHelper();

        if (keyboardHelper == null) {
            keyboardHelper = new ChatPresenter(keyboardContainer);
            keyboardHelper.setKeyboardListener(this);
        }

    }

    /**
     * The listener is detached before the reference is dropped, so the old helper can no longer
     * call onKeyboardShow or onKeyboardHide.
     */
    private void releaseKeyboardHelper() {
        if (null != keyboardHelper) {
            keyboardHelper.setKeyboardListener(null);
        }
        keyboardHelper = null;
    }

    private void initView(Context context) {
        // 初始化输入视图
        inflate(context, R.layout.cc, this);

        editText = findViewById(R.id.gk);
        faceToggleButton = findViewById(R.id.m_);
        faceView = findViewById(R.id.h9);
        sendButton = findViewById(R.id.a97);
        keyboardContainer = findViewById(R.id.wy);
        inputContainer = findViewById(R.id.v2);


        faceToggleButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // 动态设置inputContainer圆角背景
        int radius = DensityUtils.dpToPx(16);
        int color = Color.parseColor("#FFFFFF");
        // Only the first four values are non-zero, which rounds the top corners and leaves the
        // bottom corners square.
        float[] bgRadius = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};

        GradientDrawable background = DrawableUtils.createCornerRadiiDrawable(color, bgRadius, 255);
        // 设置圆角背景对象
        inputContainer.setBackground(background);

        // 链接faceView 和 editText
        faceView.setInputText(editText.getText().toString());
        faceView.setListener(new EmojiTabFragment.EmojiListener() {
            @Override
            public void onBackspace() {
                // delete a whole face tag or a single char before the cursor
                int start = editText.getSelectionStart();
                Editable list = editText.getText();
                // With the cursor at the start there is nothing to delete.
                if (start <= 0) {
                    return;
                }
                boolean match = false;
                // For text a[xx] with the cursor after ], the scan finds [ at index 1 and removes
                // [xx] as a whole if it is an emoji code.
                if (list.charAt(start - 1) == ']') {
                    // search '[' from right
                    for (int i = start - 2; i >= 0; i--) {
                        if (list.charAt(i) == '[') {
                            CharSequence cs = list.subSequence(i, start);
                            String tmp = cs.toString();
                            if (EmojiTextHelper.isEmojiCode(tmp)) {
                                list.delete(i, start);
                                match = true;
                            }
                            // The scan stops at the nearest [ whether or not it matched, so a
                            // non-code bracket falls through to a single-character delete.
                            break;
                        }
                    }
                }

                if (!match) {
                    list.delete(start - 1, start);
                }
            }

            @Override
            public void onEmojiPicked(EmojiFilterItem emoji) {
                if (null == emoji) {
                    return;
                }


                // These two special items are sent immediately as a random result instead of being
                // inserted, and nothing happens when no send listener is set.
                if (TextUtils.equals(emoji.getFilter(), "[猜拳]") || TextUtils.equals(emoji.getFilter(), "[骰子]")) {
                    // 直接发送
                    if (null != inputListener) {
                        String[] stringArray = ResourceUtils.getStringArray2(R.array.b);
                        // The result array is taken to hold three hand results at indexes 0-2
                        // followed by dice faces. A guess maps any index into 0-2; a dice roll
                        // picks evenly among the entries from index 3 on.
                        int item = new Random().nextInt(stringArray.length);
                        if (TextUtils.equals(emoji.getFilter(), "[猜拳]")) {
                            item = item % 3;
                        } else if (TextUtils.equals(emoji.getFilter(), "[骰子]")) {
                            item = 3 + new Random().nextInt(stringArray.length - 3);
                        }

                        String diceOrGuess = stringArray[item];

                        inputListener.onSend(diceOrGuess);
                        if (clearAfterSend) {
                            resetInput();
                        }
                    }

                } else {
                    // insert to edittext
                    int index = editText.getSelectionStart();
                    // Inserts the code text at the cursor, then re-renders the whole field so the
                    // new code shows as an image.
                    Editable edit = editText.getText();
                    edit.insert(index, emoji.getFilter());
                    EmojiTextHelper.setEmojiText(editText, edit.toString(), true);
                }
            }

            @Override
            public void onStickerPicked(FaceInfo face) {
            }

        });

        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                // Returning false lets the edit text still handle the touch, so focus and cursor
                // placement work normally.
                return false;
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;

                return handle;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Records the text before each change so afterTextChanged can detect whether the
                // content really differs.
                lastText = s.toString();
            }

            public void afterTextChanged(Editable s) {

                // An empty field hides the send button, so an empty message cannot be sent by
                // click.
                if (null == s || TextUtils.isEmpty(s.toString())) {
                    sendButton.setVisibility(GONE);
                } else {
                    sendButton.setVisibility(VISIBLE);
                    // re-render faces after the text changed
                    if (!TextUtils.equals(lastText, editText.getText().toString())) {
                        // If setEmojiText writes the same string back, the watcher fires again
                        // with lastText equal to the text, so this branch does not run a second
                        // time.
                        EmojiTextHelper.setEmojiText(editText, editText.getText().toString(), true);
                    }
                }

                // Keeps the face panel's delete icon in step with whether any text remains.
                faceView.setInputText(s.toString());
            }
        });


        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 换行替换为空格
                if (source.toString().contains("\n")) {
                    // Pasted text a\nb becomes a b; returning null below keeps the input
                    // unchanged.
                    return source.toString().replace("\n", " ");
                }
                return null;

            }
        }

                , new InputFilter.LengthFilter(240)});

        // Must run after keyboardContainer is found, since the helper is built on that view.
        ensureKeyboardHelper();
    }

    public void showKeyboard() {
        // Acts when the keyboard is not up or when the face panel covers the area, switching back
        // to keyboard mode and hiding the panel.
        if (!keyboardShown || faceView.getVisibility() == View.VISIBLE) {
            panelState = 0;
            faceView.setVisibility(View.GONE);
            faceToggleButton.setImageResource(R.drawable.a0z);
            editText.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
                    0);
        }
    }

    /**
     * Does nothing until the helper has reported the keyboard as shown.
     */
    public void hideKeyboard() {
        if (keyboardShown) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.clearFocus();
            faceView.setVisibility(View.GONE);
        }
    }

    /**
     * Goes through performClick, so the toggle follows exactly the same path as a user tap.
     */
    public void clickFaceToggle() {
        if (faceToggleButton != null) {
            faceToggleButton.performClick();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_:

                // Face panel is the current intent, so this tap switches back to the keyboard.
                if (panelState == 2) {
                    panelState = -1;
                    faceView.setVisibility(View.GONE);
                    faceToggleButton.setImageResource(R.drawable.a0z);
                    isFacePanelShown = false;
                    if (keyboardShown) {
                        editText.requestFocus();
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
                                0);
                    } else {
                        showKeyboard();
                    }
                } else {
                    // Records the face panel as intended and hides the keyboard; if the keyboard
                    // was up, onKeyboardHide reveals the panel once the hide is reported.
                    panelState = 2;
                    faceToggleButton.setImageResource(R.drawable.a10);
                    hideKeyboard();
                    // With no keyboard to wait for, the panel is shown at once.
                    if (!keyboardShown) {
                        faceView.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        editText.clearFocus();
                    }
                    if (facePanelListener != null) {
                        facePanelListener.onFacePanelOpened();
                    }
                    isFacePanelShown = true;
                }
                break;

            case R.id.a97:
                // send message
                if (null != inputListener) {

                    // Sends the trimmed text from the custom edit text rather than the raw field
                    // contents.
                    inputListener.onSend(editText.getTrimmedText());

                    if (clearAfterSend) {
                        resetInput();
                    }
                }
                break;

        }
    }

    /**
     * Clears the text, returns panelState to none and hides both the face panel and the keyboard;
     * the text watcher then hides the send button.
     */
    private void resetInput() {
        panelState = -1;
        editText.setText("");
        faceView.setVisibility(View.GONE);
        faceToggleButton.setImageResource(R.drawable.a0z);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();


    }

    @Override
    public void onKeyboardShow(int h) {
        keyboardShown = true;
    }

    @Override
    public void onKeyboardHide(int h) {
        keyboardShown = false;
        // Completes the two-step switch started in onClick by showing the face panel now that the
        // keyboard space is free.
        if (panelState == 2) {
            // show face panel
            faceView.setVisibility(View.VISIBLE);
            editText.requestFocus();
            isFacePanelShown = true;

        } else {
            isFacePanelShown = false;

        }
    }

    /**
     * Detaches the keyboard helper first, so the hide request below cannot trigger further
     * keyboard callbacks into this view.
     */
    public void release() {
        releaseKeyboardHelper();
        hideKeyboard();

    }

    public FacePanelListener facePanelListener;

    public void setEmojiPanelChange(FacePanelListener facePanelListener) {

        this.facePanelListener = facePanelListener;
    }


    public interface FacePanelListener {
        void onFacePanelOpened();
    }
}
