/*
 * Serializable holder read only through getters; none of its fields are set in this class. It
 * carries the seconds of progress, the target and the value reached, plus a nested RewardInfo
 * naming the gift.
 */
package elvemex;

import java.io.Serializable;

/**
 * Progress of a CP pair toward its gift reward, in seconds: the value reached and the target, the
 * progress left (0 once one side's blind box is full) and the reward gift.
 */
public class RewardProgress implements Serializable {
    private int progress;
    private int target;
    private int value;
    private RewardInfo reward;

    /**
     * The gift given as the reward, described by its item name and its static icon.
     */
    public static class RewardInfo implements Serializable {
        private String item_name;
        private String static_icon;

        public String getItem_name() {
            return item_name;
        }

        public String getStatic_icon() {
            return static_icon;
        }
    }

    public int getProgress() {
        return progress;
    }

    public int getTarget() {
        return target;
    }

    public int getValue() {
        return value;
    }

    public RewardInfo getReward() {
        return reward;
    }
}
