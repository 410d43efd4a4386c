/*
 * Combines PrivacyPolicy.shouldShowPrivacyPolicy with the acceptance stored for the app-wide
 * context, so the block lifts as soon as either the policy need not be shown or the store reports
 * it accepted.
 */
package elvemex;

/**
 * Whether the user is held back from what needs the privacy policy accepted (ads, usage reports,
 * and the accepted flag carried over on an upgrade): so while the policy is still to be shown.
 */
public class BlockChecker {

    public static boolean isBlocked() {
        // Accepted in the consent dialog (the stored answer), or under the earlier version's flag.
        return PrivacyPolicy.shouldShowPrivacyPolicy() && !PrivacyPolicyStore.isPrivacyPolicyAccepted(AppContext.getContext());
    }
}
