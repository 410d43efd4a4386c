/*
 * Holds the outcome of one keyword check, with the matched word, the text, a word type, a hit flag
 * and optional lists, and serializes it to JSON through org.json.
 */
package elvemex;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HitResult {
    public String keyWord;
    public String text;
    public String wordType;
    public boolean hit;
    public List<String> keyWordList;
    public List<Integer> numberList;

    /**
     * Writes isHit, keyWord, text and wordType unconditionally, then the two lists, so callers get
     * one string; any exception is printed and null returned instead.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("isHit", hit);
            json.put("keyWord", keyWord);
            json.put("text", text);
            json.put("wordType", wordType);
            // A null or empty list adds no key at all, so consumers must treat a missing
            // keyWordList or numberList as empty.
            if (keyWordList != null && keyWordList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String temp : keyWordList) {
                    jsonArray.put(temp);
                }
                json.put("keyWordList", jsonArray);
            }
            if (numberList != null && numberList.size() > 0) {
                JSONArray numberArray = new JSONArray();
                for (Integer temp : numberList) {
                    numberArray.put(temp);
                }
                json.put("numberList", numberArray);
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
