/*
 * Runs the chat screen's bottom input bar: text entry, voice recording, the emoji, more and
 * quick-message panels, photo and album picking, and quick-message sending. The currentState field
 * records which mode is active, and it is the hub of control. Click handlers change it and either
 * open a panel at once or hide the keyboard and leave onKeyboardHide to open the panel matching
 * the new state. Outgoing text, image and audio messages are built from the conversation's
 * last-message info and handed to the MessageHandler. Face results and group invites are sent
 * directly through helper APIs. The panels share one container, and removeFragments hides them all
 * before one is shown.
 */
package com.sollavo.busniess.im.input;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.garvavan.WoWoActGameCard;
import com.garvavan.WoWoActGroupMember;
import com.garvavan.WoWoActImagePicker;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.message.LastMessageInfo;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import elvemex.AppContext;
import elvemex.AppParams;
import com.sollavo.busniess.im.listener.QuickMsgCallbacks;
import com.sollavo.busniess.im.pager.QuickAudioMsgPager;
import com.sollavo.busniess.im.pager.QuickTextMsgPager;
import elvemex.BaseDialog;
import elvemex.AudioRecorder;
import elvemex.ActivityLogger2;
import elvemex.ChatInfo;
import elvemex.ChatInputView;
import elvemex.ChatListener2;
import elvemex.MessageInfo;
import elvemex.ChatPresenter;
import elvemex.ClickGuard;
import elvemex.ConfigManager;
import elvemex.Consumer;
import elvemex.Constants;
import elvemex.DensityUtils;
import elvemex.DividerItemDecoration;
import elvemex.DownloadCallback2;
import elvemex.EmojiFilterItem;
import elvemex.EmojiRepository;
import elvemex.EmojiTabFragment;
import elvemex.EmojiTextHelper;
import elvemex.FaceInfo;
import elvemex.FamilyGroupApi;
import elvemex.FileTaskLauncher;
import elvemex.GroupChatInfo;
import elvemex.GroupInfo;
import elvemex.HashUtils;
import elvemex.ImConversationHelper;
import elvemex.ImMessageSender;
import elvemex.PickerResultFragment;
import elvemex.KtvManager;
import elvemex.Logger3;
import elvemex.MessageAdapter;
import elvemex.MessageFactory2;
import elvemex.MessageParams;
import elvemex.MorePanelFragment;
import elvemex.PermissionCallback;
import elvemex.PermissionManager;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.ScreenUtils;
import elvemex.StringHelper;
import elvemex.ToastUtils;
import elvemex.ValueCallback2;
import elvemex.WordManager;

