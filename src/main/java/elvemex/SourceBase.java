package elvemex;

/**
 * The base that BitmapSource names and adds nothing to; no file gives it members.
 */
public interface SourceBase {
}
