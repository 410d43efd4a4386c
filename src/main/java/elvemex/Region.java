/*
 * Closed set of region constants compared by their int code; the private constructor allows no
 * other instances outside this class.
 */
package elvemex;

import java.util.Arrays;

public final class Region {
    public static final Region UNKNOWN = new Region(0);
    public static final Region CN = new Region(1);
    public static final Region DE = new Region(2);
    public static final Region RU = new Region(3);
    public static final Region SG = new Region(4);
    private final int code;

    private Region(int code) {
        this.code = code;
    }

    private int hash(Object...values) {
        return Arrays.hashCode(values);
    }

    /**
     * Maps the code to its name; code 0, which is UNKNOWN, falls to the default.
     */
    public String getCountryCode() {
        switch (this.code) {
            case 1:
                return "CN";
            case 2:
                return "DE";
            case 3:
                return "RU";
            case 4:
                return "SG";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Equality needs the exact same class and the same code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if ((o != null) && (getClass() == o.getClass())) {
            Region that = (Region) o;
            return this.code == that.code;
        } else {
            return false;
        }
    }

    /**
     * Arrays.hashCode of one element gives 31 + code, e.g. 32 for CN, which keeps it consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        return this.hash(Integer.valueOf(this.code));
    }
}
