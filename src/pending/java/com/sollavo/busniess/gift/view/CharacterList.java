/*
 * Builds a character sequence for rolling and computes roll spans across it. The sequence is the
 * empty character followed by the given characters twice, so a roll can wrap past the end without
 * leaving the array. resolveSpan maps the from and to characters to indexes. Depending on
 * direction, it then shifts one of them by the list length to take the wrapping path or the
 * shorter one.
 */
package com.sollavo.busniess.gift.view;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CharacterList
{
    /**
     * Start and end indexes into the doubled sequence.
     */
    static class Span
    {
        final int start;
        final int end;

        public Span(int s, int e)
        {
            start = s;
            end = e;
        }
    }

    private final Map<Character, Integer> indexMap;
    private final char[] characters;
    private final int length;

    CharacterList(String characters)
    {
        // Index 0 is reserved for the empty character, so the list cannot contain it too.
        if (characters.contains(Character.toString('\0')))
        {
            throw new IllegalArgumentException("You cannot include TickerUtils.EMPTY_CHAR in the character list.");
        }
        char[] chars = characters.toCharArray();
        this.length = chars.length;
        indexMap = new HashMap<>(length);
        for (int i = 0; i < length; i++) {
            // With duplicate characters, the last position wins.
            indexMap.put(chars[i], i);
        }

        // Example: "0123456789" gives 21 entries: the empty character, then 0 to 9, then 0 to 9
        // again.
        this.characters = new char[length * 2 + 1];
        this.characters[0] = '\0';
        for (int i = 0; i < length; i++) {
            this.characters[i+1] = chars[i];
            this.characters[length + 1 + i] = chars[i];
        }
    }

    Span resolveSpan(char from, char to, WoWoNumberTickerView.Direction direction)
    {
        int fromIndex = indexOf(from);
        int toIndex = indexOf(to);

        // A null span tells CharAnimator to try another list or fall back to its own sequence.
        if (fromIndex < 0 || toIndex < 0)
        {
            return null;
        }

        switch (direction)
        {
            case UP:
                // Example with the digit list: '1' (index 2) to '3' (index 4) becomes 12 to 4,
                // rolling toward lower indexes.
                if (fromIndex < toIndex) {
                    fromIndex += length;
                }

                return new Span(fromIndex, toIndex);
            case DOWN:
                if (to == '\0')
                {
                    toIndex = characters.length;
                }
                else if (toIndex < fromIndex)
                {
                    // Example: '8' (index 9) to '2' (index 3) becomes 9 to 13, rolling toward
                    // higher indexes.
                    toIndex += length;
                }
                return new Span(fromIndex, toIndex);
            case ANY:
                if (from == '\0' ||
                        to == '\0')
                {
                    return new Span(fromIndex, toIndex);
                }
                if (toIndex < fromIndex)
                {
                    // Shifts whichever end gives the shorter roll. '9' (index 10) to '0' (index 1)
                    // becomes 10 to 11, one step instead of nine.
                    if (length - fromIndex + toIndex < fromIndex - toIndex)
                    {
                        toIndex += length;
                    }
                }
                else if (fromIndex < toIndex)
                {
                    if (length - toIndex + fromIndex < toIndex - fromIndex)
                    {
                        fromIndex += length;
                    }
                }
                return new Span(fromIndex, toIndex);
        }
        return new Span(fromIndex, toIndex);
    }

    Set<Character> getCharacters()
    {
        // Returns the map's own key set view.
        return indexMap.keySet();
    }

    char[] getCharacterArray()
    {
        // Returns the internal array itself, including the leading empty character.
        return characters;
    }

    /**
     * True index of a character is offset by one as the first character
     * is the empty character.
     */
    private int indexOf(char c)
    {
        if (c == '\0')
        {
            return 0;
        }
        if (indexMap.containsKey(c))
        {
            return indexMap.get(c) + 1;
        }
        return -1;
    }
}
