/*
 * Caches three lists of quick-message entries (phrases, voice clips and mixed items) in a lazily
 * created singleton. It also offers static calls that talk to the custom-terms and custom-voice
 * endpoints through HttpHelper. fetchWords, fetchAudios and fetchItems parse the response and, on
 * code "0", replace the matching cached list before calling onSuccess. Every other call only
 * reports to its callback and leaves the caches untouched, so callers must fetch again after
 * adding, deleting, pinning, sorting or updating. Each failure path reports code -1, whatever the
 * server sent.
 */
package elvemex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sollavo.busniess.im.bean.QuickMsgInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds three cached lists of QuickMsgInfo filled by the fetch methods. CopyOnWriteArrayList lets
 * readers iterate while a fetch callback replaces the contents.
 */
public class WordManager {

    /**
     * Created on the first getInstance call; the static fetch methods write into this instance.
     */
    private static WordManager instance;
    /**
     * Phrase entries, each carrying only text; replaced by fetchWords.
     */
    private CopyOnWriteArrayList<QuickMsgInfo> wordList = new CopyOnWriteArrayList<>();
    /**
     * Voice entries with id, URL, duration, remark and review status; replaced by fetchAudios.
     */
    private CopyOnWriteArrayList<QuickMsgInfo> audioList = new CopyOnWriteArrayList<>();
    /**
     * Mixed entries from fetchItems, each with a type plus the text and voice fields.
     */
    private CopyOnWriteArrayList<QuickMsgInfo> itemList = new CopyOnWriteArrayList<>();

