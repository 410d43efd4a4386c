/*
 * Callback interface whose single method receives one string value.
 */
package elvemex;

public interface StringCallback2 {
    void handle(String value);
}
