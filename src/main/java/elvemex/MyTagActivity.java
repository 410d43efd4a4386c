/*
 * Lets the user pick tags and submit them. start puts the preselected tag strings into the intent.
 * onCreate wires the views, loads the full tag list through TagRepository and hands it to
 * tagLayout along with those preselected strings. The layout's select listener keeps selectedTags
 * in step and switches the confirm button between a disabled grey state and an enabled coloured
 * state that shows the count. Confirming sends the selected ids to TagApi as a JSON array string
 * under tagIds; on success it posts 30 to EventBus and closes the screen. One shared loading
 * dialog covers both network calls.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavan.WoWoActMyTag;
import com.sollavo.busniess.mine.view.widget.UserTagLayout;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MyTagActivity extends BaseActivity {

    private TextView countText;
    private TextView maxText;
    private UserTagLayout tagLayout;
    private TextView confirmButton;
    private ImageView backButton;
    private TextView titleText;


    /**
     * allTags holds everything loaded from TagRepository; selectedTags holds the tags the user
     * currently has ticked, in the order they were ticked.
     */
    private List<UserTag> allTags = new ArrayList<>();
    private List<UserTag> selectedTags = new ArrayList<>();

    private LoadingDialog loadingDialog;

    /**
     * Launches WoWoActMyTag with the tags under "key_tags"; onCreate reads them back under the
     * same key. NEW_TASK is added when the context is not an Activity, because startActivity from
     * such a context requires it.
     */
    public static void start(Context context, ArrayList<String> tags) {
        Intent intent = new Intent(context, WoWoActMyTag.class);
        intent.putStringArrayListExtra("key_tags", tags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ao);
        setStatusBarDark(true);
        countText =  findViewById(R.id.am3);
        maxText =  findViewById(R.id.anz);
        tagLayout =  findViewById(R.id.apo);
        backButton =  findViewById(R.id.or);
        titleText =  findViewById(im.zego.lyricview.R.id.tv_title);
        confirmButton =  findViewById(im.zego.lyricview.R.id.tv_confirm);
        ScreenUtils.adjustStatusBar(activity,titleText);
        // selectedTags is still empty at this point, so the counter starts at 0.
        countText.setText("" + selectedTags.size());
        maxText.setText("/5）");
        confirmButton.setEnabled(false);
        // The grey rounded background with a 24dp radius marks the disabled state; the select
        // listener restores the same look when the selection becomes empty.
        confirmButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#E0E2E3"), DisplayUtils.dpToPx(24)));

        // 打点
        ActivityLogger2.logShow("100000401");

        //返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //确定按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                ActivityLogger2.logClick("100000401");
                // Ids are collected in selection order into a JSONArray, and its string form
                // becomes the tagIds value.
                JSONArray tagArray = new JSONArray();
                for (int i = 0; i < selectedTags.size(); i++) {
                    tagArray.put(selectedTags.get(i).getId());

                }
                HashMap<String, String> map = new HashMap<>();
                map.put("tagIds", tagArray.toString());
                TagApi.getInstance().updateTags(map, new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtils.show("设置成功");
                        EventBus.getInstance().post(30);

                        hideLoading();
                        finish();
                    }

                    // On failure the screen stays open with the same selection, so the user can
                    // press confirm again.
                    @Override
                    public void onFailure(int errNo, String strMsg) {
                        ToastUtils.show(strMsg);

                        hideLoading();
                    }
                });

            }
        });

        tagLayout.setOnSelectListener(new UserTagLayout.OnTagSelectListener() {
            @Override
            public void onTagSelected(UserTag tag) {
                // The layout flips the tag's selected flag before calling this listener, so the
                // flag decides whether to add or remove. Removal relies on UserTag equality.
                if (tag.isSelected()) {
                    selectedTags.add(tag);
                } else {
                    selectedTags.remove(tag);
                }
                // The button is enabled only while at least one tag is selected. Example:
                // selecting three tags enables it, shows 3 in its label and sets countText to 3.
                if (selectedTags.size() > 0) {
                    confirmButton.setEnabled(true);
                    confirmButton.setText("（已选" + selectedTags.size() + "个）我选好了");

                    confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
                    confirmButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#9581FF"), DisplayUtils.dpToPx(24)));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setText("我选好了");

                    confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
                    confirmButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#E0E2E3"), DisplayUtils.dpToPx(24)));
                }
                countText.setText("" + selectedTags.size());

            }
        });
        // This is final so the anonymous callback can read it; it may be null if the intent has no
        // "key_tags".
        final ArrayList<String> tags = getIntent().getStringArrayListExtra("key_tags");
        showLoading();
        TagRepository.loadTags(new ResultCallback2<List<UserTag>>() {
            @Override
            public void onSuccess(List<UserTag> userTags) {
                hideLoading();

                allTags.addAll(userTags);
                // A null or empty preselection becomes a fresh empty list, so tagLayout always
                // receives a non-null list.
                boolean hasTags = tags != null && tags.size() > 0;
                tagLayout.setTags(allTags, hasTags ? tags : new ArrayList<String>());

            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtils.show(s);
                hideLoading();
            }
        });

    }

    /**
     * Does nothing once the activity is dead. The dialog is created on first use and then reused,
     * and its message is reset to empty on every show.
     */
    private void showLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    /**
     * Uses the same dead-activity guard. It dismisses only a dialog that exists and is showing, so
     * a call before any show, or a second call, does nothing.
     */
    private void hideLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }



    /**
     * Swipe-to-go-back is turned off for this screen.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }


    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

}
