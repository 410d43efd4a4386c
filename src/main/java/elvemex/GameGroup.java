/*
 * A plain holder of a title and a list of GameCard; the list is kept as given, not copied.
 */
package elvemex;

import java.util.List;

/**
 * A titled group of games (a row of GameGroupAdapter).
 */
public class GameGroup {
    private String title;
    private List<GameCard> gameBeans;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GameCard> getGameBeans() {
        return gameBeans;
    }

    public void setGameBeans(List<GameCard> gameBeans) {
        this.gameBeans = gameBeans;
    }
}
