/*
 * Reads the cardList array of a JSON object and builds one Card per entry, stored in cards at the
 * same index.
 */
package elvemex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardListResponse extends BaseConfig {
   public Card[] cards;

   @Override
   public final void clear() {
      super.clear();
   }

   @Override
   public void parseJson(JSONObject json) throws JSONException {
      // getJSONArray throws JSONException when cardList is absent or is not an array.
      JSONArray cardList = json.getJSONArray("cardList");
      if (cardList != null) {
         this.cards = new Card[cardList.length()];

         for(int i = 0; i < cardList.length(); ++i) {
            JSONObject item = cardList.getJSONObject(i);
            Card card = new Card();
            // Each entry must carry a cardId string and a cardExt that is either an object or a
            // string; otherwise getString throws and parsing stops at that entry.
            item.getString("cardId");
            JSONObject cardExt = item.optJSONObject("cardExt");
            if (cardExt != null) {
               cardExt.toString();
            } else {
               item.getString("cardExt");
            }

            this.cards[i] = card;
         }
      }
   }

   public static class Card {
   }
}
