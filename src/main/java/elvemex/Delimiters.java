/*
 * Defines a marker type for byte matchers. It holds four empty anonymous instances, an exact and a
 * negated variant that each store one byte given at construction, and shared constants built from
 * them for NUL, carriage return, line feed and semicolon.
 */
package elvemex;

public interface Delimiters
{
  Delimiters NOOP_MATCHER_1 = new Delimiters()
  {
  };
  Delimiters NOOP_MATCHER_2 = new Delimiters()
  {
  };
  Delimiters NOOP_MATCHER_3 = new Delimiters()
  {
  };
  Delimiters NOOP_MATCHER_4 = new Delimiters()
  {
  };

  class ExactByteMatcher implements Delimiters
  {
    private final byte value;


    public ExactByteMatcher(byte value)
    {
      this.value = value;
    }

  }

  class NegatedByteMatcher implements Delimiters
  {
    private final byte value;


    public NegatedByteMatcher(byte value)
    {
      this.value = value;
    }

  }
  /**
   * Each constant is created once, when the interface is initialized, and is shared by every user.
   */
  Delimiters NUL_NEGATED = new NegatedByteMatcher((byte) 0);

  Delimiters NUL_EXACT = new ExactByteMatcher((byte) 0);

  Delimiters CR_NEGATED = new NegatedByteMatcher((byte) 0x0D);

  Delimiters CR_EXACT = new ExactByteMatcher((byte) 0x0D);

  Delimiters LF_NEGATED = new NegatedByteMatcher((byte) 0x0A);

  Delimiters LF_EXACT = new ExactByteMatcher((byte) 0x0A);

  Delimiters SEMICOLON_NEGATED = new NegatedByteMatcher((byte) (';'));
}
