/*
 * Holds the app's web page and API addresses in static fields that loadUrls fills from string
 * resources. Production values are always loaded first; in test mode loadTestUrls then overwrites
 * the fields it names, H5 pages from separate _test resources and API addresses from the same
 * resources with a test- prefix. loadServerUrls then points every API host field and the /h5/ page
 * addresses at one server, and ApiUrls.initUrls runs last. These fields read null until loadUrls
 * has run, and each call replaces the values from the previous one.
 */
package elvemex;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * URL保存配置
 */
public class UrlConfig {

    /**
     * Single scratch buffer for buildTestUrl and buildProdUrl; each clears it before appending so
     * no earlier address carries over.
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
    /**
     * cpUrl and socketUrl, like familyUrl, roomRecommendUrl, roomStyleUrl, indexTaskUrl and
     * roomGameUrl declared among these H5 links, are built as API addresses through buildProdUrl
     * or buildTestUrl rather than resolveUrl.
     */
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
    /**
     * Assigned only by loadProdUrls, so in test mode it keeps its production value.
     */
    public static String serviceAndPrivacyUrl;

    public static String familyPkListUrl;
    public static String familyPkUrl;
    public static String intimacyUrl;
    public static String giftWallUrl;
    public static String ktvRulesUrl;
    public static String roomRecommendUrl;
    public static String roomStyleUrl;
    public static String airdropsRuleUrl; //空投
    public static String redPacketRuleUrl;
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
    /**
     * Each address in this block that a loader assigns comes from the same resource in both modes;
     * only the scheme and test- prefix placed in front differ.
     */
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

    // 接口域名与H5页面: all on the server that the api_server setting names (overridden by the
    // system property wowo.server), set by loadUrls before ApiUrls reads them.
    public static String appControlHost;
    public static String appLogHost;
    public static String clientHost;
    public static String commonHost;
    public static String companyHost;
    public static String dispatcherHost;
    public static String familyHost;
    public static String giftHost;
    public static String imGatewayHost;
    public static String indexHost;
    public static String inviteHost;
    public static String liveRoomHost;
    public static String logHost;
    public static String pushHost;
    public static String riskHost;
    public static String taskHost;
    public static String uploadHost;
    public static String userApiHost;
    public static String userBizHost;
    public static String userHost;
    public static String virtualPropsHost;
    public static String walletHost;
    /**
     * Page addresses start here: each is the server string plus /h5/ plus the field's own name.
     */
    public static String authBase;
    public static String contractPage;
    public static String forbidSlidePage;
    public static String fullscreenBase;
    public static String fullscreenHideNav;
    public static String fullscreenPage;
    public static String gamePage;
    public static String giftPage;
    public static String hideNavPage;
    public static String hideNavStatusPage;
    public static String hidePage;
    public static String hideStatusPage;
    public static String homePage;
    public static String mainBase;
    public static String navHidePage;
    public static String needBackPage;
    public static String overlayPage;
    public static String serverPage;
    public static String sharePage;
    public static String statusBarPage;
    public static String statusNavPage;
    public static String statusPage;
    public static String systemBarPage;
    public static String transparentOverlay;
    public static String transparentPage;
    public static String v5Page;
    public static String v5PageBase;
    public static String walletPage;
    public static String webBase;
    public static String webPageBase;
    public static String webPageFlag;
    public static String webPageFullscreen;
    public static String webPageHideNav;
    public static String webPageNeedBack;
    public static String webPageNoBack;
    // WeChat's API host (its OAuth endpoints): WeChat's own, unless the system property wowo.server
    // names the stand-in server.
    public static String weixinApiHost;

