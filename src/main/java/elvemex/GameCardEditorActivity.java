/*
 * Builds a card form in code from the GameCard passed in the intent: a name label, three text
 * inputs filled from the card, a save button and, for a card that already has an id, a delete
 * button. Save and delete both go through GameApi with a callback from done(), so either success
 * ends the screen the same way. Either failure only shows the server's message and keeps the form
 * open.
 */
package elvemex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 编辑游戏名片: the form of one game card ("key_game_card": a saved card, or a new one for the game
 * chosen). Saving needs the name played under; a saved or deleted card closes the form with
 * RESULT_OK and posts status 58, on which the user's profile reloads its cards.
 */
public class GameCardEditorActivity extends BaseActivity {

    private GameCard card;
    private EditText nickNameInput;
    private EditText areaInput;
    private EditText gradeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        card = (GameCard) getIntent().getSerializableExtra("key_game_card");
        // Without a card there is nothing to edit; the return stops the rest of onCreate, which
        // would read the null card.
        if (card == null) {
            finish();
            return;
        }
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        TextView gameName = new TextView(this);
        gameName.setText(card.getGameName());
        form.addView(gameName);
        nickNameInput = addInput(form, "游戏昵称", card.getNickName());
        areaInput = addInput(form, "区服", card.getArea());
        gradeInput = addInput(form, "段位", card.getGrade());
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        form.addView(save);
        // A new card from the game picker has no id, so only a saved card gets a delete button.
        if (!TextUtils.isEmpty(card.getId())) {
            Button delete = new Button(this);
            delete.setText("删除名片");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameApi.deleteCard(card.getId(), done());
                }
            });
            form.addView(delete);
        }
        setContentView(form);
    }

    private EditText addInput(LinearLayout form, String hint, String value) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setText(value);
        form.addView(input);
        return input;
    }

    private void save() {
        // Input is trimmed, so a nickname of only spaces counts as empty and is refused; area and
        // grade may stay empty.
        String nickName = nickNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.show("请输入游戏昵称");
            return;
        }
        // The card's fields change before the request, so after a failed save the in-memory card
        // already holds the typed values.
        card.setNickName(nickName);
        card.setArea(areaInput.getText().toString().trim());
        card.setGrade(gradeInput.getText().toString().trim());
        GameApi.saveCard(card, done());
    }

    /**
     * Returns a new callback on each call. On success, status 58 is posted before RESULT_OK is set
     * and the screen finishes.
     */
    private ResultCallback2<String> done() {
        return new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                EventBus.getInstance().post(58);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }
        };
    }
}