    /**
     * 单例实现
     */
    public static WordManager getInstance() {
        // Double-checked: the unlocked test skips the lock once the instance exists. The second
        // test inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (WordManager.class) {
                if (instance == null) {
                    instance = new WordManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置常用语列表
     */
    public void setWordList(List<QuickMsgInfo> wordList) {
        // A null list is ignored and the old contents stay; an empty list empties the cache.
        if (wordList != null) {
            this.wordList.clear();
            this.wordList.addAll(wordList);
        }
    }


    /**
     * 获取常用语列表
     */
    public List<QuickMsgInfo> getWordList() {
        // Returns the live cached list itself, so callers see later fetches, and any change they
        // make alters the cache.
        return this.wordList;
    }


    /**
     * 设置常用音频列表
     */
    public void setAudioList(List<QuickMsgInfo> audioList) {
        // Same null rule as setWordList: null keeps the clips, an empty list clears them.
        if (audioList != null) {
            this.audioList.clear();
            this.audioList.addAll(audioList);
        }
    }


    /**
     * 获取常用音频列表
     */
    public List<QuickMsgInfo> getAudioList() {
        // Live list, as with getWordList.
        return this.audioList;
    }


    /**
     * 设置常用项列表
     */
    public void setItemList(List<QuickMsgInfo> itemList) {
        // Null keeps the items; an empty list clears them.
        if (itemList != null) {
            this.itemList.clear();
            this.itemList.addAll(itemList);
        }
    }


    /**
     * 获取常用项列表
     */
    public List<QuickMsgInfo> getItemList() {
        // Live list, as with getWordList.
        return this.itemList;
    }


    /**
     * 清除所有数据
     */
    public void clearAll() {
        // Empties all three caches but keeps the singleton, so later fetches refill the same
        // instance.
        wordList.clear();
        audioList.clear();
        itemList.clear();
    }


    /**
     * 拉取常用语
     */
    public static void fetchWords(ResultCallback2<List<QuickMsgInfo>> callback) {
        Map<String, String> map = new HashMap<>();
        // Sends limit -1, whereas fetchWordsLimit sends the caller's number to a different
        // endpoint.
        map.put("limit", "-1");
        HttpHelper.request(ApiUrls.customTermsListUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                // Any exception while parsing, malformed JSON included, is caught and falls
                // through to onFailure(-1, "").
                try {
                    JSONObject json = new JSONObject(response);
                    // Code is read as a string, so an integer 0 in the JSON also matches "0" once
                    // optString converts it.
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        List<QuickMsgInfo> list = new ArrayList<>();
                        // A missing data field is not an error: the list stays empty and still
                        // replaces the cache.
                        JSONArray array = json.optJSONArray("data");
                        if (array != null) {
                            // Each element is read with optString and stored as the entry's text;
                            // no id or audio fields are set.
                            for (int i = 0; i < array.length(); i++) {
                                QuickMsgInfo audioMessage = new QuickMsgInfo();
                                audioMessage.setText(array.optString(i));
                                list.add(audioMessage);
                            }
                        }
                        // The server's list is the whole list, so an empty one empties the cached
                        // words too.
                        WordManager.getInstance().setWordList(list);
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                        // Returning here keeps a successful fetch from also reaching the failure
                        // call below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-zero code or a caught exception; the failure message is always
                // empty here.
                if (callback != null) {
                    callback.onFailure(-1, "");
                }
            }
        });
    }



    /**
     * 添加常用语
     */
    public static void addWord(String text, ResultCallback2<Boolean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("words", text);
        // deleteWord, pinWord, deleteAudio, sortAudio and updateAudio share the response handling
        // below, changing only the default text.
        HttpHelper.request(ApiUrls.customTermsAddUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                // Default text used when parsing fails before message is read, or when the
                // response has no message key.
                String backMessage = "添加失败，稍后再试";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    // Read before the code check. A rejection such as code "1" with message
                    // "exists" yields onFailure(-1, "exists"), while malformed JSON keeps the
                    // default.
                    backMessage = json.optString("message", "添加失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, backMessage);
                }
            }
        });
    }


    /**
     * 删除常用语
     */
    public static void deleteWord(String text, ResultCallback2<Boolean> callback) {
        Map<String, String> map = new HashMap<>();
        // The phrase text itself identifies the entry to delete; no id is sent.
        map.put("words", text);
        HttpHelper.request(ApiUrls.customTermsDelUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                String backMessage = "删除失败，稍后再试";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    backMessage = json.optString("message", "删除失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, backMessage);
                }
            }
        });
    }


    /**
     * 置顶常用语
     */
    public static void pinWord(String content, ResultCallback2<Boolean> callback) {
        Map<String, String> map = new HashMap<>();
        // Sent under the key content rather than words, unlike addWord and deleteWord.
        map.put("content", content);
        HttpHelper.request(ApiUrls.customTermsSortUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                String backMessage = "置顶失败，稍后再试";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    backMessage = json.optString("message", "置顶失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, backMessage);
                }
            }
        });
    }


    /**
     * 拉取自定义语音列表
     */
    public static void fetchAudios(ResultCallback2<List<QuickMsgInfo>> callback) {
        // The map is passed empty; this request carries no parameters.
        HashMap<String, String> map = new HashMap<>();
        HttpHelper.request(ApiUrls.customVoicesListUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        List<QuickMsgInfo> list = new ArrayList<>();
                        JSONArray array = json.optJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // A non-object element yields a null node, and the optString call
                                // on it throws. The catch then fails the whole fetch, and the
                                // cached list is kept.
                                JSONObject node = array.optJSONObject(i);
                                QuickMsgInfo audioMessage = new QuickMsgInfo();
                                audioMessage.setId(node.optString("id"));
                                audioMessage.setAudioUrl(node.optString("url"));
                                // Duration is stored as the text the server sent.
                                audioMessage.setAudioDuration(node.optString("time"));
                                audioMessage.setAudioRemark(node.optString("words"));
                                // Review status is copied as text and not interpreted here.
                                audioMessage.setAudioExamineStatus(node.optString("check"));
                                list.add(audioMessage);
                            }
                        }
                        // The server's list is the whole list, so an empty one empties the cached
                        // audio list too.
                        WordManager.getInstance().setAudioList(list);
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The failure message is empty, unlike the add, delete, sort and update calls,
                // which pass the server's message or a default.
                if (callback != null) {
                    callback.onFailure(-1, "");
                }
            }
        });
    }


    /**
     * 添加自定义语音
     */
    public static void addAudio(String audioUrl, int audioDuration, String remark, ResultCallback2<QuickMsgInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("url", audioUrl);
        // The integer duration is sent as its decimal text, for example 15 becomes "15".
        map.put("time", String.valueOf(audioDuration));
        map.put("words", remark);
        HttpHelper.request(ApiUrls.addCustomVoiceUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                String backMessage = "添加失败，稍后再试";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    // Fetched before the code check; optJSONObject returns null when data is
                    // missing.
                    JSONObject data = json.optJSONObject("data");
                    backMessage = json.optString("message", "添加失败，稍后再试");
                    if ("0".equals(code)) {
                        QuickMsgInfo audioMessage = new QuickMsgInfo();
                        // With code "0" but no data object, this dereference throws, and the catch
                        // reports onFailure carrying the server's message.
                        audioMessage.setId(data.optString("id"));
                        audioMessage.setAudioUrl(data.optString("url"));
                        audioMessage.setAudioDuration(data.optString("time"));
                        audioMessage.setAudioRemark(data.optString("words"));
                        audioMessage.setAudioExamineStatus(data.optString("check"));
                        if (callback != null) {
                            // The new entry goes only to the callback; audioList stays as it was
                            // until fetchAudios runs.
                            callback.onSuccess(audioMessage);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, backMessage);
                }
            }
        });
    }


    /**
     * 删除自定义语音
     */
    public static void deleteAudio(String id, ResultCallback2<Boolean> callback) {
        Map<String, String> map = new HashMap<>();
        // Voice clips are deleted by id, unlike phrases, which are deleted by text.
        map.put("id", id);
        HttpHelper.request(ApiUrls.customVoiceDelUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                String backMessage = "删除失败，稍后再试";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    backMessage = json.optString("message", "删除失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, backMessage);
                }
            }
        });
    }


    /**
     * 排序自定义语音
     */
    public static void sortAudio(String content, ResultCallback2<Boolean> callback) {
        Map<String, String> map = new HashMap<>();
        // The caller's string is sent as given under content, with no checking here.
        map.put("content", content);
        HttpHelper.request(ApiUrls.customVoiceSortUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                String backMessage = "排序失败，稍后再试";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    backMessage = json.optString("message", "排序失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, backMessage);
                }
            }
        });
    }

    /**
     * 修改自定义语音
     */
    public static void updateAudio(String voiceId, String content, ResultCallback2<Boolean> callback) {
        Map<String, String> map = new HashMap<>();
        // Sends the clip id with the new remark under words; URL and duration are not sent.
        map.put("id", voiceId);
        map.put("words", content);
        HttpHelper.request(ApiUrls.customVoiceUpdateUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                String backMessage = "修改失败，稍后再试";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    backMessage = json.optString("message", "修改失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, backMessage);
                }
            }
        });
    }


    /**
     * 按数量拉取词语列表
     */
    public static void fetchWordsLimit(int limit, ResultCallback2<List<String>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(limit));
        // Uses the voice topic endpoint, not the phrase list endpoint, and sends the caller's
        // limit as text.
        HttpHelper.request(ApiUrls.customVoiceTopicUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        // The data value is taken as JSON text through optString and handed to
                        // JsonUtils.fromJsonList; the result is not cached.
                        List<String> list = JsonUtils.fromJsonList(json.optString("data"), String.class);
                        if (callback != null) {
                            // Whatever fromJsonList returns is passed on unchanged.
                            callback.onSuccess(list);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, "");
                }
            }
        });
    }

    /**
     * 拉取常用项列表（文字与语音）
     */
    public static void fetchItems(ResultCallback2<List<QuickMsgInfo>> callback) {
        HashMap<String, String> map = new HashMap<>();
        HttpHelper.request(ApiUrls.customVoiceTopMesUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        List<QuickMsgInfo> list = new ArrayList<>();
                        JSONArray array = json.optJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // A non-object element makes node null, and the whole fetch fails,
                                // as in fetchAudios.
                                JSONObject node = array.optJSONObject(i);
                                QuickMsgInfo audioMessage = new QuickMsgInfo();
                                // type tells text entries from voice entries; its values are not
                                // checked here.
                                audioMessage.setType(node.optString("type"));
                                // words fills both the text and the audio remark, so the value is
                                // available through either field whatever the type.
                                audioMessage.setText(node.optString("words"));
                                audioMessage.setId(node.optString("id"));
                                audioMessage.setAudioUrl(node.optString("url"));
                                audioMessage.setAudioDuration(node.optString("time"));
                                audioMessage.setAudioRemark(node.optString("words"));
                                audioMessage.setAudioExamineStatus(node.optString("check"));
                                list.add(audioMessage);
                            }
                        }
                        // The server's list is the whole list, so an empty one empties the cached
                        // item list too.
                        WordManager.getInstance().setItemList(list);
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // As in fetchWords and fetchAudios, the message is empty and the cache is left
                    // unchanged.
                    callback.onFailure(-1, "");
                }
            }
        });
    }
}
