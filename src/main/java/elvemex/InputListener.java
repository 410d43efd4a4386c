/*
 * One callback that receives the text an input view sends.
 */
package elvemex;

/**
 * Takes the text that an input view sends (its send button, or a game face's random result).
 */
public interface InputListener {

    void onSend(String text);
}
