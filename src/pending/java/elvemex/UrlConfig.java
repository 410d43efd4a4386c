package elvemex;

import android.content.Context;
import android.content.res.Resources;

/**
 * URL保存配置
 */
public class UrlConfig {

    /**
     * Shared by buildTestUrl and buildProdUrl and cleared before each build, so nothing from the
     * previous URL carries over. Clear, append and toString are separate calls, so a build assumes
     * no other thread uses the buffer at the same time.
     */
    private static StringBuffer urlBuffer = new StringBuffer();

    // h5链接配置
    public static String aboutUsUrl;
    public static String collectionUrl;
    public static String sdkUrl;
    public static String appUrl;
    public static String h5TaskUrl;
    public static String h5CpUrl;
    public static String reportUrl;
    public static String cpUrl;
    public static String socketUrl;

    public static String payH5Url;

    public static String wealthH5Url;
    public static String childUrl;

    public static String inviteFriendUrl;
    public static String giftGoldUrl;
    public static String privacyPolicyUrl;
    public static String dataCenterUrl;
    public static String dataDecorateUrl;
    public static String cpListUrl;
    public static String familyUrl;
    public static String security_h5_url;
    public static String serviceAndPrivacyUrl;

    public static String familyPkListUrl;
    public static String familyPkUrl;
    public static String intimacyUrl;
    public static String giftWallUrl;
    public static String ktvRulesUrl;
    public static String roomRecommendUrl;
    public static String roomStyleUrl;
    public static String airdropsRuleUrl; //空投
    public static String cpInterestUrl;
    public static String familyRulesUrl;
    public static String accountIncomeUrl;
    public static String accountPayUrl;
    public static String accountHelpUrl;
    public static String accountCancellationUrl;

    public static String serviceAgreementUrl;

    public static String indexTaskUrl;
    public static String roomGameUrl;
    public static String giftEggsUrl;

    public static String securityUrl;


    // 接口配置
    public static String applistLogUrl;
    public static String typeUpVersionUrl;
    public static String racketRecordUrl;
    public static String srcGiftUrl;
    public static String javaUserUrl;
    public static String liveRoomUrl;
    public static String shumeiCheckUrl;
    public static String loginUrl;
    public static String pollingUrl;
    public static String cdnUploadUrl;
    public static String javaLogUrl;

    public static String cloudIcUrl;
    public static String digHolesUrl;
    public static String pushUrl;
    public static String txUrl;
    public static String indexUrl;
    public static String randomHostUrl;

    /**
     * Fills every URL field from string resources. Run this before reading any of the fields.
     */
    public static void loadUrls(Context context, boolean test) {

        Resources resources = context.getResources();

        // Production values are always loaded first. The test pass then overwrites only the fields
        // it lists, so anything it skips keeps its production value. serviceAndPrivacyUrl is one
        // such field.
        loadProdUrls(resources);
        if (test) {
            loadTestUrls(resources);
        }
        // Runs after both passes, so anything it reads from these fields sees the final values for
        // the chosen mode.
        ApiUrls.initUrls(test);
    }