    /**
     * Needs a non-null context for its resources. The production load runs in both modes so that,
     * in test mode, any field loadTestUrls leaves alone still holds a value. The host and page
     * fields are set after the mode-specific URLs and don't depend on the test flag.
     */
    public static void loadUrls(Context context, boolean test) {

        Resources resources = context.getResources();

        loadProdUrls(resources);
        if (test) {
            // Overwrites, field by field, the production values set just above.
            loadTestUrls(resources);
        }
        // Runs in both modes, so the server setting, not the test flag, decides the hosts and page
        // addresses.
        loadServerUrls(resources);
        ApiUrls.initUrls(test);
    }

    private static void loadProdUrls(Resources resources) {
        serviceAgreementUrl = resolveUrl(resources.getString(R.string.service_agreement_h5_url));
        privacyPolicyUrl = resolveUrl(resources.getString(R.string.privacy_policy_h5_url));
        serviceAndPrivacyUrl = resolveUrl(resources.getString(R.string.service_and_privacy_h5_url));
        aboutUsUrl = resolveUrl(resources.getString(R.string.about_us_h5_url));
        accountCancellationUrl = resolveUrl(resources.getString(R.string.account_cancellation_h5_url));
        accountIncomeUrl = resolveUrl(resources.getString(R.string.account_income_h5_url));
        accountPayUrl = resolveUrl(resources.getString(R.string.account_pay_h5_url));
        accountHelpUrl = resolveUrl(resources.getString(R.string.account_help_h5_url));
        collectionUrl = resolveUrl(resources.getString(R.string.collection_url));
        sdkUrl = resolveUrl(resources.getString(R.string.sdk_url));
        appUrl = resolveUrl(resources.getString(R.string.app_url));
        h5TaskUrl = resolveUrl(resources.getString(R.string.h5_task_url));
        h5CpUrl = resolveUrl(resources.getString(R.string.h5_cp_url));
        reportUrl = resolveUrl(resources.getString(R.string.report_url));
        childUrl = resolveUrl(resources.getString(R.string.child_url));
        payH5Url = resolveUrl(resources.getString(R.string.pay_h5_url));
        inviteFriendUrl = resolveUrl(resources.getString(R.string.invite_friend_h5_url));
        giftGoldUrl = resolveUrl(resources.getString(R.string.gift_gold_h5_url));
        giftEggsUrl = resolveUrl(resources.getString(R.string.gift_eggs_h5_url));
        dataCenterUrl = resolveUrl(resources.getString(R.string.data_center_url));
        dataDecorateUrl = resolveUrl(resources.getString(R.string.data_decorate_url));
        cpListUrl = resolveUrl(resources.getString(R.string.cp_list_url));
        familyPkListUrl = resolveUrl(resources.getString(R.string.family_pk_list_url));
        familyPkUrl = resolveUrl(resources.getString(R.string.family_pk_url));
        intimacyUrl = resolveUrl(resources.getString(R.string.intimacy_h5_url));
        giftWallUrl = resolveUrl(resources.getString(R.string.gift_wall_h5_url));
        wealthH5Url = resolveUrl(resources.getString(R.string.wealth_h5_url));
        ktvRulesUrl = resolveUrl(resources.getString(R.string.ktv_rules_h5_url));
        airdropsRuleUrl = resolveUrl(resources.getString(R.string.airdrops_rule_h5_url));
        redPacketRuleUrl = resolveUrl(resources.getString(R.string.red_packet_rule_h5_url));
        cpInterestUrl = resolveUrl(resources.getString(R.string.cp_interest_h5_url));
        securityUrl = resolveUrl(resources.getString(R.string.security_h5_url));
        familyRulesUrl = resolveUrl(resources.getString(R.string.family_rules_h5_url));
        applistLogUrl = buildProdUrl(resources.getString(R.string.applist_log_url));
        loginUrl = buildProdUrl(resources.getString(R.string.login_url));
        typeUpVersionUrl = buildProdUrl(resources.getString(R.string.type_up_version_url));
        pollingUrl = buildProdUrl(resources.getString(R.string.polling_url));
        javaUserUrl = buildProdUrl(resources.getString(R.string.java_user_url));
        cdnUploadUrl = buildProdUrl(resources.getString(R.string.cdn_upload_url));
        shumeiCheckUrl = buildProdUrl(resources.getString(R.string.shumei_check_url));
        srcGiftUrl = buildProdUrl(resources.getString(R.string.src_gift_url));
        liveRoomUrl = buildProdUrl(resources.getString(R.string.live_room_url));
        javaLogUrl = buildProdUrl(resources.getString(R.string.java_log_url));
        cloudIcUrl = buildProdUrl(resources.getString(R.string.cloud_ic_url));
        pushUrl = buildProdUrl(resources.getString(R.string.push_url));
        txUrl = buildProdUrl(resources.getString(R.string.tx_url));
        indexUrl = buildProdUrl(resources.getString(R.string.index_url));
        cpUrl = buildProdUrl(resources.getString(R.string.cp_url));
        socketUrl = buildProdUrl(resources.getString(R.string.sokect_url));
        familyUrl = buildProdUrl(resources.getString(R.string.family_url));
        roomRecommendUrl = buildProdUrl(resources.getString(R.string.room_recommend_url));
        indexTaskUrl = buildProdUrl(resources.getString(R.string.index_task_url));
        randomHostUrl = buildProdUrl(resources.getString(R.string.random_host_url));
        roomStyleUrl = buildProdUrl(resources.getString(R.string.room_style_url));
        roomGameUrl = buildProdUrl(resources.getString(R.string.room_game_url));
    }

