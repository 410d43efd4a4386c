/*
 * Interface adding a single String getter on top of BaseCallback2.
 */
package elvemex;

public interface TextProvider extends BaseCallback2 {
    String getText();
}