    /**
     * H5 pages are resolved from full URLs stored in resources. API endpoints are built from host
     * and path prefixes via buildProdUrl.
     */
    private static void loadProdUrls(Resources resources) {
        serviceAgreementUrl = resolveUrl(resources.getString(AppRes.StringIds.service_agreement_h5_url));
        privacyPolicyUrl = resolveUrl(resources.getString(AppRes.StringIds.privacy_policy_h5_url));
        serviceAndPrivacyUrl = resolveUrl(resources.getString(AppRes.StringIds.service_and_privacy_h5_url));
        aboutUsUrl = resolveUrl(resources.getString(AppRes.StringIds.about_us_h5_url));
        accountCancellationUrl = resolveUrl(resources.getString(AppRes.StringIds.account_cancellation_h5_url));
        accountIncomeUrl = resolveUrl(resources.getString(AppRes.StringIds.account_income_h5_url));
        accountPayUrl = resolveUrl(resources.getString(AppRes.StringIds.account_pay_h5_url));
        accountHelpUrl = resolveUrl(resources.getString(AppRes.StringIds.account_help_h5_url));
        collectionUrl = resolveUrl(resources.getString(AppRes.StringIds.collection_url));
        sdkUrl = resolveUrl(resources.getString(AppRes.StringIds.sdk_url));
        appUrl = resolveUrl(resources.getString(AppRes.StringIds.app_url));
        h5TaskUrl = resolveUrl(resources.getString(AppRes.StringIds.h5_task_url));
        h5CpUrl = resolveUrl(resources.getString(AppRes.StringIds.h5_cp_url));
        reportUrl = resolveUrl(resources.getString(AppRes.StringIds.report_url));
        childUrl = resolveUrl(resources.getString(AppRes.StringIds.child_url));
        payH5Url = resolveUrl(resources.getString(AppRes.StringIds.pay_h5_url));
        inviteFriendUrl = resolveUrl(resources.getString(AppRes.StringIds.invite_friend_h5_url));
        giftGoldUrl = resolveUrl(resources.getString(AppRes.StringIds.gift_gold_h5_url));
        giftEggsUrl = resolveUrl(resources.getString(AppRes.StringIds.gift_eggs_h5_url));
        dataCenterUrl = resolveUrl(resources.getString(AppRes.StringIds.data_center_url));
        dataDecorateUrl = resolveUrl(resources.getString(AppRes.StringIds.data_decorate_url));
        cpListUrl = resolveUrl(resources.getString(AppRes.StringIds.cp_list_url));
        familyPkListUrl = resolveUrl(resources.getString(AppRes.StringIds.family_pk_list_url));
        familyPkUrl = resolveUrl(resources.getString(AppRes.StringIds.family_pk_url));
        intimacyUrl = resolveUrl(resources.getString(AppRes.StringIds.intimacy_h5_url));
        giftWallUrl = resolveUrl(resources.getString(AppRes.StringIds.gift_wall_h5_url));
        wealthH5Url = resolveUrl(resources.getString(AppRes.StringIds.wealth_h5_url));
        ktvRulesUrl = resolveUrl(resources.getString(AppRes.StringIds.ktv_rules_h5_url));
        airdropsRuleUrl = resolveUrl(resources.getString(AppRes.StringIds.airdrops_rule_h5_url));
        cpInterestUrl = resolveUrl(resources.getString(AppRes.StringIds.cp_interest_h5_url));
        securityUrl = resolveUrl(resources.getString(AppRes.StringIds.security_h5_url));
        familyRulesUrl = resolveUrl(resources.getString(AppRes.StringIds.family_rules_h5_url));
        // From here on, resources hold only a prefix without a scheme. The same resource ids are
        // reused by the test pass.
        applistLogUrl = buildProdUrl(resources.getString(AppRes.StringIds.applist_log_url));
        loginUrl = buildProdUrl(resources.getString(AppRes.StringIds.login_url));
        typeUpVersionUrl = buildProdUrl(resources.getString(AppRes.StringIds.type_up_version_url));
        pollingUrl = buildProdUrl(resources.getString(AppRes.StringIds.polling_url));
        javaUserUrl = buildProdUrl(resources.getString(AppRes.StringIds.java_user_url));
        cdnUploadUrl = buildProdUrl(resources.getString(AppRes.StringIds.cdn_upload_url));
        shumeiCheckUrl = buildProdUrl(resources.getString(AppRes.StringIds.shumei_check_url));
        srcGiftUrl = buildProdUrl(resources.getString(AppRes.StringIds.src_gift_url));
        liveRoomUrl = buildProdUrl(resources.getString(AppRes.StringIds.live_room_url));
        javaLogUrl = buildProdUrl(resources.getString(AppRes.StringIds.java_log_url));
        cloudIcUrl = buildProdUrl(resources.getString(AppRes.StringIds.cloud_ic_url));
        pushUrl = buildProdUrl(resources.getString(AppRes.StringIds.push_url));
        txUrl = buildProdUrl(resources.getString(AppRes.StringIds.tx_url));
        indexUrl = buildProdUrl(resources.getString(AppRes.StringIds.index_url));
        cpUrl = buildProdUrl(resources.getString(AppRes.StringIds.cp_url));
        // The resource id is spelled sokect_url.
        socketUrl = buildProdUrl(resources.getString(AppRes.StringIds.sokect_url));
        familyUrl = buildProdUrl(resources.getString(AppRes.StringIds.family_url));
        roomRecommendUrl = buildProdUrl(resources.getString(AppRes.StringIds.room_recommend_url));
        indexTaskUrl = buildProdUrl(resources.getString(AppRes.StringIds.index_task_url));
        randomHostUrl = buildProdUrl(resources.getString(AppRes.StringIds.random_host_url));
        roomStyleUrl = buildProdUrl(resources.getString(AppRes.StringIds.room_style_url));
        roomGameUrl = buildProdUrl(resources.getString(AppRes.StringIds.room_game_url));
    }

