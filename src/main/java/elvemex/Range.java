/*
 * Holds a start and end integer pair in public mutable fields.
 */
package elvemex;

public class Range {

    public int start;

    public int end;
}
