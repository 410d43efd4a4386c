package elvemex;

/**
 * Has no fields or methods.
 */
public class EmptyMarker {}
