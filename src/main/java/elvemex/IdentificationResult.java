/*
 * Immutable holder; the status string is kept exactly as given, with no check of its value.
 */
package elvemex;

/**
 * The signed-in user's real-name verification state ("1" when verified).
 */
public class IdentificationResult {

    private final String verifiedStatus;

    public IdentificationResult(String verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public String getVerifiedStatus() {
        return verifiedStatus;
    }
}