    private static void loadTestUrls(Resources resources) {
        serviceAgreementUrl = resolveUrl(resources.getString(R.string.service_agreement_h5_url_test));
        privacyPolicyUrl = resolveUrl(resources.getString(R.string.privacy_policy_h5_url_test));
        aboutUsUrl = resolveUrl(resources.getString(R.string.about_us_h5_url_test));
        accountCancellationUrl = resolveUrl(resources.getString(R.string.account_cancellation_h5_url_test));
        accountIncomeUrl = resolveUrl(resources.getString(R.string.account_income_h5_url_test));
        accountPayUrl = resolveUrl(resources.getString(R.string.account_pay_h5_url_test));
        accountHelpUrl = resolveUrl(resources.getString(R.string.account_help_h5_url_test));
        collectionUrl = resolveUrl(resources.getString(R.string.collection_url_test));
        sdkUrl = resolveUrl(resources.getString(R.string.sdk_url_test));
        appUrl = resolveUrl(resources.getString(R.string.app_url_test));
        h5TaskUrl = resolveUrl(resources.getString(R.string.h5_task_url_test));
        h5CpUrl = resolveUrl(resources.getString(R.string.h5_cp_url_test));
        reportUrl = resolveUrl(resources.getString(R.string.report_url_test));
        childUrl = resolveUrl(resources.getString(R.string.child_url_test));
        payH5Url = resolveUrl(resources.getString(R.string.pay_h5_url_test));
        inviteFriendUrl = resolveUrl(resources.getString(R.string.invite_friend_h5_url_test));
        giftGoldUrl = resolveUrl(resources.getString(R.string.gift_gold_h5_url_test));
        giftEggsUrl = resolveUrl(resources.getString(R.string.gift_eggs_h5_url_test));
        dataCenterUrl = resolveUrl(resources.getString(R.string.data_center_url_test));
        dataDecorateUrl = resolveUrl(resources.getString(R.string.data_decorate_url_test));
        cpListUrl = resolveUrl(resources.getString(R.string.cp_list_url_test));
        familyPkListUrl = resolveUrl(resources.getString(R.string.family_pk_list_url_test));
        familyPkUrl = resolveUrl(resources.getString(R.string.family_pk_url_test));
        intimacyUrl = resolveUrl(resources.getString(R.string.intimacy_h5_url_test));
        giftWallUrl = resolveUrl(resources.getString(R.string.gift_wall_h5_url_test));
        wealthH5Url = resolveUrl(resources.getString(R.string.wealth_h5_url_test));
        ktvRulesUrl = resolveUrl(resources.getString(R.string.ktv_rules_h5_url_test));
        airdropsRuleUrl = resolveUrl(resources.getString(R.string.airdrops_rule_h5_url_test));
        redPacketRuleUrl = resolveUrl(resources.getString(R.string.red_packet_rule_h5_url_test));
        cpInterestUrl = resolveUrl(resources.getString(R.string.cp_interest_h5_url_test));
        securityUrl = resolveUrl(resources.getString(R.string.security_h5_url_test));
        familyRulesUrl = resolveUrl(resources.getString(R.string.family_rules_h5_url_test));
        applistLogUrl = buildTestUrl(resources.getString(R.string.applist_log_url));
        loginUrl = buildTestUrl(resources.getString(R.string.login_url));
        typeUpVersionUrl = buildTestUrl(resources.getString(R.string.type_up_version_url));
        pollingUrl = buildTestUrl(resources.getString(R.string.polling_url));
        javaUserUrl = buildTestUrl(resources.getString(R.string.java_user_url));
        cdnUploadUrl = buildTestUrl(resources.getString(R.string.cdn_upload_url));
        shumeiCheckUrl = buildTestUrl(resources.getString(R.string.shumei_check_url));
        srcGiftUrl = buildTestUrl(resources.getString(R.string.src_gift_url));
        liveRoomUrl = buildTestUrl(resources.getString(R.string.live_room_url));
        javaLogUrl = buildTestUrl(resources.getString(R.string.java_log_url));
        cloudIcUrl = buildTestUrl(resources.getString(R.string.cloud_ic_url));
        pushUrl = buildTestUrl(resources.getString(R.string.push_url));
        txUrl = buildTestUrl(resources.getString(R.string.tx_url));
        indexUrl = buildTestUrl(resources.getString(R.string.index_url));
        cpUrl = buildTestUrl(resources.getString(R.string.cp_url));
        socketUrl = buildTestUrl(resources.getString(R.string.sokect_url));
        familyUrl = buildTestUrl(resources.getString(R.string.family_url));
        roomRecommendUrl = buildTestUrl(resources.getString(R.string.room_recommend_url));
        indexTaskUrl = buildTestUrl(resources.getString(R.string.index_task_url));
        randomHostUrl = buildTestUrl(resources.getString(R.string.random_host_url));
        roomStyleUrl = buildTestUrl(resources.getString(R.string.room_style_url));
        roomGameUrl = buildTestUrl(resources.getString(R.string.room_game_url));
    }

