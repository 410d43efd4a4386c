/*
 * Checked exception that carries only a message string to its superclass.
 */
package elvemex;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
