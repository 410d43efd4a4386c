package elvemex;

/**
 * Empty interface; it declares no methods or constants.
 */
public interface ItemMarker {
}
