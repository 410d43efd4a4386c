package com.xm.xmcommon.constants;

/**
 * sp常量
 */
public class XMSpConstant {

    /**
     * 渠道归因是否成功上传的标识
     */
    public static final String SHARE_INSTALL_LOG_ALREADY_UPLOAD = "share_install_log_already_upload";

    /**
     * 邀请码标识
     */
    public static final String SHARE_INSTALL_INVITE_CODE = "share_install_invite_code";

    /**
     * 自定义数据
     */
    public static final String SHARE_INSTALL_CUSTOMER_DATA = "share_install_customer_data";

    /**
     * 批次id标识
     */
    public static final String SHARE_INSTALL_BATCHID = "share_install_batchid";

    /**
     * 渠道
     */
    public static final String SHARE_INSTALL_FROM = "share_install_from";

    /**
     * android id 标识
     */
    public static final String KEY_ANDROID_ID = "key_android_id";

    /**
     * gaid标识
     */
    public static final String KEY_GOOGLE_ADVERTISING_ID = "key_google_advertising_id";

    /**
     * 设备唯一字符串标识
     */
    public static final String KEY_DEVICE_UID = "key_device_uid";

    /**
     * 记录应用市场来源qid的信息
     */
    public static final String KEY_APP_MARKET_REFERRER_QID_INFO = "key_app_market_referrer_qid_info";

    /**
     * 记录上次上报清除数据的qid值
     */
    public static final String KEY_CLEAN_QID = "key_clean_qid";

    /**
     * 应用是否是首次启动的标识
     */
    public static final String KEY_IS_APP_FIRST_OPEN = "key_is_app_first_open";

    /**
     * 执行src_qid更新之后最新的src_qid对应的时间信息
     */
    public static final String KEY_SRC_QID_LATS_UPDATE_TIME = "key_src_qid_last_update_time";

    /**
     * 最新的src_qid信息
     */
    public static final String KEY_SRC_QID_CACHE = "key_src_qid_cache";

    /**
     * 记录请求参数中存储了正确的应用市场来源的qid的次数
     */
    public static final String KEY_SRC_QID_FETCH_TIMES_INFO = "key_src_qid_fetch_times_info";

    /**
     * 本地缓存定位信息的存储key
     */
    public static final String KEY_CURRENT_CACHE_LOCATION_INFO = "key_current_cache_location_info";

    /**
     * 缓存归因所对应的信息
     */
    public static final String KEY_HAS_SET_ATTRIBUTION_INFO = "key_has_set_attribution_info";

    /**
     * 定位经纬度信息
     */
    public static final String KEY_LOCATION_LAT_LNG_INFO = "key_location_lat_lng_info";

    /**
     * host 集合配置
     */
    public static final String HOST_LINK_LIST_CONFIG = "host_link_list_config";

    /**
     * 上次采集所有应用信息的时间缓存
     */
    public static final String KEY_LAST_COLLECT_ALL_APP_TIME = "key_last_collect_all_app_time";

    /**
     * 当前手机上所有应用信息map
     */
    public static final String KEY_ALL_APP_NAME_MAP = "key_all_app_name_map";

    /**
     * 当前手机上所有应用信息 list
     */
    public static final String KEY_ALL_APP_NAME_LIST = "key_all_app_name_list";

    /**
     * 应用安装日期
     */
    public static final String KEY_INSTALL_DATE = "key_install_date";

    /**
     * 上次更新或者第一次安装应用的时间
     */
    public static final String KEY_APP_LAST_INSTALL_TIME = "key_app_last_install_time";

    /**
     * OAID是否通过额外方式获取的标识
     */
    public static final String KEY_OAID_GET_BY_EXTRA_FUNCTION = "key_oaid_get_by_extra_function";

    /**
     * AAID
     */
    public static final String KEY_AAID = "key_aaid";

    /**
     * OAID
     */
    public static final String KEY_OAID = "key_oaid";

    /**
     * IMEI
     */
    public static final String KEY_IME = "key_ime";

    /**
     * IMEI WITH SLOTINDEX
     */
    public static final String KEY_IME_WITH_SLOT_INDEX = "key_ime_with_slot_index_";
}
