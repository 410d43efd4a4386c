/*
 * Single-method callback interface that receives one String of text.
 */
package elvemex;

public interface ChatView {
    void accept(String text);
}