    /**
     * H5 pages use separate resources with a _test suffix. API endpoints reuse the production
     * prefixes and differ only in scheme and the "test-" host prefix.
     */
    private static void loadTestUrls(Resources resources) {
        serviceAgreementUrl = resolveUrl(resources.getString(AppRes.StringIds.service_agreement_h5_url_test));
        privacyPolicyUrl = resolveUrl(resources.getString(AppRes.StringIds.privacy_policy_h5_url_test));
        aboutUsUrl = resolveUrl(resources.getString(AppRes.StringIds.about_us_h5_url_test));
        accountCancellationUrl = resolveUrl(resources.getString(AppRes.StringIds.account_cancellation_h5_url_test));
        accountIncomeUrl = resolveUrl(resources.getString(AppRes.StringIds.account_income_h5_url_test));
        accountPayUrl = resolveUrl(resources.getString(AppRes.StringIds.account_pay_h5_url_test));
        accountHelpUrl = resolveUrl(resources.getString(AppRes.StringIds.account_help_h5_url_test));
        collectionUrl = resolveUrl(resources.getString(AppRes.StringIds.collection_url_test));
        sdkUrl = resolveUrl(resources.getString(AppRes.StringIds.sdk_url_test));
        appUrl = resolveUrl(resources.getString(AppRes.StringIds.app_url_test));
        h5TaskUrl = resolveUrl(resources.getString(AppRes.StringIds.h5_task_url_test));
        h5CpUrl = resolveUrl(resources.getString(AppRes.StringIds.h5_cp_url_test));
        reportUrl = resolveUrl(resources.getString(AppRes.StringIds.report_url_test));
        childUrl = resolveUrl(resources.getString(AppRes.StringIds.child_url_test));
        payH5Url = resolveUrl(resources.getString(AppRes.StringIds.pay_h5_url_test));
        inviteFriendUrl = resolveUrl(resources.getString(AppRes.StringIds.invite_friend_h5_url_test));
        giftGoldUrl = resolveUrl(resources.getString(AppRes.StringIds.gift_gold_h5_url_test));
        giftEggsUrl = resolveUrl(resources.getString(AppRes.StringIds.gift_eggs_h5_url_test));
        dataCenterUrl = resolveUrl(resources.getString(AppRes.StringIds.data_center_url_test));
        dataDecorateUrl = resolveUrl(resources.getString(AppRes.StringIds.data_decorate_url_test));
        cpListUrl = resolveUrl(resources.getString(AppRes.StringIds.cp_list_url_test));
        familyPkListUrl = resolveUrl(resources.getString(AppRes.StringIds.family_pk_list_url_test));
        familyPkUrl = resolveUrl(resources.getString(AppRes.StringIds.family_pk_url_test));
        intimacyUrl = resolveUrl(resources.getString(AppRes.StringIds.intimacy_h5_url_test));
        giftWallUrl = resolveUrl(resources.getString(AppRes.StringIds.gift_wall_h5_url_test));
        wealthH5Url = resolveUrl(resources.getString(AppRes.StringIds.wealth_h5_url_test));
        ktvRulesUrl = resolveUrl(resources.getString(AppRes.StringIds.ktv_rules_h5_url_test));
        airdropsRuleUrl = resolveUrl(resources.getString(AppRes.StringIds.airdrops_rule_h5_url_test));
        cpInterestUrl = resolveUrl(resources.getString(AppRes.StringIds.cp_interest_h5_url_test));
        securityUrl = resolveUrl(resources.getString(AppRes.StringIds.security_h5_url_test));
        familyRulesUrl = resolveUrl(resources.getString(AppRes.StringIds.family_rules_h5_url_test));
        applistLogUrl = buildTestUrl(resources.getString(AppRes.StringIds.applist_log_url));
        loginUrl = buildTestUrl(resources.getString(AppRes.StringIds.login_url));
        typeUpVersionUrl = buildTestUrl(resources.getString(AppRes.StringIds.type_up_version_url));
        pollingUrl = buildTestUrl(resources.getString(AppRes.StringIds.polling_url));
        javaUserUrl = buildTestUrl(resources.getString(AppRes.StringIds.java_user_url));
        cdnUploadUrl = buildTestUrl(resources.getString(AppRes.StringIds.cdn_upload_url));
        shumeiCheckUrl = buildTestUrl(resources.getString(AppRes.StringIds.shumei_check_url));
        srcGiftUrl = buildTestUrl(resources.getString(AppRes.StringIds.src_gift_url));
        liveRoomUrl = buildTestUrl(resources.getString(AppRes.StringIds.live_room_url));
        javaLogUrl = buildTestUrl(resources.getString(AppRes.StringIds.java_log_url));
        cloudIcUrl = buildTestUrl(resources.getString(AppRes.StringIds.cloud_ic_url));
        pushUrl = buildTestUrl(resources.getString(AppRes.StringIds.push_url));
        txUrl = buildTestUrl(resources.getString(AppRes.StringIds.tx_url));
        indexUrl = buildTestUrl(resources.getString(AppRes.StringIds.index_url));
        cpUrl = buildTestUrl(resources.getString(AppRes.StringIds.cp_url));
        socketUrl = buildTestUrl(resources.getString(AppRes.StringIds.sokect_url));
        familyUrl = buildTestUrl(resources.getString(AppRes.StringIds.family_url));
        roomRecommendUrl = buildTestUrl(resources.getString(AppRes.StringIds.room_recommend_url));
        indexTaskUrl = buildTestUrl(resources.getString(AppRes.StringIds.index_task_url));
        randomHostUrl = buildTestUrl(resources.getString(AppRes.StringIds.random_host_url));
        roomStyleUrl = buildTestUrl(resources.getString(AppRes.StringIds.room_style_url));
        roomGameUrl = buildTestUrl(resources.getString(AppRes.StringIds.room_game_url));
    }

    /**
     * The URL is resolved as stored, with no trailing slash added or removed.
     */
    private static String resolveUrl(String originUrl) {
        return UrlResolver.getInstance().resolve(originUrl);
    }

    private static String resolveTrimmed(String originUrl) {
        String resolved = UrlResolver.getInstance().resolve(originUrl + "/");
        if (resolved != null && resolved.endsWith("/")) {
            return resolved.substring(0, resolved.length() - 1);
        }
        return resolved;
    }

    private static String buildTestUrl(String prefix) {
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("http://test-");
        urlBuffer.append(prefix);
        return resolveTrimmed(urlBuffer.toString());
    }

    private static String buildProdUrl(String prefix) {
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("https://");
        urlBuffer.append(prefix);
        return resolveTrimmed(urlBuffer.toString());
    }
}
