/*
 * Static helpers that turn gift JSON into GiftItem4 objects and locate gift animation files on
 * disk. parseGift fills in the object the gift cache returns for the id, or a new one, and resets
 * package and cp fields when their blocks are absent. parseGiftDetail always builds a fresh
 * object, also reads components, tag, banner and version, and leaves absent blocks at the object's
 * defaults. getGiftFilePath places one file per gift under the directory chosen by getGiftDir.
 */
package elvemex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftHelper {

     public static GiftItem4 parseGift(JSONObject json){
        GiftItem4 gift = null;
        String gift_id = json.optString("gift_id");
        // Reusing the cached object keeps fields this method does not set, such as the animation
        // sound or version, as the cached copy had them.
        gift = getGiftFromCache(gift_id);
        if(gift == null){
            gift = new GiftItem4();
            gift.setGiftId(gift_id);
        }
        gift.setGiftName(json.optString("item_name"));
        gift.setGiftLevel(json.optString("gift_level"));
        gift.setStaticIcon(json.optString("static_icon"));
        gift.setSpecialIcon(json.optString("special_icon"));
        gift.setIsAnimation(json.optString("is_animation"));
        gift.setIsNew(json.optString("is_new"));//是否新品
        gift.setTextPrice(json.optString("text_price"));
        gift.setTextRemark(json.optString("text_remark"));
         JSONObject packageObject = json.optJSONObject("package");
         // Because the object may come from the cache, absent package and cp blocks are reset to 0
         // and empty strings rather than left with earlier values.
         if(packageObject != null){
             gift.setIsPackage(packageObject.optInt("is_package"));
             gift.setPackageNum(packageObject.optInt("num"));
             gift.setPackageExpireValue(packageObject.optString("expire_value"));
         }else{
             gift.setIsPackage(0);
             gift.setPackageNum(0);
             gift.setPackageExpireValue("");
         }
         JSONObject cpObject = json.optJSONObject("cp_gift");
         if(cpObject != null){
             gift.setCpText(cpObject.optString("text"));
             gift.setCpPer(cpObject.optString("per"));
             gift.setCpProgress(cpObject.optString("progress"));
             gift.setCpReserve(cpObject.optString("reserve"));
             gift.setCpNum(cpObject.optInt("num"));
         }else{
             gift.setCpText("");
             gift.setCpPer("");
             gift.setCpProgress("");
             gift.setCpReserve("");
             gift.setCpNum(0);
         }
        return gift;
    }

     /**
      * Unlike parseGift, this ignores the cache and starts from a new object each time.
      */
     public static GiftItem4 parseGiftDetail(JSONObject json){
	    GiftItem4 gift = new GiftItem4();

	    gift.setGiftId(json.optString("gift_id"));
	    gift.setGiftName(json.optString("item_name"));
        gift.setGiftLevel(json.optString("gift_level"));
        gift.setStaticIcon(json.optString("static_icon"));
        gift.setSpecialIcon(json.optString("special_icon"));
        gift.setAnimationBgm(json.optString("animation_bgm"));
        gift.setIsAnimation(json.optString("is_animation")); //是否有动画
        gift.setIsNew(json.optString("is_new"));
        gift.setIsNewExpire(json.optString("is_new_expire"));
        gift.setTextPrice(json.optString("text_price"));
        gift.setTextRemark(json.optString("text_remark"));

        JSONObject giftComponentsObj = json.optJSONObject("gift_components");
        // The list is set even when gift_components is missing, so a gift built here always
        // carries a list, possibly empty.
        List<GiftComponent> componentList = new ArrayList<>();
        if(giftComponentsObj != null){
            gift.setIsComponent(giftComponentsObj.optString("is_component"));
            gift.setIndexComponents(giftComponentsObj.optInt("index_components"));
            JSONArray arr = giftComponentsObj.optJSONArray("component_arr");
            if(arr != null){
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject subObj = arr.optJSONObject(i);
                    if(subObj != null){
                        GiftComponent component = new GiftComponent();
                        String id = subObj.optString("id");
                        String name = subObj.optString("name");
                        String num = subObj.optString("num");
                        // Only entries with both a name and a num are kept; the id may be empty.
                        // Example: one entry with name A and num 2 plus one with an empty name
                        // yields one component.
                        if(!StringHelper.isEmptyOrNull(name) && !StringHelper.isEmptyOrNull(num)){
                            component.setId(id);
                            component.setTitle(name);
                            component.setNum(num);
                            componentList.add(component);
                        }
                    }
                }
            }
        }
        gift.setGiftComponents(componentList);

        JSONObject giftTagObj = json.optJSONObject("gift_tag");
        if(giftTagObj != null){
            gift.setGiftTagText(giftTagObj.optString("gift_tag_text"));
            gift.setGiftTagColor(giftTagObj.optString("gift_tag_color"));
        }
        JSONObject giftBannerObj = json.optJSONObject("gift_banner");
        if(giftBannerObj != null){
            gift.setGiftBannerPic(giftBannerObj.optString("gift_banner_pic"));
            gift.setGiftBannerUrl(giftBannerObj.optString("gift_banner_url"));
        }
        // optLong gives 0 when version_timestamp is missing.
        gift.setVersionTimestamp(json.optLong("version_timestamp"));

        //包裹礼物
         JSONObject packageObject = json.optJSONObject("package");
         // With no else branch, an absent block leaves the new object's package and cp fields at
         // their defaults.
         if(packageObject != null){
             gift.setIsPackage(packageObject.optInt("is_package"));
             gift.setPackageNum(packageObject.optInt("num"));
             gift.setPackageExpireValue(packageObject.optString("expire_value"));
         }
     	 //cp礼物
         JSONObject cpObject = json.optJSONObject("cp_gift");
         if(cpObject != null){
             gift.setCpText(cpObject.optString("text"));
             gift.setCpPer(cpObject.optString("per"));
             gift.setCpProgress(cpObject.optString("progress"));
             gift.setCpReserve(cpObject.optString("reserve"));
             gift.setCpNum(cpObject.optInt("num"));
         }
        return gift;
    }

    // 缓存中读取礼物对象
    public static GiftItem4 getGiftFromCache(String giftId){
        return GiftCache.getInstance().getGift(giftId);
    }

    // 获取礼物目录
    public static String getGiftDir(){
        // Prefers the external app directory named gift when storage is mounted and that directory
        // exists; otherwise it uses, creating it if needed, a gift folder under the internal files
        // directory. Example: with external storage unmounted the result is the internal files
        // path followed by /gift.
        String root = AppContext.getInstance().getFilesDir() + File.separator + "gift";
        if(StorageUtils.isExternalStorageMounted()){
            File dir = AppContext.getInstance().getExternalFilesDir("gift");
            // getExternalFilesDir can return null, so both null and a missing directory fall back
            // to the internal path.
            if(dir != null && dir.exists()){
                root = dir.getAbsolutePath();
            }else{
                File filedir = new File(root);
                if(!filedir.exists()){
                    filedir.mkdirs();
                }
                root = filedir.getAbsolutePath();
            }
        }else{
            File dir = new File(root);
            if(!dir.exists()){
                dir.mkdirs();
            }
            root = dir.getAbsolutePath();
        }
        return root;
    }

    /**
     * Reads the icon from the cached copy of the gift, not from the argument, and returns an empty
     * string when the id is not cached.
     */
    public static String getStaticIconUrl(GiftItem4 gift){
        String url = "";
        String giftId = gift.getGiftId();
        GiftItem4 cachedGift = getGiftFromCache(giftId);
        if(cachedGift != null){
            url = cachedGift.getStaticIcon();
        }
        return url;
    }

    /**
     * 获取礼物文件路径
     */
    public static String getGiftFilePath(GiftItem4 gift){
        // Builds the path from the gift id and its format: id 12 that is MP4 gives gift_12.mp4 in
        // the gift directory, otherwise gift_12.svga. Each call runs getGiftDir, which may create
        // the directory.
        String giftId = gift.getGiftId();
        String type = gift.isMP4() ? ".mp4" : ".svga";
        return getGiftDir() + File.separator + "gift_"+giftId + type;
    }

}
