/*
 * Answers at once through the callback rather than over the network. The answer is true only for
 * FAMILY_ENTRY while GroupManager holds at least one group; every other feature gets false.
 */
package elvemex;

/**
 * Whether a feature is open to the signed-in user. Feature 1, the family entry of a chat's input
 * panel, is open to a member of a family group.
 */
public class FeatureApi {
    public static final int FAMILY_ENTRY = 1;

    public static void checkFeature(int feature, ResultCallback2<Boolean> callback) {
        callback.onSuccess(feature == FAMILY_ENTRY && !GroupManager.getInstance().getGroups().isEmpty());
    }
}
