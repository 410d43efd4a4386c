/*
 * A Writable whose limit call returns another ChainableWriter, so calls can be chained, plus a
 * size query.
 */
package elvemex;

public interface ChainableWriter extends Writable {
    ChainableWriter limit(int chars);

    int size();
}
