/*
 * Keeps in-memory maps of gifts keyed by gift id, with big gifts also held in a second map, and
 * records which animation URLs have downloaded. Gift data comes from the stored JSON (loadGiftMap,
 * reloadGifts) or from callers (cacheGift, cacheAllGifts, cacheGiftMap). cacheBigGifts compares a
 * server list with the stored list on a background executor. It calls downloadGift for entries
 * whose file is missing or whose version timestamp differs. A successful download adds the URL to
 * svgaGifts, and a failure or cancel removes it. The maps are ConcurrentHashMaps and are written
 * from executor tasks, download callbacks and callers' threads.
 */
package elvemex;

import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 礼物缓存管理
 * 用于管理所有礼物和大礼物的缓存
 */
public class GiftCache {
    /**
     * Holder idiom: INSTANCE is created when getInstance first touches InstanceHolder, and class
     * initialization guarantees that happens once.
     */
    private static final class InstanceHolder {
        static final GiftCache INSTANCE = new GiftCache();
    }

    public static GiftCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 所有礼物缓存 Map<GiftId, GiftItem4>
    private final ConcurrentHashMap<String, GiftItem4> allGifts = new ConcurrentHashMap<>();

    // 大礼物缓存 Map<GiftId, GiftItem4>
    private final ConcurrentHashMap<String, GiftItem4> bigGifts = new ConcurrentHashMap<>();

    // 礼物动画下载缓存 Map<specialIcon, GiftItem4>
    private final ConcurrentHashMap<String, GiftItem4> svgaGifts = new ConcurrentHashMap<>();

    /**
     * 获取大礼物缓存
     */
    public ConcurrentHashMap<String, GiftItem4> getBigGifts() {
        // Returns the live map itself, so changes made by the caller alter the cache.
        return bigGifts;
    }

    /**
     * 缓存大礼物动画
     * 1. 本地没有礼物数据时，下载所有大礼物
     * 2. 动画文件已存在且版本号未变化时，不重新下载，并移出下载记录
     * 3. 动画文件不存在或版本号变化时，重新下载
     */
    public void cacheBigGifts(List<GiftItem4> bigGiftList) {
        if (bigGiftList == null) {
            return;
        }

        // The stored list is read and parsed on the calling thread before the task is queued, and
        // the task then works on this snapshot.
        Map<String, GiftItem4> dataMap = loadGiftMap();

        ExecutorHolder.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int size = bigGiftList.size();
                    int cacheSize = dataMap != null ? dataMap.size() : 0;

                    // A non-empty stored list means each server gift is compared with it; a null
                    // or empty one means every valid big gift is downloaded.
                    if (cacheSize > 0) {
                        // Memory maps are filled from the stored list only while allGifts is still
                        // empty, so a populated cache is left as it is.
                        if (isCacheEmpty()) {
                            cacheGiftMap(dataMap);
                        }

                        for (int i = 0; i < size; i++) {
                            GiftItem4 serverGift = bigGiftList.get(i);
                            if (!serverGift.isBigGift()) {
                                continue;
                            }

                            // 忽略非法数据
                            if (isInvalidGift(serverGift)) {
                                continue;
                            }

                            if (StringHelper.isEmptyOrNull(serverGift.getGiftId()) && StringHelper.isEmptyOrNull(serverGift.getGiftId())) {
                                continue;
                            }

                            // A gift new on the server gives null here; isGiftCached(null) is
                            // false, so the || downloads it before getVersionTimestamp could be
                            // called on null.
                            GiftItem4 cachedGift = dataMap.get(serverGift.getGiftId());

                            // [情况3] 文件未缓存或版本变更，需要创建/下载
                            if (!isGiftCached(cachedGift) || isVersionChanged(serverGift.getVersionTimestamp(), cachedGift.getVersionTimestamp())) {
                                downloadGift(serverGift);
                                continue;
                            }

                            // For an up-to-date gift the URL is dropped from svgaGifts, so a later
                            // downloadGift call with this URL no longer skips it.
                            if (isSvgaCached(serverGift.getSpecialIcon())) {
                                svgaGifts.remove(serverGift.getSpecialIcon());
                            }
                        }
                    } else {
                        // 首次加载
                        for (int i = 0; i < size; i++) {
                            GiftItem4 serverGift = bigGiftList.get(i);
                            // This branch also checks isInvalidGift, so a gift with an empty
                            // animation URL is not passed to downloadGift here.
                            if (serverGift.isBigGift() && !isInvalidGift(serverGift)) {
                                downloadGift(serverGift);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends processing of the rest of the list and is only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载礼物文件
     */
    public void downloadGift(final GiftItem4 gift) {
        // Skipped when the URL is already in svgaGifts; a null URL makes
        // ConcurrentHashMap.containsKey throw NullPointerException.
        if (!isSvgaCached(gift.getSpecialIcon())) {
            String dir = GiftHelper.getGiftDir();
            String name = gift.getGiftId();
            // This path has no extension, so it differs from saveFile. For id 12 it removes
            // "<dir>/gift_12" and saves to "<dir>/gift_12.svga" or ".mp4".
            String dstPath = dir + File.separator + "gift_" + name;
            if (!TextUtils.isEmpty(dstPath) && new File(dstPath).exists()) {
                StorageUtils.deleteRecursively(new File(dstPath));
            }

            // The extension is chosen by isMP4 and must match the name isGiftCached builds, or a
            // downloaded file would look missing.
            File saveFile = new File(dir, "gift_" + name + (gift.isMP4() ? ".mp4" : ".svga"));

            FileTaskLauncher.download(gift.getSpecialIcon(), saveFile, new DownloadCallback2() {
                @Override
                public void onSuccess() {
                    // Keyed by URL, not gift id, so gifts sharing one URL share one entry.
                    svgaGifts.put(gift.getSpecialIcon(), gift);
                }

                @Override
                public void onFailure() {
                    // Both failure and cancel clear the URL so a later downloadGift retries it.
                    if (isSvgaCached(gift.getSpecialIcon())) {
                        svgaGifts.remove(gift.getSpecialIcon());
                    }
                }

                @Override
                public void onCancel() {
                    if (isSvgaCached(gift.getSpecialIcon())) {
                        svgaGifts.remove(gift.getSpecialIcon());
                    }
                }
            });
        }
    }

    /**
     * 查询svga缓存
     */
    public boolean isSvgaCached(String specialIcon) {
        return svgaGifts.containsKey(specialIcon);
    }

    private boolean isInvalidGift(GiftItem4 gift) {
        // TextUtils.isEmpty is true for both null and "", so either URL makes the gift invalid.
        return gift == null || TextUtils.isEmpty(gift.getSpecialIcon());
    }


    /**
     * 礼物动画文件缓存状态
     */
    public boolean isGiftCached(GiftItem4 gift) {
        // 1. 参数校验
        if (gift == null) {
            return false;
        }

        // 2. 构造本地文件对象
        String dir = GiftHelper.getGiftDir();
        String name = gift.getGiftId();
        File dstFile = new File(dir + File.separator + "gift_" + name + (gift.isMP4() ? ".mp4" : ".svga"));

        // 3. 只需判断文件是否存在，存在就认为已缓存
        return dstFile.exists();
    }

    /**
     * 重新加载礼物缓存
     */
    public void reloadGifts() {
        // Runs on the executor, so this method returns before the maps are filled.
        ExecutorHolder.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String json = GiftDataStore.getInstance().getGiftListJson();
                List<GiftItem4> allList = null;
                if (!StringHelper.isEmptyOrNull(json)) {
                    allList = JsonUtils.parseList(json, GiftItem4.class);
                }
                // A null list, for example when no JSON is stored, is ignored by cacheAllGifts.
                cacheAllGifts(allList);
            }
        });
    }

    /**
     * 缓存全部礼物数据到allGifts
     * 同时按大小定义缓存大礼物数据
     */
    public void cacheGiftMap(Map<String, GiftItem4> giftMap) {
        if (giftMap == null || giftMap.size() == 0) {
            return;
        }
        // Null values are skipped; put replaces an existing entry with the same id.
        Iterator<String> iterator = giftMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            GiftItem4 gift = giftMap.get(key);
            if (gift == null) {
                continue;
            }

            allGifts.put(key, gift);
            if (gift.isBigGift()) {
                bigGifts.put(key, gift);
            }
        }
    }