public class CustomInputLayout extends ChatInputView implements TextWatcher,
      View.OnClickListener, ChatPresenter.KeyboardListener {
   /**
    * Chooses group behaviour: group-specific click logging, face sending through ImMessageSender,
    * and the '@' member-picker trigger in afterTextChanged.
    */
   protected boolean isGroup;

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Host callbacks for scrolling the chat list and for voice-recording progress.
     */
    public interface ChatInputHandler {

      /**
       * Called after panels open, after the keyboard shows (with a delay), and when the text
       * field's line count changes, so the newest messages stay visible.
       */
      void onScrollToBottom();

      /**
       * Codes used here: 1 while holding or sliding back down; 2 on release or a completed send; 3
       * when the slide-up cancel zone is entered or a recording ends cancelled; 4 when a recording
       * is under 1000 ms; 5 when recording fails or has zero duration.
       */
      void onRecordStatus(int stateCode);
   }

   /**
    * Receives every text, image and audio message this bar builds. Sending them is the host's job.
    */
   public interface MessageHandler {

      /**
       * Text, image, audio and '@' messages reach the host only through this method.
       */
      void onMessageReady(MessageInfo msg);
   }

   private static final String TAG = "CustomInputLayout";
   private ChatInfo chatInfo;
   /**
    * Mode code: 0 text with keyboard, 1 voice, 2 face panel, 4 quick-message panel, 5 more panel,
    * -1 a transient value while onClick switches modes. onKeyboardHide reads it to decide which
    * panel to open.
    */
   private int currentState;
   private FragmentManager fragmentManager;
   private EmojiTabFragment facePanelFragment;
   private MorePanelFragment morePanelFragment;
   private FaceViewListener faceViewListener;
   private SendGiftListener sendGiftListener;
   private AirdropsClickListener airdropsClickListener;
   private PickerResultFragment inputMoreFragment;
   private QuickAudioMsgPager quickMsgFragment;
   /**
    * Text before the latest edit, recorded by beforeTextChanged. afterTextChanged compares against
    * it so emoji spans are re-applied only when the content really changed.
    */
   private String lastText;
   /**
    * Set only by the ChatPresenter keyboard callbacks. It gates showSoftInput and hideSoftInput,
    * and it decides whether a panel opens now or after the keyboard hides.
    */
   private boolean keyboardShowing;
   private ChatPresenter chatPresenter;
   /**
    * Last line count of the text field. A change triggers one scroll-to-bottom instead of one per
    * keystroke.
    */
   private int lastLineCount;
   private ChatInputHandler chatInputHandler;
   /**
    * True while the field holds non-blank text, or after a hand-game or dice emoji is picked. The
    * send branch of onClick requires it.
    */
   private boolean sendEnabled;
   /**
    * Voice-recording cancel flag. The touch handler sets it from how far the finger slid up, and
    * onRecordComplete reads it to drop the recording.
    */
   private boolean willCancelRecord;
   /**
    * Y position of the finger on ACTION_DOWN. Later MOVE and UP events are measured against it to
    * detect the 100 px slide-up cancel gesture.
    */
   private float mTouchStartY;


    /**
     * Family groups passed to the more panel on every show so it can offer family or group cards.
     */
    private List<GroupInfo> myFamily;
    private boolean isCp;
    private boolean familyEntryEnabled;
    /**
     * Null means text, audio and image messages are never built, since each send path checks it
     * first.
     */
    private MessageHandler messageHandler;
    /**
     * These four family fields are copied into every MessageParams built here, including face
     * messages.
     */
    private String familyId;
    private String userFamilyId;
    private String smallGroupId;
    protected String groupType;

    /**
     * Call before sending so family-chat messages carry the ids. groupType also selects which
     * click and show events are logged.
     */
    public void setFamilyInfo(String familyId, String userFamilyId, String smallGroupId, String groupType) {
        this.familyId = familyId;
        this.userFamilyId = userFamilyId;
        this.smallGroupId = smallGroupId;
        this.groupType = groupType;
    }


    /**
     * Turns the bar into the family-chat layout. It hides share, voice, keyboard and camera,
     * toggles the extra button from the remote config switch, and moves closeButton to a fixed
     * slot in bottomBar.
     */
    public void setFamilyInputLayout(String groupType) {
        shareButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);
        // Target child index for closeButton. It becomes 4 when the extra button is shown, so
        // closeButton lands after it.
        int initGiftPosition = 3;
        // Remote switch, false by default. When it is on, the extra button (handled by the
        // airdrops click branch) is shown and a show event is logged per group type.
        boolean family_airdrop_switch = ConfigManager.getInstance().getBoolean("polling_airdrop_switch", false);
        if(family_airdrop_switch){
            ActivityLogger2.logShow(TextUtils.equals("1",groupType)?"100000444":"100000445");
            extraButton.setVisibility(View.VISIBLE);
            initGiftPosition = 4;
        }else{
            extraButton.setVisibility(View.GONE);
        }


        // Detach first: addView throws IllegalStateException for a child that already has a
        // parent.
        if(closeButton.getParent() instanceof ViewGroup){
            ((ViewGroup) closeButton.getParent()).removeView(closeButton);
        }
        // Insertion index: with 6 children and initGiftPosition 3, closeButton goes to index 3.
        // With only 3 children (3 <= 3) it goes to childCount-1 = 2, just before the last child,
        // so the index never exceeds the child count.
        if(closeButton.getParent() == null){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DensityUtils.dpToPx(25);
            layoutParams.rightMargin = DensityUtils.dpToPx(14);
            closeButton.setLayoutParams(layoutParams);
            bottomBar.addView(closeButton,(bottomBar.getChildCount() <= initGiftPosition ? bottomBar.getChildCount()-1:initGiftPosition));
        }
    }

    /**
     * Layout for ordinary chats: voice and keyboard toggles shown, share and extra hidden. It logs
     * a show event for each visible control, plus one that depends on groupType.
     */
    public void showDefaultLayout(){
        shareButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.VISIBLE);
        extraButton.setVisibility(View.GONE);
        ActivityLogger2.logShow("100000184");
        ActivityLogger2.logShow("100000186");
        ActivityLogger2.logShow("100000188");
        ActivityLogger2.logShow("100000190");
        ActivityLogger2.logShow("100000192");
        ActivityLogger2.logShow("100000194");
        if(TextUtils.equals("1",groupType)){
            ActivityLogger2.logShow("100000097");
        }else if(TextUtils.equals("2",groupType)){
            ActivityLogger2.logShow("100000121");
        }
    }

   public CustomInputLayout(Context context) {
      super(context);
   }

   public CustomInputLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CustomInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Wires every control to this class once the base view has bound them. The keyboard listener is
    * created first because the click handlers depend on keyboardShowing.
    */
   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   protected void onViewsBound() {
      initChatPresenter();
      avatarView.setOnClickListener(this);
      closeButton.setOnClickListener(this);
      subtitleText.setOnClickListener(this);
      inputEditText.addTextChangedListener(this);
      mLeftAction.setOnClickListener(this);
      cameraButton.setOnClickListener(this);
      mRightAction.setOnClickListener(this);
      emojiButton.setOnClickListener(this);
      shareButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        sendAudioButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        extraButton.setOnClickListener(this);
      // Touching the field switches back to text mode and raises the keyboard. Returning false
      // lets the EditText still handle the touch for cursor placement.
      inputEditText.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
            CustomInputLayout.this.showSoftInput();
            return false;
         }
      });
      inputEditText.setOnKeyListener(new View.OnKeyListener() {
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
         }
      });
      inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
         }
      });
      // Hold-to-talk handling. DOWN requests storage and then microphone permission, MOVE tracks
      // the slide-up cancel gesture, and UP or CANCEL stops the recorder.
      sendAudioButton.setOnTouchListener(new OnTouchListener() {
         // True only after both permissions are granted during the current press, so UP never
         // stops a recorder that this press did not arm.
         private boolean recordStarted;

         public boolean onTouch(View v, MotionEvent event) {
            Logger3.d(TAG, "mSendAudioButton onTouch action:" + event.getAction());
            switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:
                  // Starts as "cancel". The first MOVE outside the cancel zone reports status 1
                  // and clears it. A press released with no movement gets the flag recomputed from
                  // the UP position.
                  willCancelRecord = true;
                  mTouchStartY = event.getY();
                  sendAudioButton.setBackground(inputBackground);
                  if (chatInputHandler != null) {
                     chatInputHandler.onRecordStatus(1);
                      sendAudioButton.setText(ResourceUtils.getString2(R.string.m8));
                  }

                  // The permission requests are nested: the microphone request is made only after
                  // storage is granted, and a denial at either step opens the settings dialog with
                  // that step's request code (2 or 5).
                  String[] permissionForStorage = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                          Manifest.permission.READ_EXTERNAL_STORAGE};
                  recordStarted = false;
                  PermissionManager.getInstance().requestPermissions(activity, permissionForStorage, 2, new PermissionCallback() {
                     @SuppressLint({"ClickableViewAccessibility"})
                     public void onReady() {
                        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                                5,
                                new PermissionCallback() {
                                   public void onReady() {
                                      recordStarted = true;
                                      // Once both permissions are granted, other audio streams are
                                      // muted. The finish callback unmutes them before reporting
                                      // the result, so playback resumes whether or not the
                                      // recording succeeded.
                                      KtvManager.getInstance().muteAllStreams();
                                      AudioRecorder.getInstance().setRecordCallback(new AudioRecorder.RecordCallback() {
                                         public void onRecordFinished(Boolean isSuccess) {
                                            KtvManager.getInstance().unmuteAllStreams();
                                            CustomInputLayout.this.onRecordComplete(isSuccess);
                                         }
                                      });
                                   }

                                   public void onDenied() {
                                      PermissionManager.getInstance().showSettingsDialog(activity, 5);
                                   }
                                });
                     }

                     public void onDenied() {
                        PermissionManager.getInstance().showSettingsDialog(activity, 2);
                     }
                  });
                  // Returning false lets the button's own onTouchEvent handle DOWN. Because the
                  // button has a click listener it is clickable, so it consumes DOWN and keeps
                  // receiving the MOVE and UP events this switch needs.
                  return false;
               case MotionEvent.ACTION_UP:
               case MotionEvent.ACTION_CANCEL:
                  // Final cancel decision. A release 150 px above the start gives -150 < -100 and
                  // cancels. A release 50 px above gives -50 and sends.
                  willCancelRecord = event.getY() - mTouchStartY < -100.0F;
                  sendAudioButton.setBackground(ResourceUtils.getDrawable(R.drawable.gg));
                  if (chatInputHandler != null) {
                     chatInputHandler.onRecordStatus(2);
                      sendAudioButton.setText(ResourceUtils.getString2(R.string.m6));
                  }
                  // The recorder is stopped only if this press armed it. onRecordComplete then
                  // runs through the recorder callback.
                  if (recordStarted) {
                     AudioRecorder.getInstance().stopRecord();
                     recordStarted = false;
                  }
                  break;
               case MotionEvent.ACTION_MOVE:
                  // sliding up more than 100px marks the recording for cancellation
                  if (event.getY() - mTouchStartY < -100.0F) {
                     willCancelRecord = true;
                     if (chatInputHandler != null) {
                        chatInputHandler.onRecordStatus(3);
                         sendAudioButton.setText(ResourceUtils.getString2(R.string.m7));
                     }
                     return false;
                  } else if (willCancelRecord) {
                     if (chatInputHandler != null) {
                        chatInputHandler.onRecordStatus(1);
                         sendAudioButton.setText(ResourceUtils.getString2(R.string.m8));
                     }
                  }
                  willCancelRecord = false;
                  break;
            }

            return false;
         }
      });
      // Adds the picker result fragment to the shared container up front. takePhoto and onRelease
      // need inputMoreFragment to exist for their activity results.
      showInputMoreLayout();
      LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
      mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      messageList.setLayoutManager(mLayoutManager);
      // Horizontal strip of face search results. Tapping one sends it with source "1", clears the
      // typed query and hides the strip.
      searchAdapter = new ChatListener2(activity, searchResults, new ChatListener2.OnItemClickListener() {
         public void onItemClick(FaceInfo faceInfo) {
            CustomInputLayout.this.sendFaceMessage(faceInfo, "1");
            inputEditText.setText("");
            CustomInputLayout.this.hideSearchResults();

         }
      });
      messageList.setAdapter(searchAdapter);

       // Horizontal strip of up to five quick messages, filled by updateQuickMsgs. Type "2" sends
       // text and type "1" downloads and sends audio; other types are ignored.
       LinearLayoutManager quickMsgLayoutManager = new LinearLayoutManager(activity);
       quickMsgLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
       emojiList.setLayoutManager(quickMsgLayoutManager);
       emojiList.addItemDecoration(new DividerItemDecoration(LinearLayout.HORIZONTAL, ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent), DensityUtils.dpToPx(12)));
       presenter = new MessageAdapter(pendingItems, new QuickMsgCallbacks.SendListener() {
           @Override
           public void onSend(QuickMsgInfo message) {
               if(TextUtils.equals(message.getType(),"2")){
                   sendTextMessage(message.getText());
                   ActivityLogger2.logClick("100000382");
               }else if(TextUtils.equals(message.getType(),"1")){
                   downloadAndSendAudio(message.getAudioUrl(),StringHelper.parseLongOrZero(message.getAudioDuration()));
               }
           }
       });
       emojiList.setAdapter(presenter);//添加常用语

   }



   /**
    * Creates the keyboard watcher once. A repeat call keeps the existing presenter and listener.
    */
   private void initChatPresenter() {
      if (chatPresenter == null) {
         chatPresenter = new ChatPresenter(activity);
         chatPresenter.setKeyboardListener(this);
      }
   }

   /**
    * Called on detach so the presenter no longer calls back into a detached view.
    */
   private void releaseKeyboardHelper() {
      if (chatPresenter != null) {
         chatPresenter.setKeyboardListener(null);
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      inputEditText.removeTextChangedListener(this);
      releaseKeyboardHelper();
   }

   /**
    * Routes each control by view id. Every mode toggle first resets any other open mode to -1,
    * then toggles its own state. When the keyboard is up it only hides it, and onKeyboardHide
    * opens the panel for the new state.
    */
   @Override
   public void onClick(View v) {
      Logger3.d(TAG, "onClick id:" + v.getId() + "|voice_input_switch:2131298294|face_btn:2131296546|send_btn:2131297581|mCurrentState:"
              + currentState + "|mSendEnable:" + sendEnabled + "|mMoreInputEvent:" + mMoreInputEvent);
      // Voice toggle. Outside voice mode it asks for permissions and enters voice mode. In voice
      // mode it returns to text (state 0), shows the hint text only if the field has content, and
      // raises the keyboard.
      if (v.getId() == R.id.ari) {
         if (currentState != 1) {
            showVoiceInput();
         } else {
            avatarView.setImageResource(R.drawable.a1a);
            currentState = 0;
            sendAudioButton.setVisibility(View.GONE);
            subtitleText.setVisibility(StringHelper.isEmptyOrNull(inputEditText.getText().toString()) ? View.GONE : View.VISIBLE);
            inputEditText.setVisibility(View.VISIBLE);
            if (!keyboardShowing) {
               showSoftInput();
            }
         }
         ActivityLogger2.logClick("100000184");
      } else if (v.getId() != R.id.h5 && v.getId() != R.id.d1) {
         // More-panel toggle. The first chain clears voice, face or quick-message mode to -1, so
         // only a prior state of 5 closes the panel. Any other state opens it.
         if (v.getId() == R.id.nc) {
            if (currentState == 1) {
               currentState = -1;
               avatarView.setImageResource(R.drawable.a1a);
               sendAudioButton.setVisibility(View.GONE);
               inputEditText.setVisibility(View.VISIBLE);
            } else if (currentState == 2) {
               currentState = -1;
               closeButton.setImageResource(R.drawable.a0z);
                mLeftAction.setImageResource(R.drawable.a0z);
            } else if (currentState == 4) {
               currentState = -1;
               cameraButton.setImageResource(R.drawable.ur);
            }

            if (currentState == 5) {
               currentState = -1;
               hideFaceContainer();
               keyboardButton.setImageResource(R.drawable.a15);
               inputEditText.setVisibility(View.VISIBLE);
               showSoftInput();
            } else {
               currentState = 5;
               keyboardButton.setImageResource(R.drawable.a16);
               hideSoftInput();
               // With the keyboard up, the panel is opened later by onKeyboardHide, which sees
               // state 5.
               if (!keyboardShowing) {
                  showMoreFragment();
               }
            }
            ActivityLogger2.logClick("100000188");
         } else if ((v.getId() == R.id.a97) && sendEnabled) {
            if(!TextUtils.isEmpty(inputEditText.getFaceStr()) || !StringHelper.isEmptyOrNull(inputEditText.getText().toString().trim())) {
               if (activity instanceof WoWoActSingleChat) {
                  ((WoWoActSingleChat) activity).sendStopTyping();
               }
               // With no MessageHandler, nothing is sent and the field is not cleared.
               if (messageHandler != null) {
                  ChatInfo chatInfo = getChatInfo();
                  if (chatInfo == null) {
                     return;
                  }
                  // The message is built in the callback, where the conversation's last message is
                  // known. The same last-message fields (type, ids, time, sender) are copied in
                  // every send path here.
                  ImConversationHelper.fetchConversation(chatInfo.getId(), false, new Consumer<LastMessageInfo>() {
                     @Override
                     public void accept(LastMessageInfo info) {
                        int lastMType = info.getLastMessageType();
                        MessageParams params = new MessageParams();
                        params.setToAccId(chatInfo.getAccId());
                        params.setToInviteCode(chatInfo.getId());
                        params.setOtherSex(chatInfo.getGender());
                        params.setLastMType(lastMType);
                        params.setMessageType(info.getSendMessageType());
                        params.setLastMId2(info.getLastV2Mid());
                        params.setRoomId(chatInfo.getRoomId());

                        params.setFamilyId(familyId);
                        params.setUserFamilyId(userFamilyId);
                        params.setSmallGroupId(smallGroupId);
                        params.setGroupType(groupType);
                        V2TIMMessage lastMessage = info.getLastMessage();
                        if (lastMessage != null) {
                           // Last sender is the local account when the last message is its own,
                           // otherwise the peer's account from chatInfo.
                           params.setLastAccId(lastMessage.isSelf() ? AppParams.getAccId() : chatInfo.getAccId());
                           params.setLastMId(lastMessage.getMsgID());
                           params.setLastMTime(lastMessage.getTimestamp());
                        }

                        MessageInfo chatMessage = null;
                        // In '@' mode the text and mention data go into a JSON custom message
                        // instead of a plain text message. The face string is ignored on this
                        // path.
                        if(inputEditText.isAtMode()){
                           try {
                              JSONObject data = new JSONObject();
                              data.put("msgType", 11);
                              data.put("content", inputEditText.getText().toString());
                              if(inputEditText.getAtSpanData() != null){
                                 data.put("atUserInfo", inputEditText.getAtSpanData());
                              }
                              params.setData(data.toString());
                              chatMessage = MessageFactory2.createCustomMessage(params);
                              chatMessage.setSortKey(2056);
                           }catch (Exception e){
                              e.printStackTrace();
                           }
                        }else {
                           if (!TextUtils.isEmpty(inputEditText.getFaceStr())) {
                              params.setData(inputEditText.getFaceStr().trim());
                              chatMessage = MessageFactory2.createTextMessage(params);
                           } else {
                              params.setData(inputEditText.getText().toString().trim());
                              chatMessage = MessageFactory2.createTextMessage(params);
                           }
                        }

                        // Hands off only when the data is non-blank after trimming. Either way the
                        // input is cleared below and '@' mode is reset.
                        if (params.getData() != null && !TextUtils.isEmpty(params.getData().trim())) {
                           messageHandler.onMessageReady(chatMessage);
                        }
                        // The face string takes priority: when one is set it is cleared, and the
                        // typed text is left in place.
                        if (!TextUtils.isEmpty(inputEditText.getFaceStr())) {
                           inputEditText.setFaceStr("");
                        } else {
                           inputEditText.setText("");
                        }
                        resetAtState();
                     }
                  });
               }
            }
         } else if (v.getId() == R.id.ht) {
            resetInputState();
            hideSoftInput();
            if (!ClickGuard.tryClick()) {
               return;
            }
            if (sendGiftListener != null) {
               sendGiftListener.onSendGift();
            }
            if (isGroup) {
                if(TextUtils.equals("1",groupType)){
                    ActivityLogger2.logClick("100000097");
                }else if(TextUtils.equals("2",groupType)){
                    ActivityLogger2.logClick("100000121");
                }
            } else {
                ActivityLogger2.logClick("100000190");
            }
         } else if (v.getId() == R.id.o1) {
            onRelease();
            resetInputState();
             ActivityLogger2.logClick("100000186");
         } else if (v.getId() == R.id.o3) {
            takePhoto();
            resetInputState();
         } else if(v.getId() == R.id.qj){
            if(chatInfo == null)return;
            Intent intent = new Intent(activity, WoWoActGameCard.class);
            intent.putExtra("key_chat_info",chatInfo);
            intent.putExtra("key_source","1000");
            activity.startActivity(intent);
            resetInputState();
            ActivityLogger2.logClick("100000194");
         } else if(v.getId() == R.id.o2  ){
            QuickTextMsgPager audioDialogCallbacks = new QuickTextMsgPager(activity);
            audioDialogCallbacks.setSendListener(new QuickMsgCallbacks.SendListener() {
               @Override
               public void onSend(QuickMsgInfo message) {
                  if(TextUtils.equals(message.getType(),"2")){
                     sendTextMessage(message.getText());

                  }else if(TextUtils.equals(message.getType(),"1")){
                     downloadAndSendAudio(message.getAudioUrl(),StringHelper.parseLongOrZero(message.getAudioDuration()));
                  }
               }
            });
            audioDialogCallbacks.setUpdateListener(new QuickMsgCallbacks.UpdateListener() {
               @Override
               public void onUpdate() {
                  WordManager.fetchItems(new ResultCallback2<List<QuickMsgInfo>>() {
                     @Override
                     public void onSuccess(List<QuickMsgInfo> data) {
                        updateQuickMsgs(data);
                     }

                     @Override
                     public void onFailure(int code, String msg) {

                     }
                  });
               }
            });
            BaseDialog quickMsgDialog = new BaseDialog(activity);
            quickMsgDialog.setContentView(audioDialogCallbacks);
            quickMsgDialog.show();
             ActivityLogger2.logClick("100000290");
         } else if (v.getId() == R.id.oa) {

            if (airdropsClickListener != null) {
               airdropsClickListener.onAirdropsClick();
            }
         }
      } else {
         // Face-panel toggle. The chain clears voice, more or quick-message mode first, so the
         // panel closes only when the prior state was 2. Example: from state 5 the state becomes
         // -1, then 2, and the panel opens.
         if (currentState == 1) {
            currentState = -1;
            avatarView.setImageResource(R.drawable.a1a);
            sendAudioButton.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
         } else if (currentState == 5) {
            currentState = -1;
            keyboardButton.setImageResource(R.drawable.a15);
         } else if(currentState == 4){
            currentState = -1;
            cameraButton.setImageResource(R.drawable.ur);
         }

         if (currentState == 2) {
            currentState = -1;
            hideFaceContainer();
            closeButton.setImageResource(R.drawable.a0z);
             mLeftAction.setImageResource(R.drawable.a0z);
            inputEditText.setVisibility(View.VISIBLE);
            showSoftInput();
         } else {
            currentState = 2;
            closeButton.setImageResource(R.drawable.a10);
             mLeftAction.setImageResource(R.drawable.a10);
            hideSoftInput();
            // If the keyboard is up, onKeyboardHide opens the face panel once it sees state 2.
            if (!keyboardShowing) {
               showFacePanel();
            }
         }
         ActivityLogger2.logClick("100000192");
      }

   }

   /**
    * Enters text mode. It is skipped while the keyboard is already showing, so repeated touches on
    * the field do not reset icons or re-notify listeners.
    */
   private void showSoftInput() {
      if (!keyboardShowing) {
         Logger3.i(TAG, "showSoftInput");
         hideFaceContainer();
         currentState = 0;
         avatarView.setImageResource(R.drawable.a1a);
         sendAudioButton.setVisibility(View.GONE);
         inputEditText.setVisibility(View.VISIBLE);
         closeButton.setImageResource(R.drawable.a0z);
         mLeftAction.setImageResource(R.drawable.a0z);
         cameraButton.setImageResource(R.drawable.ur);
         keyboardButton.setImageResource(R.drawable.a15);
         // Clearing focus before requesting it forces a fresh focus change, so the keyboard
         // request targets this field.
         inputEditText.clearFocus();
         inputEditText.requestFocus();
         ScreenUtils.showSoftInput(inputEditText);
         if (chatInputHandler != null) {
            // The 200 ms delay gives the keyboard time to resize the layout before the list
            // scrolls.
            this.postDelayed(new Runnable() {
               public void run() {
                  CustomInputLayout.this.chatInputHandler.onScrollToBottom();
               }
            }, 200L);
         }

         if (faceViewListener != null) {
            faceViewListener.onFaceViewChanged(true);
         }

      }
   }

   /**
    * Acts only while the keyboard is showing. When the keyboard is already hidden, panels stay as
    * they are.
    */
   public void hideSoftInput() {
      if (keyboardShowing) {
         // The face-view listener hears "closed" only when leaving plain text mode. When a panel
         // is about to open, the panel reports its own visibility instead.
         if (currentState == 0 && faceViewListener != null) {
            faceViewListener.onFaceViewChanged(false);
         }

         Logger3.d(TAG, "hideSoftInput");
         InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(this.inputEditText.getWindowToken(), 0);
         inputEditText.clearFocus();
         hideFaceContainer();
         hideSearchResults();
      }
   }



   /**
    * Shows or hides the camera button. When shown, it fills the quick-message strip from the
    * WordManager cache without a network call.
    */
   public void setAirdropVisible(boolean visible) {
      if (visible) {

         cameraButton.setVisibility(View.VISIBLE);
         List<QuickMsgInfo> cachedAudios = WordManager.getInstance().getItemList();
         updateQuickMsgs(cachedAudios);
         ActivityLogger2.logShow("100000290");
      } else {
         cameraButton.setVisibility(View.GONE);
      }

   }

    /**
     * Refills the shared pendingItems list that the quick-message adapter displays. An empty or
     * null list hides the strip.
     */
    private void updateQuickMsgs(List<QuickMsgInfo> cachedAudios) {
       pendingItems.clear();
       if(cachedAudios == null || cachedAudios.isEmpty()){
            emojiList.setVisibility(GONE);
       }else{
           emojiList.setVisibility(VISIBLE);
           // Caps the strip at five. A list of 8 shows items 0–4; addAll copies them out of the
           // subList view into pendingItems.
           pendingItems.addAll(cachedAudios.size() > 5 ? cachedAudios.subList(0,5):cachedAudios);
           ActivityLogger2.logShow("100000382");
       }
       presenter.notifyDataSetChanged();
    }

    public void setMoreButtonVisible(boolean visible) {
      if (visible) {
         moreButton.setVisibility(View.VISIBLE);
      } else {
         moreButton.setVisibility(View.GONE);
      }

   }

   /**
    * Moves the root down by paddingTop minus 94 dp, floored at 0. Example: 300 px requested at
    * density 3 (94 dp = 282 px) gives 18 px; anything below 282 px gives 0. The face search strip
    * is hidden as well.
    */
   public void setRootPaddingTop(int paddingTop) {
      rootLayout.setPadding(0, paddingTop >= DensityUtils.dpToPx(94) ? paddingTop - DensityUtils.dpToPx(94) : 0, 0, 0);
      messageList.setVisibility(View.GONE);
   }

   /**
    * Collapses the face, more or quick-message panel. Text and voice modes are left untouched.
    */
   public void resetIfPanelOpen() {
      if (currentState == 2 || currentState == 5|| currentState == 4) {
         resetInputState();
      }

   }

   /**
    * Back to text mode (state 0). It restores every toggle icon, hides the panel container and
    * voice button, and reports the face view as closed.
    */
   public void resetInputState() {
      currentState = 0;
      hideFaceContainer();
      closeButton.setImageResource(R.drawable.a0z);
       mLeftAction.setImageResource(R.drawable.a0z);
      cameraButton.setImageResource(R.drawable.ur);
      avatarView.setImageResource(R.drawable.a1a);
      keyboardButton.setImageResource(R.drawable.a15);
      sendAudioButton.setVisibility(View.GONE);
      inputEditText.setVisibility(View.VISIBLE);
      if (faceViewListener != null) {
         faceViewListener.onFaceViewChanged(false);
      }

   }

   /**
    * Fills the face search strip with matches for the typed text.
    */
   public void searchFace(String query) {
      // Queries longer than 8 characters return at once and leave the strip as it was.
      if (query.length() > 8) {

         return;
      }
      final List<FaceInfo> results = EmojiRepository.getInstance().searchFaces(query);
      if(results != null && !results.isEmpty()){
         messageList.setVisibility(View.VISIBLE);
         searchResults.clear();
         searchResults.addAll(results);
         searchAdapter.notifyDataSetChanged();
      }else{
         hideSearchResults();
      }

   }


   /**
    * Empties the result list before hiding, so the adapter never shows stale faces when the strip
    * reappears.
    */
   private void hideSearchResults() {
      searchResults.clear();
      searchAdapter.notifyDataSetChanged();
      messageList.setVisibility(View.GONE);
   }

   /**
    * Voice mode is entered only after storage and then microphone permission are granted. A denial
    * opens settings with that step's request code.
    */
   private void showVoiceInput() {
      String[] permissionForStorage = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE, };
      PermissionManager.getInstance().requestPermissions(this.activity, permissionForStorage, 2, new PermissionCallback() {
         @SuppressLint({"ClickableViewAccessibility"})
         public void onReady() {
            PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                    5,
                    new PermissionCallback() {

                       public void onReady() {
                          CustomInputLayout.this.switchToVoiceMode();
                       }

                       public void onDenied() {
                          PermissionManager.getInstance().showSettingsDialog(activity, 5);
                       }
                    });
         }

         public void onDenied() {
            PermissionManager.getInstance().showSettingsDialog(activity, 2);
         }
      });



   }

   /**
    * Opens the emoji panel in the shared container. It reuses the cached fragment or adds a new
    * one, then re-binds its listener and current text on every show.
    */
   private void showFacePanel() {
      Logger3.d(TAG, "showFaceViewGroup");
      // The fragment manager is taken from the activity on first use and reused afterwards.
      fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
      showFaceContainer();
      inputEditText.requestFocus();
      FragmentTransaction ft = fragmentManager.beginTransaction();
      // Other panels are hidden in their own transactions before this transaction shows or adds
      // the emoji panel.
      removeFragments();
      if (facePanelFragment != null) {
         ft.show(facePanelFragment);
      } else {
         facePanelFragment = EmojiTabFragment.newInstance();
          ft.add(R.id.zo, facePanelFragment);
      }

      ft.commit();
      // Called on the instance right after commit. The panel receives the trimmed current text
      // even before the transaction has run.
      facePanelFragment.setInputText(inputEditText.getText().toString().trim());
      facePanelFragment.setListener(new EmojiTabFragment.EmojiListener() {
         public void onBackspace() {
            // Backspace from the emoji panel. It deletes a whole emoji code when the character
            // before the cursor closes one, otherwise a single character, and does nothing at
            // position 0.
            int selectionStart = inputEditText.getSelectionStart();
            Editable text = inputEditText.getText();
            if(selectionStart <= 0)return;
            int deleteStart = selectionStart -1;
            boolean emojiDeleted = false;
            // Example: with "hi[ab]" and the cursor at 6, index 5 is ']'. The scan back finds '['
            // at 2 and tests "[ab]"; if that is an emoji code, characters 2–5 go, otherwise only
            // the ']' goes. The scan stops at the nearest '['.
            if(text.charAt(deleteStart) == ']'){
               for(int i=selectionStart -2; i>=0;i--){
                  if(text.charAt(i) == '['){
                     String chatStr= text.subSequence(i,selectionStart).toString();
                     if(EmojiTextHelper.isEmojiCode(chatStr)){
                        text.delete(i,selectionStart);
                        emojiDeleted = true;
                     }
                     break;
                  }
               }
            }
            if(!emojiDeleted){
               text.delete(deleteStart,selectionStart);

              }
         }

         // Picked emoji. The hand-game and dice codes are not inserted; they pick a random result
         // string and send it as a face string. Other emojis are inserted at the cursor and the
         // field is re-rendered with emoji spans.
         public void onEmojiPicked(EmojiFilterItem emoji) {
            if(emoji == null)return;
               if(TextUtils.equals(emoji.getFilter(),"[猜拳]") || TextUtils.equals(emoji.getFilter(),"[骰子]")){
                  //做猜拳逻辑
                 String[] data = ResourceUtils.getStringArray2(R.array.b);
                  // Example with 9 entries: the hand game uses nextInt(9) % 3, giving 0–2, and the
                  // dice use 3 + nextInt(6), giving 3–8.
                  int max = data.length;
                  Random random = new Random();
                  int index = random.nextInt(max);
                  // the first three entries belong to the hand game, the rest to the dice
                  if(TextUtils.equals(emoji.getFilter(),"[猜拳]")){
                     index = index%3;
                  }else if(TextUtils.equals(emoji.getFilter(),"[骰子]")){
                     index = 3 + random.nextInt(max - 3);
                  }

                  final String desc = data[index];
                  // The result goes into the face string, not the visible text. sendEnabled is set
                  // before performClick, so a click that reaches the send branch passes its check.
                  inputEditText.setFaceStr(desc);
                  sendEnabled = true;
                  subtitleText.performClick();

                  return;
              }

               int index = inputEditText.getSelectionStart();
               Editable editable = inputEditText.getText();
               editable.insert(index, emoji.getFilter());

               EmojiTextHelper.setEmojiText(inputEditText,editable.toString(), true);
        }

         // Stickers from the panel are sent immediately with source "0", without going through the
         // text field.
         public void onStickerPicked(FaceInfo face) {
            sendFaceMessage(face, "0");

         }
      });
      if (chatInputHandler != null) {
         this.postDelayed(new Runnable() {
            public void run() {
               CustomInputLayout.this.chatInputHandler.onScrollToBottom();
            }
         }, 100L);
      }

      if (faceViewListener != null) {
         faceViewListener.onFaceViewChanged(true);
      }

   }

   /**
    * Sends a face or game result through ImMessageSender. Unlike text and audio, it needs no
    * MessageHandler and no last-message lookup, only chatInfo.
    */
   private void sendFaceMessage(FaceInfo face, String source) {
      ChatInfo chatInfo = getChatInfo();
      if(chatInfo == null)return;
      MessageParams params = new MessageParams();
      params.setToAccId(chatInfo.getAccId());
      params.setToInviteCode(chatInfo.getId());
      params.setOtherSex(chatInfo.getGender());
      params.setRoomId(chatInfo.getRoomId());

      params.setFamilyId(familyId);
      params.setUserFamilyId(userFamilyId);
      params.setSmallGroupId(smallGroupId);
      params.setGroupType(groupType);
      ImMessageSender.sendFaceResult(isGroup, params, face);

   }

   /**
    * Sends a quick-message text as a plain text message marked subType 1. The input field is
    * cleared after the hand-off.
    */
   private void sendTextMessage(final String text) {
      if(messageHandler != null){
         ChatInfo chatInfo = getChatInfo();
         if(chatInfo == null){
              return;
          }
         ImConversationHelper.fetchConversation(chatInfo.getId(), false, new Consumer<LastMessageInfo>() {
            @Override
            public void accept(LastMessageInfo info) {
               int lastMType = info.getLastMessageType();
               MessageParams params = new MessageParams();
               params.setToAccId(chatInfo.getAccId());
               params.setToInviteCode(chatInfo.getId());
               params.setOtherSex(chatInfo.getGender());
               params.setLastMType(lastMType);
               params.setMessageType(info.getSendMessageType());
               params.setSubType(1);
               params.setLastMId2(info.getLastV2Mid());
               params.setRoomId(chatInfo.getRoomId());

               params.setFamilyId(familyId);
               params.setUserFamilyId(userFamilyId);
               params.setSmallGroupId(smallGroupId);
               params.setGroupType(groupType);
               params.setData(text);
               V2TIMMessage lastMessage = info.getLastMessage();
               if(lastMessage != null){
                  params.setLastAccId(lastMessage.isSelf()? AppParams.getAccId():chatInfo.getAccId());
                  params.setLastMId(lastMessage.getMsgID());
                  params.setLastMTime(lastMessage.getTimestamp());
               }

               MessageInfo chatMessage = MessageFactory2.createTextMessage(params);
               messageHandler.onMessageReady(chatMessage);
               inputEditText.setText("");
            }
         });

      }
   }

   /**
    * Quick audio messages are cached under audioDir as hash(url) plus the URL's extension. A
    * cached file is sent straight away; otherwise it is downloaded first, and a failure only shows
    * a toast.
    */
   private void downloadAndSendAudio(String audioUrl, final long duration) {
      String fileHash = HashUtils.hash(audioUrl);
      // The URL must contain a '.'. For a URL ending in "voice.mp3" the extension is ".mp3";
      // without any '.', lastIndexOf gives -1 and substring throws.
      String ext = audioUrl.substring(audioUrl.lastIndexOf("."));
      final File cacheFile = new File(Constants.audioDir + fileHash + ext);
      if (cacheFile.exists()) {
         sendAudioMessage(cacheFile.getAbsolutePath(), duration);
      } else {
         FileTaskLauncher.download(audioUrl, cacheFile, new DownloadCallback2() {
            public void onSuccess() {
               sendAudioMessage(cacheFile.getAbsolutePath(), duration);
            }

            public void onFailure() {
               ToastUtils.show("发送失败，稍后再试");
            }
         });
      }

   }

   /**
    * Builds an audio message with subType 1 from a local file and a duration, after the
    * conversation lookup. It does nothing without a MessageHandler or chatInfo.
    */
   private void sendAudioMessage(final String filePath, final long duration) {
      if(messageHandler != null){
         ChatInfo chatInfo = getChatInfo();
         if(chatInfo == null){
              return;
          }
         ImConversationHelper.fetchConversation(chatInfo.getId(), false, new Consumer<LastMessageInfo>() {
            @Override
            public void accept(LastMessageInfo info) {
               MessageParams params = new MessageParams();
               params.setAudioPath(filePath);
               params.setDuration(duration);
               params.setLastMType(info.getLastMessageType());
               params.setMessageType(info.getSendMessageType());
               params.setSubType(1);
               params.setToInviteCode(chatInfo.getId());
               params.setToAccId(chatInfo.getAccId());
               params.setOtherSex(chatInfo.getGender());
               params.setLastMId2(info.getLastV2Mid());
               params.setRoomId(chatInfo.getRoomId());

               params.setFamilyId(familyId);
               params.setUserFamilyId(userFamilyId);
               params.setSmallGroupId(smallGroupId);
               params.setGroupType(groupType);
               V2TIMMessage lastMessage = info.getLastMessage();
               if(lastMessage != null){
                  params.setLastAccId(lastMessage.isSelf()? AppParams.getAccId():chatInfo.getAccId());
                  params.setLastMId(lastMessage.getMsgID());
                  params.setLastMTime(lastMessage.getTimestamp());
               }

               MessageInfo chatMessage = MessageFactory2.createAudioMessage(params);
               messageHandler.onMessageReady(chatMessage);
            }
         });

      }
   }


   /**
    * Camera capture. It needs storage and then camera permission, writes into the public Pictures
    * directory, and receives the result through inputMoreFragment with request code 1.
    */
   private void takePhoto() {
      String[] permissionForCamera = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
      PermissionManager.getInstance().requestPermissions(this.activity, permissionForCamera, 2, new PermissionCallback() {
         public void onReady() {
            PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    4,
                    new PermissionCallback() {

                       public void onReady() {
                          try {
                             // mkdir creates only the last directory level. Any exception in this
                             // block is printed and the capture is not started.
                             File fileDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
                             if (!fileDir.exists()) {
                                fileDir.mkdir();
                             }
                             // File name example: IMG_ followed by the current epoch milliseconds,
                             // then .jpg.
                             final String imagePath = fileDir.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
                             Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                             File file = new File(imagePath);
                             Uri uri;
                             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(AppContext.getInstance(), AppContext.getInstance().getPackageName() + ".fileprovider", file);
                             } else {
                                uri = Uri.fromFile(file);
                             }

                             intent.putExtra("output", uri);
                             // The callback replaces any earlier one on the shared fragment. After
                             // capture the file is announced to the media scanner, then sent if it
                             // exists; otherwise a toast is shown.
                             CustomInputLayout.this.inputMoreFragment.setCallback(new ValueCallback2<String>() {
                                @Override
                                public void onValue(String data) {
                                   Logger3.d(CustomInputLayout.TAG, "onSuccess: " + data);
                                   if (!TextUtils.isEmpty(imagePath)) {
                                      activity.sendBroadcast(
                                              new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                              Uri.parse("file://" + imagePath)));
                                      if (new File(imagePath).exists()) {
                                         sendImageMessage(imagePath);
                                      } else {
                                         ToastUtils.show("图片异常");
                                      }
                                   }
                                }
                             });
                             inputMoreFragment.startActivityForResult(intent, 1);
                          } catch (Exception e) {
                             e.printStackTrace();
                          }
                       }

                       public void onDenied() {
                          PermissionManager.getInstance().showSettingsDialog(activity, 4);
                       }
                    });
         }

         public void onDenied() {
            PermissionManager.getInstance().showSettingsDialog(activity, 2);
         }
      });

   }

   /**
    * Album picking. After storage permission it opens the image picker limited to one image and
    * sends the returned path. An empty path is ignored.
    */
   @Override
   protected void onRelease() {
      Logger3.d(TAG, "startSendPhoto");
      String[] permissionForStorage = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
      PermissionManager.getInstance().requestPermissions(this.activity, permissionForStorage, 2, new PermissionCallback() {
         public void onReady() {
            Intent intent = new Intent(getContext(), WoWoActImagePicker.class);
            intent.putExtra("key_max_image_select_num", 1);
            intent.putExtra("key_take_pic", true);
            intent.putExtra("key_is_for_send", true);
            inputMoreFragment.setCallback(new ValueCallback2<String>() {
               @Override
               public void onValue(String path) {
                  Logger3.d(TAG, "onSuccess: " + path);
                  if (TextUtils.isEmpty(path)) {
                     return;
                  }
                  sendImageMessage(path);
               }
            });
            // Request code 1012 keeps picker results apart from camera results (code 1) on the
            // same fragment.
            inputMoreFragment.startActivityForResult(intent, 1012);
         }

         public void onDenied() {
            PermissionManager.getInstance().showSettingsDialog(activity, 2);
         }
      });

   }

   /**
    * Builds an image message whose data and image path are the same local path. The keyboard is
    * hidden only after a handler has received the message.
    */
   private void sendImageMessage(final String path) {
      ChatInfo info = getChatInfo();
      if(info == null){
         return;
      }
      ImConversationHelper.fetchConversation(info.getId(), false, new Consumer<LastMessageInfo>() {
         @Override
         public void accept(LastMessageInfo conversationInfo) {
            int lastMType = conversationInfo.getLastMessageType();
            MessageParams params = new MessageParams ();
            params.setData(path);
            params.setImagePath(path);
            params.setLastMType(lastMType);
            params.setMessageType(conversationInfo.getSendMessageType());
            params.setToInviteCode(info.getId());
            params.setToAccId(info.getAccId());
            params.setOtherSex(info.getGender());
            params.setLastMId2(conversationInfo.getLastV2Mid());
            params.setRoomId(info.getRoomId());

            params.setFamilyId(familyId);
            params.setUserFamilyId(userFamilyId);
            params.setSmallGroupId(smallGroupId);
            params.setGroupType(groupType);
            V2TIMMessage lastMessage = conversationInfo.getLastMessage();
            if(lastMessage != null){
               params.setLastAccId(lastMessage.isSelf()? AppParams.getAccId():info.getAccId());
               params.setLastMId(lastMessage.getMsgID());
               params.setLastMTime(lastMessage.getTimestamp());
            }
            MessageInfo chatMessage = MessageFactory2.createImageMessage(params);
            if (messageHandler != null) {
               messageHandler.onMessageReady(chatMessage);
               hideSoftInput();
            }
         }
      });

   }



   public void setChatInputHandler(ChatInputHandler chatInputHandler) {
      this.chatInputHandler = chatInputHandler;
   }

   public void setMessageHandler(MessageHandler messageHandler) {
      this.messageHandler = messageHandler;
   }

   /**
    * Every send path returns early while this is null.
    */
   public void setChatInfo(ChatInfo chatInfo) {
      this.chatInfo = chatInfo;
   }

   public ChatInfo getChatInfo() {
      return chatInfo;
   }

    public void setMyFamily(List<GroupInfo> myFamily) {
       this.myFamily = myFamily;
    }

    public void setIsCp(boolean isCp) {
       this.isCp = isCp;
    }

    /** Whether the more panel may offer the family card (with the other conditions it checks). */
    public void setFamilyEntryEnabled(boolean familyEntryEnabled) {
       this.familyEntryEnabled = familyEntryEnabled;
    }

    /** Whether the text field takes input. */
    public void setInputEnabled(boolean enabled) {
       inputEditText.setEnabled(enabled);
    }

   /**
    * Adds the hidden-result fragment to the panel container, or re-shows it. The container stays
    * hidden, so this fragment gives activity results a host rather than showing anything.
    */
   private void showInputMoreLayout() {
      Logger3.d(TAG, "showInputMoreLayout");
      fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
      FragmentTransaction ft = fragmentManager.beginTransaction();
      removeFragments();
      if (inputMoreFragment != null) {
         ft.show(inputMoreFragment);
      } else {
         inputMoreFragment = PickerResultFragment.newInstance();
          ft.add(R.id.zo, inputMoreFragment);
      }

      ft.commit();
      hideFaceContainer();
      if (chatInputHandler != null) {
         this.postDelayed(new Runnable() {
            public void run() {
               CustomInputLayout.this.chatInputHandler.onScrollToBottom();
            }
         }, 100L);
      }

   }

    /**
     * Enters voice mode (state 1) from any other state after resetting panels and icons. Calling
     * it again while already in voice mode does nothing.
     */
    public void switchToVoiceMode() {
      if (currentState == 1) {
         return;
      }

      resetInputState();
      avatarView.setImageResource(R.drawable.a13);
      currentState = 1;
      sendAudioButton.setVisibility(View.VISIBLE);
      subtitleText.setVisibility(View.GONE);
      inputEditText.setVisibility(View.GONE);
      if (keyboardShowing) {
         hideSoftInput();
      }

   }



   /**
    * Reports the outcome to chatInputHandler and sends the audio. Checks run in order: failure or
    * 0 ms gives 5, cancel gives 3, under 1000 ms gives 4, otherwise 2. Example: 800 ms not
    * cancelled gives 4 and nothing is sent; 2500 ms gives 2 and the message is sent.
    */
   private void onRecordComplete(boolean isSuccess) {
      // Read once, here, so the duration in the async callback is the value that passed the
      // checks.
      final int duration = AudioRecorder.getInstance().getDuration();
      Logger3.d(TAG, "recordComplete duration:" + duration);
      if(chatInputHandler != null){
         if(!isSuccess ||duration == 0){
            chatInputHandler.onRecordStatus(5);
            return;
         }
         if(willCancelRecord){
            chatInputHandler.onRecordStatus(3);
            return;
         }
         if(duration < 1000){
            chatInputHandler.onRecordStatus(4);
            return;
         }
         chatInputHandler.onRecordStatus(2);

      }
      // Without a chatInputHandler none of the checks above run, so any successful recording is
      // sent, including cancelled or short ones.
      if (messageHandler != null && isSuccess) {
         ChatInfo chatInfo = getChatInfo();
         if(chatInfo == null){
            return;
         }
         ImConversationHelper.fetchConversation(chatInfo.getId(), false, new Consumer<LastMessageInfo>() {
            @Override
            public void accept(LastMessageInfo info) {
               MessageParams params = new MessageParams();
               // The file path is read from the recorder when the callback runs, not when
               // recording ended.
               params.setAudioPath(AudioRecorder.getInstance().getFilePath());
               params.setDuration(duration);
               params.setLastMType(info.getLastMessageType());
               params.setMessageType(info.getSendMessageType());
               params.setToInviteCode(chatInfo.getId());
               params.setToAccId(chatInfo.getAccId());
               params.setOtherSex(chatInfo.getGender());
               params.setLastMId2(info.getLastV2Mid());
               params.setRoomId(chatInfo.getRoomId());

               params.setFamilyId(familyId);
               params.setUserFamilyId(userFamilyId);
               params.setSmallGroupId(smallGroupId);
               params.setGroupType(groupType);
               V2TIMMessage lastMessage = info.getLastMessage();
               if(lastMessage != null){
                  params.setLastAccId(lastMessage.isSelf()? AppParams.getAccId():chatInfo.getAccId());
                  params.setLastMId(lastMessage.getMsgID());
                  params.setLastMTime(lastMessage.getTimestamp());
               }
               MessageInfo chatMessage = MessageFactory2.createAudioMessage(params);
               messageHandler.onMessageReady(chatMessage);
            }
         });

      }


   }

   /**
    * Opens the quick voice-message panel (state 4). It is a plain view added once to faceContainer
    * rather than a fragment, so it is shown by visibility. Its listeners are re-bound on every
    * show.
    */
   private void showQuickMsgPanel() {

      Logger3.d(TAG, "showQuickMsgFragment");
      fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
      FragmentTransaction ft = fragmentManager.beginTransaction();
      removeFragments();
      if (quickMsgFragment != null) {
         quickMsgFragment.setVisibility(VISIBLE);
      } else {
         // faceContainer must be a ViewGroup. The cast throws otherwise.
         quickMsgFragment = new QuickAudioMsgPager(activity);
          ((ViewGroup) faceContainer).addView(quickMsgFragment);
      }

      ft.commit();
      showFaceContainer();
      if (chatInputHandler != null) {
         this.postDelayed(new Runnable() {
            public void run() {
               CustomInputLayout.this.chatInputHandler.onScrollToBottom();
            }
         }, 100L);
      }

      quickMsgFragment.setSendListener(new QuickMsgCallbacks.SendListener() {
         @Override
         public void onSend(QuickMsgInfo audioMessage) {
            if(TextUtils.equals(audioMessage.getType(),"2")){
               sendTextMessage(audioMessage.getText());

            }else if(TextUtils.equals(audioMessage.getType(),"1")){
               downloadAndSendAudio(audioMessage.getAudioUrl(),StringHelper.parseLongOrZero(audioMessage.getAudioDuration()));
            }
         }
      });
      quickMsgFragment.setUpdateListener(new QuickMsgCallbacks.UpdateListener() {
         @Override
         public void onUpdate() {
            WordManager.fetchItems(new ResultCallback2<List<QuickMsgInfo>>() {
               @Override
               public void onSuccess(List<QuickMsgInfo> data) {
                  updateQuickMsgs(data);
               }

               @Override
               public void onFailure(int code, String msg) {

               }
            });
         }
      });

      if (faceViewListener != null) {
         faceViewListener.onFaceViewChanged(true);
      }

   }

   /**
    * Opens the more panel (state 5). It returns early without chatInfo and otherwise reuses the
    * cached fragment.
    */
   private void showMoreFragment() {
      if (getChatInfo() == null) {
         return;
      }

      Logger3.d(TAG, "showMoreFragment");
      keyboardButton.setImageResource(R.drawable.a16);
      fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
      FragmentTransaction ft = fragmentManager.beginTransaction();
      removeFragments();
      if (morePanelFragment != null) {
         ft.show(morePanelFragment);
      } else {
         morePanelFragment = MorePanelFragment.newInstance();
          ft.add(R.id.zo, morePanelFragment);
      }
      // Family data and the family-entry flag are pushed on every show, so changes made through
      // the setters appear the next time the panel opens.
      morePanelFragment.setGroups(myFamily);
      morePanelFragment.setFamilyEnabled(familyEntryEnabled);

      // Menu actions: album, camera, game results sent as face messages, and family or group cards
      // sent as invites.
      morePanelFragment.setMenuListener(new MorePanelFragment.MenuListener() {
         public void onAlbumClick() {
            onRelease();
         }

         public void onCameraClick() {
            takePhoto();
         }

         // The hand game sends face type 4 with result 1–3, and the dice send type 5 with result
         // 1–6. Any other name sends a FaceInfo carrying only the name.
         public void onGameClick(String gameName) {
            FaceInfo info = new FaceInfo();
            info.setName(gameName);
            if (TextUtils.equals(gameName, "猜拳")) {
               info.setFaceType(4);
               Random random = new Random();
               int i = random.nextInt(3);
               info.setFaceResult(i + 1);
            } else if (TextUtils.equals(gameName, "骰子")) {
               info.setFaceType(5);
               Random random = new Random();
               int i = random.nextInt(6);
               info.setFaceResult(i + 1);
            }
            sendFaceMessage(info,"0");
         }

            @Override
            public void onFamilyCardClick(GroupInfo groupInfo) {
                sendGroupInvite(groupInfo);
            }

            @Override
            public void onGroupCardClick(GroupInfo groupInfo) {
                sendGroupInvite(groupInfo);
            }
      });
      ft.commit();
      showFaceContainer();
      if (chatInputHandler != null) {
         this.postDelayed(new Runnable() {
            public void run() {
               CustomInputLayout.this.chatInputHandler.onScrollToBottom();
            }
         }, 100L);
      }

      if (faceViewListener != null) {
         faceViewListener.onFaceViewChanged(true);
      }

   }

    /**
     * Invites the chat partner to the chosen group. A null group shows a toast, a null chatInfo
     * returns silently, success is not acted on, and failure shows the server message if it has
     * one.
     */
    private void sendGroupInvite(GroupInfo groupInfo) {
       if(groupInfo == null){
           ToastUtils.show("发送失败");
           return;
       }
        if (chatInfo == null) {
            return;
        }
        FamilyGroupApi.sendGroupInvite(groupInfo.getGroupType(),groupInfo.getGroupId(), chatInfo.getAccId(), "2",new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }

            @Override
            public void onFailure(int code, String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Every fragment in the shared container is hidden, each in its own transaction. The caller's
     * transaction then re-shows or adds the one panel it needs. The cached panel fields keep their
     * instances, which stay attached to the manager for a later show().
     */
    private void removeFragments() {
      for (Fragment fragment : fragmentManager.getFragments()) {
          if (fragment.getId() == R.id.zo) {
            fragmentManager.beginTransaction().hide(fragment).commit();
         }
      }
      // The quick voice panel is a view in the same container: it is hidden, not removed.
      if (quickMsgFragment != null) {
         quickMsgFragment.setVisibility(GONE);
      }

   }

   private void hideFaceContainer() {
      faceContainer.setVisibility(View.GONE);
   }

   private void showFaceContainer() {
      faceContainer.setVisibility(View.VISIBLE);
   }

   /**
    * Captures the text before each edit for the change check in afterTextChanged.
    */
   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      lastText = s.toString();
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   /**
    * Keeps send state, '@' handling, face search, scrolling and emoji rendering in step with the
    * text.
    */
   @Override
   public void afterTextChanged(Editable s) {
      // Blank or whitespace-only text disables sending, hides the hint, clears '@' mode and
      // empties the face search strip.
      if (TextUtils.isEmpty(s.toString().trim())) {
         sendEnabled = false;
         subtitleText.setVisibility(GONE);
         resetAtState();
         hideSearchResults();
      } else {
          if(isGroup) {
              // In groups a typed '@' at the end is removed and the member picker opens instead. A
              // lone "@" clears the field, and "hi@" becomes "hi". The deletion re-enters this
              // watcher.
              boolean inputAt = s.length() == 1 && TextUtils.equals(s.toString(), "@");
              boolean showAt = s.toString().endsWith("@");
              if(inputAt || showAt){
                  if(inputAt){
                      inputEditText.getText().delete(0,s.length());
                  }else{

                      inputEditText.getText().delete(s.length() - 1,s.length());
                  }
                  ChatInfo chatInfo = getChatInfo();
                  if(chatInfo instanceof GroupChatInfo){
                      GroupChatInfo groupChatInfo  = (GroupChatInfo) chatInfo;
                      WoWoActGroupMember.start(getContext(),groupChatInfo.getId(),groupChatInfo.getGroupType(),"",true);
                  }
                  return;
              }
          }

         // The face search runs on the trimmed text, and searchFace ignores queries over 8
         // characters.
         searchFace(s.toString().trim());
         sendEnabled = true;
         subtitleText.setVisibility(View.VISIBLE);
         if(inputEditText.getLineCount() != lastLineCount){
            lastLineCount = inputEditText.getLineCount();
            if(chatInputHandler != null){
               chatInputHandler.onScrollToBottom();
            }
         }
         // Emoji spans are re-rendered only when the content differs from before the edit. A
         // rewrite with identical text stops here instead of looping through the watcher.
         if(!TextUtils.equals(lastText,inputEditText.getText().toString())){
            EmojiTextHelper.setEmojiText(inputEditText,inputEditText.getText().toString(), true);
         }
      }
      // Keeps the emoji panel's copy of the input current, even when the panel is hidden.
      if(facePanelFragment != null){
         facePanelFragment.setInputText(s.toString().trim());
      }


   }

   /**
    * Raises bottomBar above the keyboard, except in quick-message mode, which keeps its own
    * layout.
    */
   @Override
   public void onKeyboardShow(int keyboardHeight) {
      keyboardShowing = true;
      if(currentState != 4){
         bottomBar.setPadding(0,0,0,keyboardHeight);
      }
   }

   /**
    * Opens the panel that a click requested while the keyboard was up, chosen by currentState.
    * States 0 and -1 open nothing.
    */
   @Override
   public void onKeyboardHide(int keyboardHeight) {
      keyboardShowing = false;
      bottomBar.setPadding(0,0,0,0);
      if (currentState == 2) {
         showFacePanel();
      }else if(currentState == 1){
         showVoiceInput();
      }else if (currentState == 5) {
         showMoreFragment();
      }else if(currentState == 4){
         showQuickMsgPanel();
      }

   }


   /**
    * Leaves '@' mention mode after a send or once the text is blank.
    */
   private void resetAtState(){
      inputEditText.setAt(false);
   }

   public void setOnSendGiftCallbackListener(SendGiftListener listener) {
      sendGiftListener = listener;
   }

   public void setOnFaceViewListener(FaceViewListener listener) {
      faceViewListener = listener;
   }

   public void setOnAirdropsClickListener(AirdropsClickListener listener) {
      airdropsClickListener = listener;
   }

   /**
    * Gift button callback, called after the click guard passes.
    */
   public interface SendGiftListener {
      void onSendGift();
   }

   /**
    * Told when a panel or the keyboard area opens (true) or closes (false).
    */
   public interface FaceViewListener {
      void onFaceViewChanged(boolean isVisible);
   }

   /**
    * Called by the extra button's click branch.
    */
   public interface AirdropsClickListener {
      void onAirdropsClick();
   }
}
