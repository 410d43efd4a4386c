/*
 * Provides a chat-style text bar with an emoji toggle and a send button, and switches between an
 * emoji panel (CustomFaceView) and the soft keyboard so only one of them takes the bottom of the
 * screen. inputMode and keyboardShowing together drive the switching: clicks set inputMode, and
 * SoftKeyboardStateHelper callbacks update keyboardShowing. Once the keyboard has actually closed,
 * those callbacks reveal the panel if inputMode is 2. Text edits pass through two input filters
 * and a TextWatcher that toggles the send button, re-renders emoji tokens and tells the panel
 * whether there is anything to delete. Sends go to the MessageSender given to setSendListener, and
 * release() detaches the keyboard listener and hides the keyboard.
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

import com.sollavo.business.utils.DensityUtil;
import com.sollavo.business.utils.ResourceUtil;
import com.sollavo.business.widget.CustomChatEditText;
import com.sollavo.busniess.im.callback.FaceCallbacks;
import com.sollavo.busniess.im.face.Emoji;
import com.sollavo.busniess.im.face.EmojiRepository;
import com.sollavo.busniess.im.face.SeriesFace;
import com.sollavo.busniess.input.callback.MessageSender;
import com.sollavo.common.keyboard.SoftKeyboardStateHelper;
import com.sollavo.lib.common.utils.DrawableUtil;
import com.xyz.wowokaihei.R;

import java.util.Random;

public class CommonInputView extends LinearLayout implements View.OnClickListener,SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private CustomChatEditText etComment;
    private TextView sendBtn;
    private ImageView ivEmoji;
    public CustomFaceView faceView;
    /**
     * 当前面板状态，2 表示表情面板
     */
    private int inputMode;
    private LinearLayout inputRoot;
    private MessageSender messageSender;
    /**
     * Static, so one value is shared by every instance; onClick and onSoftKeyboardClosed write it
     * to reflect whether the emoji panel is meant to be up.
     */
    public static boolean emojiPanelShowing = false;

    /**
     * When true, every send, whether typed text or a random sticker, is followed by resetInput(),
     * which clears the field and closes both keyboard and panel.
     */
    private boolean clearAfterSend;
    /**
     * 软键盘是否显示
     */
    private boolean keyboardShowing;
    /**
     * Snapshot taken in beforeTextChanged so afterTextChanged can tell whether the string really
     * changed before re-rendering emoji.
     */
    private String textBeforeChange;
    private SoftKeyboardStateHelper keyboardHelper;
    private LinearLayout writePostLayout;

    /**
     * Without a sender, both the send button and the two sticker filters do nothing, and clear is
     * never consulted.
     */
    public void setSendListener(MessageSender sender, boolean clear){
        messageSender=sender;
        clearAfterSend=clear;
    }

    public CommonInputView(Context context) {
        super(context);
        init(context);
    }

    public CommonInputView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init(context);
    }

    public void setInputMsg(String msg){
        try {
            EmojiRepository.showEmojiText(etComment,msg,false);
            // Keeps the caret within the 240-character cap that the length filter in init puts on
            // the field; for a 300-character message the caret goes to 240 rather than 300. Any
            // exception here is caught and only printed.
            if (msg.length()>240){
                etComment.setSelection(240);
            }else {
                etComment.setSelection(msg.length());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string rather than null when the field or its text is missing.
     */
    public String getInputMsg(){
        if (etComment!=null && etComment.getText()!=null){
            return etComment.getText().toString();
        }else {
            return "";
        }
    }

    public void setAtText(String nickName){
        etComment.insertSpecialText("@",nickName);
    }

    public void setHint(String s){
        etComment.setHint(s);
    }

    private void initKeyboardHelper(){
        // Releasing first detaches any earlier helper's listener, so the null check below always
        // passes and a fresh helper watches inputRoot with this view as its listener.
        releaseKeyboardHelper();
        if (keyboardHelper == null) {
            keyboardHelper = new SoftKeyboardStateHelper(inputRoot);
            keyboardHelper.setListener(this);
        }
    }


    private void releaseKeyboardHelper(){
        if (keyboardHelper != null) {
            keyboardHelper.setListener(null);
        }
        keyboardHelper = null;
    }

    private void init(Context context){
        // Inflates the layout into this view itself, so the findViewById calls below look up
        // children of this LinearLayout.
        inflate(context, R.layout.common_input_view, this);
        etComment = findViewById(R.id.et_comment);
        ivEmoji = findViewById(R.id.im_emoji);
        faceView = findViewById(R.id.face_view);
        sendBtn = findViewById(R.id.send_btn);
        inputRoot = findViewById(R.id.ll_input_root);
        writePostLayout = findViewById(R.id.layout_write_post);
        ivEmoji.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        // The first four radius values are 16dp and the last four are zero; DrawableUtil receives
        // them with 255 as its last argument.
        int radius16 = DensityUtil.dp2px(16);
        int color = Color.parseColor("#FFFFFF");
        GradientDrawable drawable = DrawableUtil.createRoundRectDrawable(color, new float[]{radius16, radius16,
                radius16, radius16, 0, 0, 0, 0},255);
        writePostLayout.setBackground(drawable);


        // Sets the panel's delete icon from the starting text; the TextWatcher below keeps it in
        // sync afterwards.
        faceView.setInputText(etComment.getText().toString());
        faceView.setListener(new FaceCallbacks.FaceListener() {
            @Override
            public void onEmojiSelected(Emoji emoji) {
                if(null == emoji){
                    return;
                }
                // The two filter strings checked here are never inserted as text; instead a
                // randomly chosen sticker name from emoji_filter_webp goes straight to the sender.
                if(TextUtils.equals(emoji.getFilter(), "[\u731c\u62f3]")||TextUtils.equals(emoji.getFilter(), "[\u9ab0\u5b50]")){
                    if (messageSender!=null){
                        String[] emoji_filter_webp = ResourceUtil.getStringArray(R.array.emoji_filter_webp);
                        // The first filter maps the random index into 0–2, and the second lifts
                        // any index below 3 by 3, so it never picks 0–2. With nine entries, a roll
                        // of 7 gives 1 for the first filter and 7 for the second; a roll of 2
                        // gives 2 and 5.
                        int index = new Random().nextInt(emoji_filter_webp.length);
                        if(TextUtils.equals(emoji.getFilter(), "[\u731c\u62f3]")){
                            index = index %3;
                        }else if (TextUtils.equals(emoji.getFilter(), "[\u9ab0\u5b50]") && index < 3){
                            index = index+3;
                        }
                        String sticker = emoji_filter_webp[index];
                        messageSender.onSend(sticker);
                        if (clearAfterSend){
                            resetInput();
                        }
                    }
                }else{
                    // Ordinary emoji insert their filter token at the caret, then the whole text
                    // is rendered again so the new token shows as an image.
                    int index = etComment.getSelectionStart();
                    Editable editable = etComment.getText();
                    editable.insert(index, emoji.getFilter());

                    EmojiRepository.showEmojiText(etComment,editable.toString(),true);

                }
            }
            @Override
            public void onSeriesFaceSelected(SeriesFace seriesFace) {

            }
            @Override
            public void onDelete() {
                int index = etComment.getSelectionStart();
                Editable editable = etComment.getText();
                // Nothing lies before the caret, so there is nothing to delete.
                if (index <= 0) {
                    return;
                }
                boolean isDeleteFace = false;
                // If the character before the caret closes a token, scan back to the nearest '['
                // and remove the whole bracketed span at once when EmojiRepository recognizes it.
                // For "x[ab]" with the caret at 5, the scan finds '[' at 1 and tests "[ab]". If
                // that is not an emoji, or no '[' exists, only the single character is removed
                // below.
                if (editable.charAt(index - 1) == ']') {
                    for (int i = index - 2; i >= 0; i--) {
                        if (editable.charAt(i) == '[') {
                            CharSequence emoji = editable.subSequence(i, index);
                            if (EmojiRepository.isEmoji(emoji.toString())) {
                                editable.delete(i, index);
                                isDeleteFace = true;
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                }
                if (!isDeleteFace) {
                    editable.delete(index - 1, index);
                }
            }
        });
        etComment.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the field switches back to keyboard mode; returning false lets the
                // EditText still handle the touch itself, such as placing the caret.
                showKeyboard();
                return false;
            }
        });

        // Both this listener and the editor-action one return false, so key events and editor
        // actions keep their default handling.
        etComment.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int arg1, KeyEvent keyEvent) {
                return false;
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
                textBeforeChange = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the send button. Emoji re-rendering runs only when the content
                // differs from the snapshot taken before the change.
                if (s != null && !TextUtils.isEmpty(s.toString())){
                    sendBtn.setVisibility(VISIBLE);
                    if (!TextUtils.equals(textBeforeChange, etComment.getText().toString())) {
                        EmojiRepository.showEmojiText(etComment, etComment.getText().toString(), true);
                    }
                }else{
                    sendBtn.setVisibility(GONE);
                }
                faceView.setInputText(s.toString());
            }
        });

        // Filters run in array order. First, newlines in inserted text become spaces, and
        // returning null keeps input without newlines unchanged. Then the length filter caps the
        // field at 240 characters.
        etComment.setFilters(new InputFilter[]{new InputFilter() {
                                               @Override
                                               public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                                   if (source.toString().contains("\n")) {
                                                       return source.toString().replace("\n", " ");
                                                   }
                                                   return null;
                                               }
                                           },
                new InputFilter.LengthFilter(240)});

        // Runs after inputRoot has been looked up, since the helper is built around it.
        initKeyboardHelper();
    }

    public void showKeyboard() {
        // Acts when the keyboard is not up or the emoji panel is visible: it leaves emoji mode
        // (inputMode 0), restores the idle icon, focuses the field and asks the input method to
        // show the keyboard.
        if (!keyboardShowing || faceView.getVisibility() == View.VISIBLE) {
            inputMode = 0;
            faceView.setVisibility(GONE);
            ivEmoji.setImageResource(R.drawable.im_ic_emoji);
            etComment.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etComment, 0);
        }
    }

    public void hideKeyboard() {
        // Does nothing unless the keyboard is reported as showing, so the panel's visibility is
        // left as is when the keyboard is already closed.
        if (keyboardShowing) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etComment.getWindowToken(), 0);
            etComment.clearFocus();
            faceView.setVisibility(GONE);
        }
    }

    /**
     * Triggers the same toggle as a user tap, through onClick.
     */
    public void clickEmoji(){
        if (ivEmoji!=null){
            ivEmoji.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.im_emoji) {
            // Second tap while in emoji mode hides the panel and returns to the keyboard. If the
            // helper still reports the keyboard as open, only focus and show-input are needed;
            // otherwise showKeyboard() does the full switch and sets inputMode to 0.
            if (inputMode == 2) {
                inputMode = -1;
                faceView.setVisibility(GONE);
                ivEmoji.setImageResource(R.drawable.im_ic_emoji);
                emojiPanelShowing = false;
                if (keyboardShowing) {
                    etComment.requestFocus();
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etComment, 0);
                } else {
                    showKeyboard();
                }
            } else {
                // First tap enters emoji mode. If the keyboard was up, hideKeyboard() starts
                // closing it, but keyboardShowing stays true until onSoftKeyboardClosed, which
                // then shows the panel; if the keyboard was already down, the panel shows right
                // away.
                inputMode = 2;
                ivEmoji.setImageResource(R.drawable.im_ic_emoji_press);
                hideKeyboard();
                if (!keyboardShowing) {
                    faceView.setVisibility(VISIBLE);
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                    etComment.clearFocus();
                }
                if (emojiPanelChangeListener!=null){
                    emojiPanelChangeListener.onEmojiPanelShow();
                }
                emojiPanelShowing = true;
            }
        } else if (i == R.id.send_btn) {
            if (messageSender != null) {
                // Sends the field's send text, which may differ from getInputMsg(), then clears
                // the bar if requested.
                messageSender.onSend(etComment.getSendText());
                if (clearAfterSend){
                    resetInput();
                }
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void resetInput(){
        // Resets to no mode (-1) and empties the field, which through the TextWatcher also hides
        // the send button; then it closes both panel and keyboard.
        inputMode = -1;
        etComment.setText("");
        faceView.setVisibility(GONE);
        ivEmoji.setImageResource(R.drawable.im_ic_emoji);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        etComment.clearFocus();
    }

    @Override
    public void onSoftKeyboardOpened(int i) {
        keyboardShowing = true;
    }

    @Override
    public void onSoftKeyboardClosed(int i) {
        keyboardShowing = false;
        // Completes the switch started in onClick: in emoji mode the panel appears only after the
        // keyboard has gone, and focus returns to the field so inserts land at the caret.
        if (inputMode == 2) {
            faceView.setVisibility(VISIBLE);
            etComment.requestFocus();
            emojiPanelShowing = true;
        } else {
            emojiPanelShowing = false;
        }
    }

    public void release(){
        // Detaching the listener first means the close started by hideKeyboard no longer calls
        // back into this view.
        releaseKeyboardHelper();
        hideKeyboard();
    }

    public void setEmojiPanelChange(EmojiPanelChangeListener listener) {
        this.emojiPanelChangeListener = listener;
    }

    /**
     * Notified each time onClick enters emoji mode; when null, no one is told.
     */
    public EmojiPanelChangeListener emojiPanelChangeListener;

    public interface EmojiPanelChangeListener {
        void onEmojiPanelShow();
    }




}
