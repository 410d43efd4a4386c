/*
 * Serializable values, comparable with each other, that render themselves as long or short text.
 */
package elvemex;

import java.io.Serializable;

public interface TextDescribable extends Serializable, Comparable<TextDescribable> {
    /**
     * 返回长文本
     */
    String asLongText();

    /**
     * 返回短文本
     */
    String asShortText();
}
