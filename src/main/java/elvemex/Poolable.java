package elvemex;

/**
 * An object that an ObjectPool2 keeps for reuse once released.
 */
interface Poolable {
}
