/*
 * Pairs each navigation target with a fixed int (-1 BACK, -2 FRONT); its front flag is mutable and
 * shared wherever that constant is used.
 */
package elvemex;

public enum NavTarget {
    BACK(-1),
    FRONT(-2),
    TARGET0(0),
    TARGET1(1),
    TARGET2(2),
    TARGET3(3),
    TARGET4(4),
    TARGET5(5),
    ;

    NavTarget(int value) {
        this.value = value;
    }

    int value;

    public int getValue() {
        return value;
    }

    boolean front;

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }
}
