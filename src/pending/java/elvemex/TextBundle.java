/*
 * Subclass of ccbad whose constructor passes all four strings to it unchanged.
 */
package elvemex;

public class TextBundle extends ccbad {

    public TextBundle(String roomId, String longText, String shortText, String frequentType) {
        super(roomId, longText, shortText, frequentType);
    }


}
