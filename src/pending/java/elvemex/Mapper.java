/*
 * A single-method interface that maps a MapInput to a PreviewSizeInfo.
 */
package elvemex;

public interface Mapper {
    PreviewSizeInfo map(MapInput mapInput);
}