    /**
     * The host names of the app's API hosts, which an H5 page may call through the bridge.
     */
    public static List<String> getApiHosts() {
        List<String> hosts = new ArrayList<>();
        // Only the 22 API host fields; page addresses and weixinApiHost are not included.
        String[] urls = {appControlHost, appLogHost, clientHost, commonHost, companyHost, dispatcherHost,
                familyHost, giftHost, imGatewayHost, indexHost, inviteHost, liveRoomHost, logHost, pushHost,
                riskHost, taskHost, uploadHost, userApiHost, userBizHost, userHost, virtualPropsHost, walletHost};
        for (String url : urls) {
            // Unset fields and values for which getHost returns null are skipped.
            String host = url == null ? null : Uri.parse(url).getHost();
            // contains keeps the first occurrence and drops repeats, so after loadServerUrls,
            // which gives all 22 fields the same server, the list has at most one entry.
            if (host != null && !hosts.contains(host)) {
                hosts.add(host);
            }
        }
        // Empty before loadUrls has run, since every host field is then null.
        return hosts;
    }

    /**
     * API hosts and H5 page addresses, all on the one server that the setting names: the system
     * property wowo.server when given, else the api_server string resource. WeChat's API host
     * moves there only with the property.
     */
    private static void loadServerUrls(Resources resources) {
        // The property is read on each call, so setting it after loadUrls takes effect only when
        // loadUrls runs again.
        String server = System.getProperty("wowo.server", resources.getString(R.string.api_server));
        appControlHost = server;
        appLogHost = server;
        clientHost = server;
        commonHost = server;
        companyHost = server;
        dispatcherHost = server;
        familyHost = server;
        giftHost = server;
        imGatewayHost = server;
        indexHost = server;
        inviteHost = server;
        liveRoomHost = server;
        logHost = server;
        pushHost = server;
        riskHost = server;
        taskHost = server;
        uploadHost = server;
        userApiHost = server;
        userBizHost = server;
        userHost = server;
        virtualPropsHost = server;
        walletHost = server;
        // E.g. a server value S gives S/h5/authBase.
        authBase = server + "/h5/authBase";
        contractPage = server + "/h5/contractPage";
        forbidSlidePage = server + "/h5/forbidSlidePage";
        fullscreenBase = server + "/h5/fullscreenBase";
        fullscreenHideNav = server + "/h5/fullscreenHideNav";
        fullscreenPage = server + "/h5/fullscreenPage";
        gamePage = server + "/h5/gamePage";
        giftPage = server + "/h5/giftPage";
        hideNavPage = server + "/h5/hideNavPage";
        hideNavStatusPage = server + "/h5/hideNavStatusPage";
        hidePage = server + "/h5/hidePage";
        hideStatusPage = server + "/h5/hideStatusPage";
        homePage = server + "/h5/homePage";
        mainBase = server + "/h5/mainBase";
        navHidePage = server + "/h5/navHidePage";
        needBackPage = server + "/h5/needBackPage";
        overlayPage = server + "/h5/overlayPage";
        serverPage = server + "/h5/serverPage";
        sharePage = server + "/h5/sharePage";
        statusBarPage = server + "/h5/statusBarPage";
        statusNavPage = server + "/h5/statusNavPage";
        statusPage = server + "/h5/statusPage";
        systemBarPage = server + "/h5/systemBarPage";
        transparentOverlay = server + "/h5/transparentOverlay";
        transparentPage = server + "/h5/transparentPage";
        v5Page = server + "/h5/v5Page";
        v5PageBase = server + "/h5/v5PageBase";
        walletPage = server + "/h5/walletPage";
        webBase = server + "/h5/webBase";
        webPageBase = server + "/h5/webPageBase";
        webPageFlag = server + "/h5/webPageFlag";
        webPageFullscreen = server + "/h5/webPageFullscreen";
        webPageHideNav = server + "/h5/webPageHideNav";
        webPageNeedBack = server + "/h5/webPageNeedBack";
        webPageNoBack = server + "/h5/webPageNoBack";
        // Falls back to a fixed host rather than the api_server resource, so without the property
        // it stays the same whatever that resource holds.
        weixinApiHost = System.getProperty("wowo.server", "https://api.weixin.qq.com");
    }

    /**
     * Passes the resource value to the shared UrlResolver unchanged and returns whatever it gives
     * back.
     */
    private static String resolveUrl(String originUrl) {
        return UrlResolver.getInstance().resolve(originUrl);
    }

    /**
     * Resolves with a trailing slash added, then strips exactly one trailing slash if the result
     * has one. E.g. x goes in as x/; a result x/ comes back as x, while a result without the
     * slash, or null, is returned as is.
     */
    private static String resolveTrimmed(String originUrl) {
        String resolved = UrlResolver.getInstance().resolve(originUrl + "/");
        if (resolved != null && resolved.endsWith("/")) {
            return resolved.substring(0, resolved.length() - 1);
        }
        return resolved;
    }

    private static String buildTestUrl(String prefix) {
        // Clearing first matters because the buffer is static and keeps its contents between
        // calls.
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
