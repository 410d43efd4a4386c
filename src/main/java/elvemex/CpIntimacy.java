/*
 * Read-only result of the intimacy request: every field has a getter only, so instances come from
 * parsing the response and are never built or changed by code here.
 */
package elvemex;

/**
 * A CP's intimacy as the intimacy request answers it: its status (1 when the pair has an intimacy
 * record to show), the record, and the page that the intimacy row opens.
 */
public class CpIntimacy {
    private int status;
    private IntimacyInfo intimacyInfo;
    private String jumpUrl;

    public int getStatus() {
        return status;
    }

    public IntimacyInfo getIntimacyInfo() {
        return intimacyInfo;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * The intimacy value, the value of the next reward, whether there is a next reward (1) and
     * how much is still missing to it.
     */
    public static class IntimacyInfo {
        /**
         * No relation among value, nextValue and diff is enforced here; diff is kept as sent, not
         * computed from nextValue minus value.
         */
        private int value;
        private int nextValue;
        private int hasNext;
        private int diff;

        public int getValue() {
            return value;
        }

        public int getNextValue() {
            return nextValue;
        }

        public int getHasNext() {
            return hasNext;
        }

        public int getDiff() {
            return diff;
        }
    }
}
