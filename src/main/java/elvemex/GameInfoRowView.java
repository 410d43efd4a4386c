/*
 * Shows one editable game-info row: a title plus either a tappable option label or a free-text
 * box, chosen by the bound model's hasOption flag. bindGameInfo fills the views and wires the
 * listeners. Typed text and picked options are written straight back into the model, which
 * getGameInfo returns.
 */
package elvemex;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

/**
 * 单行游戏信息
 */
public class GameInfoRowView extends RelativeLayout {

    //游戏信息名称
    private TextView titleView;
    //option的选择情况
    private TextView optionView;
    //输入具体的信息
    private EditText nameEdit;
    //具体的信息，model
    private GameInfo gameInfo;

    public GameInfoRowView(Context context) {
        this(context, null);
    }

    public GameInfoRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameInfoRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates the row layout into this view, so the three child views can only be found after
        // this call.
        inflate(getContext(), R.layout.g7, this);
        titleView = (TextView) findViewById(im.zego.lyricview.R.id.tv_title);
        optionView = (TextView) findViewById(R.id.aoo);
        nameEdit = (EditText) findViewById(R.id.afo);
    }

    public void bindGameInfo(final GameInfo gameInfo) {
        // A null model hides the whole row and leaves any earlier model and listeners as they
        // were.
        if (gameInfo == null) {
            setVisibility(View.GONE);
            return;
        }

        this.gameInfo = gameInfo;
        titleView.setText(gameInfo.getTitle());

        if (gameInfo.isHasOption()) {
            optionView.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(View.GONE);
        } else {
            optionView.setVisibility(View.GONE);
            nameEdit.setVisibility(View.VISIBLE);
        }

        // An empty or null name leaves the option label's default text and color, and the edit
        // box, untouched.
        if (!TextUtils.isEmpty(gameInfo.getName())) {
            if (gameInfo.isHasOption()) {
                optionView.setText(gameInfo.getName());
                optionView.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
            } else {
                nameEdit.setText(gameInfo.getName());
            }
        }

        // Caps input at 10 characters. Typing an 11th with the cursor at 11 deletes the range 10
        // to 11, re-sets the text, puts the cursor at 10 and shows a limit toast. The re-set text
        // fires this watcher again, which then stores the 10 characters.
        nameEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == null || text == null) {
                        return;
                    }
                    selectionStart = nameEdit.getSelectionStart();
                    selectionEnd = nameEdit.getSelectionEnd();
                    int length = text.length();
                    if (length > 10) {
                        s.delete(selectionStart - 1, selectionEnd);
                        nameEdit.setText(s);
                        nameEdit.setSelection(10);
                        ToastUtils.show("已超出最大字数限制");
                    } else {
                        // Writes to the row's current model field, not to the parameter, so each
                        // keystroke within the limit updates that model in place.
                        GameInfoRowView.this.gameInfo.setName(s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        optionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptions(gameInfo);
            }
        });
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * Only option rows open the picker. Choosing an item copies its id and name into the bound
     * model and shows the name in the dark text color.
     */
    private void showOptions(final GameInfo gameInfo) {
        if (gameInfo.isHasOption()) {
            OptionPickerDialog optionPickerDialog = new OptionPickerDialog(getContext(), gameInfo, new OnItemClickListener<GameInfo>() {
                @Override
                public void accept(final int innerPosition, final GameInfo target) {
                    GameInfoRowView.this.gameInfo.setId(target.getId());
                    GameInfoRowView.this.gameInfo.setName(target.getName());
                    optionView.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
                    optionView.setText(target.getName());
                }
            });
            optionPickerDialog.show();
        }
    }

}
