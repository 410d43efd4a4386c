/*
 * Supplies CharsetEncoders for a charset, either newly built with error actions the caller chooses
 * or shared from the map held by EncoderCache. getEncoder reuses a cached encoder after resetting
 * it and setting both malformed and unmappable input to REPLACE. If none is cached, it creates an
 * encoder with those actions and stores it in the map. The constants name six standard charsets.
 */
package elvemex;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Map;

public final class CharsetHelper {
    public static final Charset UTF16 = Charset.forName("UTF-16");
    public static final Charset UTF16BE = Charset.forName("UTF-16BE");
    public static final Charset UTF16LE = Charset.forName("UTF-16LE");
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    public static final Charset US_ASCII = Charset.forName("US-ASCII");

    private static final Charset[] SUPPORTED_CHARSETS = new Charset[] {
                    UTF16,
                    UTF16BE,
                    UTF16LE,
                    UTF8,
                    ISO_8859_1,
                    US_ASCII
    };

    /**
     * Returns a new encoder, not cached, with the two given error actions.
     */
    public static CharsetEncoder createEncoder(Charset charset, CodingErrorAction malformedInputAction,
                                               CodingErrorAction unmappableCharacterAction) {
        ArgumentChecks.checkNotNull(charset, "charset");
        CharsetEncoder result = charset.newEncoder();
        result.onMalformedInput(malformedInputAction).onUnmappableCharacter(unmappableCharacterAction);
        return result;
    }

    public static CharsetEncoder getEncoder(Charset charset) {
        ArgumentChecks.checkNotNull(charset, "charset");

        final Map<Charset, CharsetEncoder> cache = EncoderCache.getInstance().getCache();

        CharsetEncoder result = cache.get(charset);
        if (result != null) {
            // reset clears any state left by an earlier encode, and both actions are set again in
            // case a caller changed them on the shared encoder.
            result.reset()
                    .onMalformedInput(CodingErrorAction.REPLACE)
                    .onUnmappableCharacter(CodingErrorAction.REPLACE);
            return result;
        }

        result = createEncoder(charset, CodingErrorAction.REPLACE, CodingErrorAction.REPLACE);
        // Filled on the first request, so later calls for the same charset return this same
        // encoder object from the map.
        cache.put(charset, result);
        return result;
    }
}
