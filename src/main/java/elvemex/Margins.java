/*
 * Plain holder of public int fields for four edges, height and bitrate.
 */
package elvemex;

public class Margins {

    public int left;
    public int top;

    public int right;
    public int bottom;

    public int height;
    public int bitrate;
}
