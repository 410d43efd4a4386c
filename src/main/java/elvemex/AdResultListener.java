/*
 * Combines ReportCallback and TextProvider with one hook that receives a string result message.
 */
package elvemex;

public interface AdResultListener extends ReportCallback, TextProvider{
    void onResult(String message);
}
