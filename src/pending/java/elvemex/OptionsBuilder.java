/*
 * Defines item access, comparison, validity and setters that return Options, with a shared DEFAULT
 * instance taken from OptionConstants.
 */
package elvemex;

public interface OptionsBuilder {
    OptionsBuilder DEFAULT = OptionConstants.DEFAULT;

    Buffer getItem(int i);

    int compare(int i, int i2);

    Options setFlag(int flag);

    Options setLevel(int lev);

    Options setMode(int mode);

    Options setRange(int min, int max);

    Options reset();

    Options setType(int type);

    boolean isValid();
}
