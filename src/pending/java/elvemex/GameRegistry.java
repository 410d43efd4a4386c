/*
 * Process-wide map from long ids to GameEngine, created on first access to the nested holder's
 * INSTANCE.
 */
package elvemex;

import java.util.HashMap;
import java.util.Map;

public class GameRegistry {
    public static final int NONE = 0;
    private static final String TAG = "SudMGP " + GameRegistry.class.getSimpleName();
    public Map<Long, GameEngine> engines = new HashMap<>();

    public static final class SingletonHolder {
        public static final GameRegistry INSTANCE = new GameRegistry();
    }
}
