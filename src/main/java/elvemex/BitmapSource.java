/*
 * Adds no members of its own; it only extends SourceBase.
 */
package elvemex;

public interface BitmapSource extends SourceBase {
}
