/*
 * Screen that shows the messages collected in GroupRegistry inside a CustomMessageLayout. onCreate
 * inflates the layout, styles the title bar and then builds the list. The registry is emptied once
 * its messages have been copied out.
 */
package elvemex;

import android.os.Bundle;
import android.view.View;

import com.sollavo.busniess.im.message.CustomMessageLayout;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyMessageActivity extends BaseActivity {

    private TitleBar titleBar;
    protected MessageStore messageManager = new MessageStore();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        setStatusBarDark(true);
        titleBar = (TitleBar) findViewById(R.id.abo);

        CustomMessageLayout customMessageLayout = (CustomMessageLayout) findViewById(R.id.z9);
        initTitleBar();

        showData(customMessageLayout);
    }

    private void initTitleBar(){
        titleBar.applyColors();
        ScreenUtils.adjustStatusBar(this,titleBar);

        titleBar.setRightImgBtnVisibility(View.GONE);
        titleBar.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.chat_background_color));
        titleBar.setTitelText("@我的消息");
        titleBar.setTitelTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_333333));
        titleBar.setTitleTextSize(16);
        titleBar.setDividerVisible(false);

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    /**
     * Order matters here. Messages are copied out of the registry and inserted into messageManager
     * before the registry is cleared. The same MessageStore then serves as both the adapter's data
     * and its message listener.
     */
    private void showData(CustomMessageLayout customMessageLayout) {
        MessageListAdapter messageListAdapter = new MessageListAdapter();
        messageListAdapter.setLayout(customMessageLayout);

        List<MessageInfo> chatMessages = new ArrayList<>();
        // getAll may return null. Copying into a separate ArrayList means the clear() at the end
        // does not empty this list.
        CopyOnWriteArrayList<MessageInfo> registryMessages = GroupRegistry.getAll();
        if (registryMessages != null) {
            chatMessages.addAll(registryMessages);
        }
        messageManager.insertAll(chatMessages, true);
        messageListAdapter.setMessages(messageManager);
        messageListAdapter.setMessageListener(messageManager);
        customMessageLayout.setAdapter(messageListAdapter);
        GroupRegistry.clear();
    }

    /**
     * Returning false opts this screen out of the transparent status bar handled by BaseActivity.
     */
    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

}
