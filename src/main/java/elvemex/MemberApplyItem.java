/*
 * Holds three public fields, an int and two strings, with no behaviour.
 */
package elvemex;

public class MemberApplyItem {

    public int type;
    public String detail;
    public String label;

}
