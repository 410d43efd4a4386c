package elvemex;

/**
 * Validates option names.
 */
class OptionNameValidator
{

    /**
     * Validates an option name. A null value is ignored; a single
     * character must be a Java identifier part or one of ' ', '?' and '@';
     * a longer value may only contain Java identifier parts.
     *
     * @param opt The option string to validate
     * @throws IllegalArgumentException if the option is not valid.
     */
    static void validateOption(final String opt) throws IllegalArgumentException
    {
        // check that opt is not NULL

        if (opt == null)
        {
            return;
        }

        // single characters may also be one of the allowed special characters
        final int length = opt.length();
        // An empty string takes the else branch, finds no characters and passes.
        if (length == 1)
        {
            final char ch = opt.charAt(0);
            // if opt is not a valid character, then throw exception
            if (!isAllowedChar(ch))
            {
                throw new IllegalArgumentException("illegal option value '"
                                + ch + "'");
            }
        }
        else
        {
          // The special characters are rejected here, so "?" passes on its own but "a?" fails.
          final char[] chars = opt.toCharArray();
          for (int i = 0; i < chars.length; i++)
          {
            if (!isIdentifierPart(chars[i]))
            {
              throw new IllegalArgumentException(
                  "opt contains illegal character value '" + chars[i] + "'");
            }
          }
        }
    }
    /**
     * Returns whether ch is a Java identifier part or an allowed
     * special character.
     *
     * @param ch The character to validate
     * @return true if ch is allowed
     */
    private static boolean isAllowedChar(final char ch)
    {
        return isIdentifierPart(ch) || ch == '@' || ch == '?' || ch == ' ';
    }


    private static boolean isIdentifierPart(final char ch)
    {
      // Accepts letters, digits, '_' and '$', and also identifier-ignorable control characters.
      return Character.isJavaIdentifierPart(ch);
    }
}
