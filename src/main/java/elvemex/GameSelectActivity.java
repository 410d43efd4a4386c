/*
 * Builds a scrolling list of text rows in code, fills it with the games from GameApi.getGames, and
 * starts WoWoActGameCardCreate for result with a fresh GameCard for the tapped game.
 * onActivityResult passes an OK result from that screen on to this screen's caller and closes. Any
 * other result leaves the list open for another pick.
 */
package elvemex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvavan.WoWoActGameCardCreate;

import java.util.List;

/**
 * 选择游戏: the games a card can be made for; tapping one opens the new card's form for that game.
 * A card that was saved there closes this screen with RESULT_OK, so the card list reloads.
 */
public class GameSelectActivity extends BaseActivity {

    /**
     * The container the rows go into; it exists from onCreate on, before the game request answers.
     */
    private LinearLayout gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        gameList = new LinearLayout(this);
        gameList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(gameList);
        setContentView(scrollView);
        setTitle("选择游戏");
        GameApi.getGames(new ResultCallback2<List<GameCard>>() {
            @Override
            public void onSuccess(List<GameCard> games) {
                showGames(games);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void showGames(List<GameCard> games) {
        // Cleared first, so a second call shows the new list instead of adding to the old rows.
        gameList.removeAllViews();
        for (final GameCard game : games) {
            TextView row = new TextView(this);
            row.setText(game.getGameName());
            row.setPadding(DensityUtils.dpToPx(16), DensityUtils.dpToPx(12), DensityUtils.dpToPx(16), DensityUtils.dpToPx(12));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new card carries only the game's id, name and icon. It has no card id of
                    // its own, so the form opens without a delete button.
                    GameCard card = new GameCard();
                    card.setGameId(game.getGameId());
                    card.setGameName(game.getGameName());
                    card.setIcon(game.getIcon());
                    Intent intent = new Intent(GameSelectActivity.this, WoWoActGameCardCreate.class);
                    intent.putExtra("key_game_card", card);
                    // Request code 100 is the one onActivityResult checks for.
                    startActivityForResult(intent, 100);
                }
            });
            gameList.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