    /**
     * 缓存全部礼物数据到allGifts
     * 同时按大小定义缓存大礼物数据
     */
    public void cacheAllGifts(List<GiftItem4> giftList) {
        if (giftList == null || giftList.size() == 0) {
            return;
        }

        int size = giftList.size();
        for (int i = 0; i < size; i++) {
            GiftItem4 gift = giftList.get(i);
            // When ids repeat in the list, the later entry wins in both maps.
            String id = gift.getGiftId();
            allGifts.put(id, gift);
            if (gift.isBigGift()) {
                bigGifts.put(id, gift);
            }
        }
    }

    /**
     * 缓存一个礼物到缓存中
     *
     * @param gift 需要缓存的礼物对象
     */
    public void cacheGift(GiftItem4 gift) {
        if (gift == null) {
            return;
        }

        // 1. 缓存到全部礼物缓存中（使用GiftId作为key）
        allGifts.put(gift.getGiftId(), gift);

        // 2. 缓存到大礼物缓存中（使用GiftId作为key）
        if (gift.isBigGift()) {
            bigGifts.put(gift.getGiftId(), gift);
        }
    }

    /**
     * 查询缓存是否为空
     *
     * @return true表示缓存为空，false表示缓存不为空
     */
    private boolean isCacheEmpty() {
        return allGifts.size() == 0;
    }

    /**
     * 根据礼物ID获取礼物对象
     *
     * @param giftId 礼物ID
     * @return GiftItem4对象，如果不存在返回null
     */
    public GiftItem4 getGift(String giftId) {
        // The reload is asynchronous and is not awaited, so this call can return null even for an
        // id that is in the stored list.
        if (allGifts.isEmpty()) {
            reloadGifts();
        }

        if (allGifts.containsKey(giftId)) {
            return allGifts.get(giftId);
        }

        return null;
    }

    public Map<String, GiftItem4> loadGiftMap() {
        String json = GiftDataStore.getInstance().getGiftListJson();

        // Returns null rather than an empty map; cacheBigGifts treats null and empty alike as a
        // first load.
        if (StringHelper.isEmptyOrNull(json)) {
            return null;
        }
        List<GiftItem4> dataList = JsonUtils.parseList(json, GiftItem4.class);
        if (dataList.size() == 0) {
            return null;
        }

        // Keyed by gift id, so a later duplicate id replaces the earlier one.
        Map<String, GiftItem4> dataMap = new ConcurrentHashMap<>();
        for (GiftItem4 gift : dataList) {
            if (gift != null) {
                dataMap.put(gift.getGiftId(), gift);
            }
        }

        return dataMap;
    }

    /**
     * 判断版本号是否发生变化
     */
    private boolean isVersionChanged(long serverVersion, long cachedVersion) {
        // Any difference counts, including an older server timestamp.
        return serverVersion != cachedVersion;
    }
}
