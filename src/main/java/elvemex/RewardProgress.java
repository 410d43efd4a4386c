package elvemex;

import java.io.Serializable;

/**
 * Progress of a CP pair toward its gift reward: the amount reached and the amount needed.
 */
public class RewardProgress implements Serializable {
    private long current;
    private long target;

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getTarget() {
        return target;
    }

    public void setTarget(long target) {
        this.target = target;
    }
}
