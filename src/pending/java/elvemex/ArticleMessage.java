/*
 * Message type holding a list of article items, created either empty for a locally built message
 * or from a JSON object, and written back to JSON as the base fields plus an "articles" array.
 */
package elvemex;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMessage extends BaseMessage {
    private static final long serialVersionUID = 1680153002722203679L;
    private List<ArticleItem> articles;

    public ArticleMessage() {
        articles = new ArrayList<>();
        // Local messages get type 9, direction 1 and create_time set to aad() divided by 1000,
        // with integer truncation.
        message_type = 9;
        create_time = com.solrarix.client.lib.a000b.aad() / 1000;
        direction = 1;
    }

    public ArticleMessage(JSONObject msg_obj) throws NumberFormatException, JSONException {
        super(msg_obj);
        // Makes sure a list exists before appending; a missing or non-array "articles" key leaves
        // it empty.
        if (articles == null) {
            articles = new ArrayList<>();
        }
        JSONArray articles_array = msg_obj.optJSONArray("articles");
        if (articles_array != null) {
            for (int i = 0; i < articles_array.length(); ++i) {
                // getJSONObject throws JSONException when an element is not an object, and that
                // exception leaves the constructor.
                ArticleItem article = new ArticleItem(articles_array.getJSONObject(i));
                articles.add(article);
            }
        }
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        toJSONObject(json);
        JSONArray articlesArray = new JSONArray();
        // A list set to null through setArticles still produces an empty "articles" array.
        if (articles != null) {
            for (int i = 0; i < articles.size(); ++i) {
                JSONObject article = new JSONObject();
                articles.get(i).toJson(article);
                articlesArray.put(article);
            }
        }
        json.put("articles", articlesArray);
        return json.toString();
    }

    public List<ArticleItem> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleItem> articles) {
        // Stores the given list reference as is, so later changes to that list show up in toJson.
        this.articles = articles;
    }
}
