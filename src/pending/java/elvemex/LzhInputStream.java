package elvemex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decompressing input stream using a sliding dictionary and Huffman trees.
 */
public class LzhInputStream extends InputStream {

    public final InputStream input;
    /**
     * Ring buffer of 32768 bytes: readPosition is the next byte to return and capacity is the next
     * write slot, so equal values mean no unread bytes.
     */
    public final AudioBuffer window = new AudioBuffer(32768);
    public HuffmanTree literalTree;
    public HuffmanTree lengthTree;
    public HuffmanTree distanceTree;
    public BitInputReader bitReader;
    public final int dictionarySize;
    public final int treeCount;
    public final int minMatchLength;
    public long bytesRead = 0;
    public long headerBytes = 0;

    /**
     * Creates a new decompressing input stream.
     *
     * @param dictionarySize dictionary size used for compression,
     *                       must be <code>4096</code> or <code>8192</code>
     * @param treeCount      Huffman tree count used for compression,
     *                       must be <code>2</code> or <code>3</code>
     * @param in             underlying input stream
     */
    public LzhInputStream(final int dictionarySize, final int treeCount, final InputStream in) {
        super();
        if (dictionarySize != 4096 && dictionarySize != 8192) {
            throw new IllegalArgumentException("The dictionary size must be 4096 or 8192");
        }
        if (treeCount != 2 && treeCount != 3) {
            throw new IllegalArgumentException("The number of trees must be 2 or 3");
        }
        this.dictionarySize = dictionarySize;
        this.treeCount = treeCount;
        // The minimum match length equals the tree count (2 or 3) and is added to every decoded
        // length symbol.
        this.minMatchLength = treeCount;
        this.input = in;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        input.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException {
        // When the window is empty, at most one token is decoded per call, so the window can still
        // be empty afterwards and -1 is returned.
        if (window.readPosition == window.capacity) {
            // window is empty; read byte block from the stream
            if (bitReader == null) {
                // Tree descriptions are read only once, before the first token; the counting
                // wrapper measures how many bytes they take.
                final CountingInputStream countingInput = new CountingInputStream(new BufferedInput(input));
                    // read tree descriptions
                    if (treeCount == 3) {
                        // Only the three-tree format has a literal tree; with two trees, literals
                        // are read as raw 8-bit values.
                        literalTree = HuffmanTree.readTree(countingInput, 256);
                    }

                    lengthTree = HuffmanTree.readTree(countingInput, 64);

                    distanceTree = HuffmanTree.readTree(countingInput, 64);

                    // headerBytes adds up the bytes used by the tree descriptions, separate from
                    // bytesRead.
                    headerBytes += countingInput.bytesRead;

                // initialize bit reader
                bitReader = new BitInputReader(countingInput);
            }

            // read flag indicating whether the following token is a literal or a length/distance pair
            final int literal = (int) bitReader.readBits(1);

            // -1 from the bit reader means the input has ended; nothing is written and the
            // remaining window is drained.
            if (literal != -1) {
                if (literal == 1) {
                    // read next byte as is
                    final int nextInt = literalTree != null
                            ? literalTree.readSymbol(bitReader)
                            : (int) bitReader.readBits(8);

                    if (nextInt != -1) {
                        window.data[window.capacity] = (byte) nextInt;
                        window.capacity = (window.capacity + 1) % 32768;
                    }
                } else {
                    // read distance
                    final int distanceLowerBits = (int) bitReader.nextBits(dictionarySize == 4096 ? 6 : 7);
                    int distanceUpperBits = distanceTree.readSymbol(bitReader);
                    if (distanceUpperBits != -1 || distanceLowerBits > 0) {
                        // Example with 4096: upper 2 and low bits 5 give (2<<6)|5 = 133.
                        final int distance = (distanceUpperBits << (dictionarySize == 4096 ? 6 : 7)) | distanceLowerBits;

                        // read length
                        int matchLength = lengthTree.readSymbol(bitReader);
                        // Symbol 63 is an escape: 8 more bits are added, so the longest match is
                        // 63+255+3 = 321 with three trees.
                        if (matchLength == 63) {
                            final long extraLength = bitReader.nextBits(8);
                            // If the extra length bits are cut off, the pair is dropped and
                            // whatever is already in the window is returned.
                            if (extraLength == -1L) {
                                // if the length chain is truncated, return the current window
                                // without the distance/length pair
                                final int nextByte;
                                if (window.readPosition != window.capacity) {
                                    nextByte = window.data[window.readPosition] & 0xff;
                                    window.readPosition = (window.readPosition + 1) % 32768;
                                } else {
                                    nextByte = -1;
                                }
                                if (nextByte > -1) {
                                    bytesRead++;
                                }
                                return nextByte;
                            }
                            matchLength = (int) (matchLength + extraLength);
                        }
                        // Example: symbol 0 with two trees gives a match of 2 bytes.
                        matchLength += minMatchLength;

                        // copy match from already decompressed bytes
                        for (int i = window.capacity - distance - 1, stop = i + matchLength; i < stop; i++) {
                            window.data[window.capacity] = window.data[(i + 32768) % 32768];
                            window.capacity = (window.capacity + 1) % 32768;
                        }
                    }
                }
            }
        }

        // return byte from window
        final int nextByte;
        // Bytes are returned unsigned in 0..255; bytesRead counts only bytes actually returned.
        if (window.readPosition != window.capacity) {
            nextByte = window.data[window.readPosition] & 0xff;
            window.readPosition = (window.readPosition + 1) % 32768;
        } else {
            nextByte = -1;
        }
        if (nextByte > -1) {
            bytesRead++;
        }
        return nextByte;
    }
}
