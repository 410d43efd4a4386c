/*
 * Declares a way to merge a content string and a song string into one.
 */
package elvemex;

interface StringCombiner {
    String combine(String content, String song);
}
