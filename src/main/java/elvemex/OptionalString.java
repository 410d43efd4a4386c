/*
 * Exception carrying a message plus an optional extra string, which stays null when the
 * one-argument constructor is used.
 */
package elvemex;

public class OptionalString extends ApiException {

    private String option;

    public OptionalString(String msg) {
        super(msg);
    }

    public OptionalString(String msg, String optional) {
        this(msg);
        this.option = optional;
    }

    public String getOption() {
        return option;
    }

}
