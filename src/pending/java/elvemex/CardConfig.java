/*
 * Parses the JSON "cardList" array into cards, with one CardItem per element in the same order.
 */
package elvemex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardConfig extends BaseConfig
{

    @Override
    public void clear()
    {
        super.clear();
    }

    @Override
    public void parseJson(JSONObject jsonobject) throws JSONException
    {
        // getJSONArray throws JSONException when the key is missing or is not an array, so parsing
        // stops there.
        JSONArray jsonarray = jsonobject.getJSONArray("cardList");
        if(jsonarray != null)
        {
            cards = new CardItem[jsonarray.length()];
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                CardItem carditem = new CardItem();
                // getString throws JSONException when either key is absent, so every element must
                // have both keys; CardItem itself has no fields.
                jsonobject1.getString("cardId");
                jsonobject1.getString("code");
                cards[i] = carditem;
            }

        }
    }

    public CardConfig()
    {
    }

    public CardItem cards[];

    public static class CardItem
    {

        public CardItem()
        {
        }
    }
}
