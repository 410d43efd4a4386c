/*
 * Keeps the app's web page and server endpoint addresses as public static strings that the rest of
 * the program reads directly. initUrls fills them in one pass from host and page values held in
 * UrlConfig, plus a share key obtained from AppParams. No field has an initializer, so each one
 * stays null until initUrls runs: call it after UrlConfig is populated and before anything reads a
 * field. Page addresses get display flags added as a query string or a hash route, while endpoints
 * are a host value followed by a fixed path. Calling initUrls again reassigns the fields from
 * whatever UrlConfig holds at that moment, which lets a host change take effect.
 */
package elvemex;

/**
 * Has no instance state and no constructor logic; the class works as a global table of strings
 * that initUrls writes and every other class reads, so a field's value depends on when initUrls
 * last ran.
 */
public class ApiUrls {

	/**
	 * Copied unchanged from UrlConfig by initUrls, with no path or flags added, so it has the same
	 * format as its UrlConfig source.
	 */
	public static String mainBaseUrl;
	public static String authBaseUrl;
	/**
	 * Like mainBaseUrl and authBaseUrl, taken from UrlConfig as is.
	 */
	public static String webPageFlagUrl;
	public static String homePageUrl;
	public static String contractPageUrl;
	/**
	 * A fixed absolute address written into initUrls, so it is the same whatever hosts UrlConfig
	 * is set to.
	 */
	public static String carrierContractUrl;
	// 联通免责声明
	public static String disclaimerUrl;
	/**
	 * From here down to transparentWalletPageUrl the fields are web page addresses; some are
	 * copied plain from UrlConfig and others carry display flags that the page container reads
	 * from the query string.
	 */
	public static String webPageBaseUrl;
	/**
	 * Unlike most pages here it gets isstatusbar=2 and hidestatusbar=2 instead of 1, and also
	 * touming=0, so it is not interchangeable with fullscreenPageUrl even though both are
	 * full-screen pages.
	 */
	public static String webPageFullscreenUrl;
	public static String webBaseUrl;
	public static String fullscreenBaseUrl;
	public static String fullscreenPageUrl;
	public static String systemBarPageUrl;
	/**
	 * Its flag goes after "#/", so v5=1 lives in the URL fragment: browsers do not send it to the
	 * server, and only the page's own client-side router can read it.
	 */
	public static String v5PageUrl;
	public static String webPageHideNavUrl;
	public static String v5PageBaseUrl;
	public static String hidePageUrl;
	public static String needBackPageUrl;
	public static String forbidSlidePageUrl;
	public static String statusNavPageUrl;
	public static String transparentPageUrl;
	/**
	 * The one page whose address depends on the argument to initUrls, because its shareKey comes
	 * from AppParams.getShareInstallKey called with that flag.
	 */
	public static String sharePageUrl;
	public static String webPageNeedBackUrl;
	public static String hideNavStatusPageUrl;
	public static String statusPageUrl;
	public static String navHidePageUrl;
	public static String hideNavPageUrl;
	/**
	 * The first of several fields that open one hideNavPage at different hash routes; each pairs a
	 * route name with the same flag set.
	 */
	public static String rulePopupUrl;
	public static String PK_RULE_PAGE_URL;
	/**
	 * Fields named in snake case like this one and url_ad_page sit beside camel-case ones; callers
	 * must use the names exactly as declared.
	 */
	public static String url_shop_page;
	public static String url_ad_page;
	public static String couponPageUrl;
	public static String cpStyleRuleUrl;
	public static String overlayPageUrl;
	public static String fullscreenHideNavUrl;
	public static String transparentOverlayUrl;
	public static String gamePageUrl;
	public static String hideStatusPageUrl;
	public static String statusBarPageUrl;

	/**
	 * Set with need_back=0 and no systemBar flag, which sets it apart from needBackPageUrl and
	 * transparentPageUrl, which both add systemBar=1.
	 */
	public static String webPageNoBackUrl;

	/**
	 * Gets only isfullscreen and isstatusbar, with no hidenavbar flag, unlike the pages around it.
	 */
	public static String giftPageUrl;
	/**
	 * Despite the name, initUrls sets this to a page built from UrlConfig.serverPage with display
	 * flags, not to a server host.
	 */
	public static String serverBaseUrl;
	/**
	 * Built from UrlConfig.walletPage with transparent=1 added after the usual three flags.
	 */
	public static String transparentWalletPageUrl;

	/**
	 * From here the fields are server endpoints: each is a UrlConfig host followed by a fixed
	 * path, so a host that ends in a slash would produce a doubled slash in the result.
	 */
	public static String appListUrl;
	/**
	 * Set to the SMS sending path on userHost, not a base address, whatever the name suggests.
	 */
	public static String userApiBaseUrl;
	/**
	 * Token and third-party account logins share the main_login path on userHost with this one.
	 */
	public static String loginWithMessageUrl;
	public static String loginWithTokenUrl;
	public static String pushLoginBaseUrl;
	public static String otherAccountLoginBaseUrl;
	public static String bindOtherUrl;
	public static String bindMobileUrl;
	/**
	 * Set to the bind_check path under main_login on userHost, not to a live-room host.
	 */
	public static String liveBaseUrl;
	public static String weixinAccessTokenUrl;
	public static String weixinUserInfoUrl;

	/**
	 * Points to logHost, which also carries the lightsweetlogs endpoints and photoLogUrl.
	 */
	public static String errorLogUrl;
	/**
	 * Built from commonHost with the Android update path, whatever the family name suggests.
	 */
	public static String familyServerUrl;
	// 个推用
	public static String pushBindingUrl;
	public static String pushUnbindUrl;
	public static String pushReportCallbackUrl;
	public static String bonusSelectUrl;
	/**
	 * One of several user reads on userApiHost, under the wowo-user-api v1 query prefix.
	 */
	public static String authenticationStatusUrl;
	public static String putRealNameUrl;
	public static String realNameStatusUrl;

	/**
	 * Taken from imGatewayHost, a host that no other field here uses.
	 */
	public static String accessServersUrl;
	public static String editUserInfoUrl;
	public static String defaultNicknameUrl;

	public static String recordLogUrl;
	/**
	 * Built from appControlHost, which no other endpoint here uses.
	 */
	public static String pollingConfigUrl;
	/**
	 * Another fixed absolute address, not derived from UrlConfig.
	 */
	public static String webankFaceIdUrl;
	public static String authSignUrl;
	public static String lightSweetScreenClickUrl;
	public static String lightSweetBatchScreenUrl;
	public static String lightSweetConnectUrl;
	/**
	 * Built from clientHost, a host shared with the privacy switch, the resources cache and the
	 * black list endpoints.
	 */
	public static String openScreenUrl;
	public static String setJuvenileUrl;
	/**
	 * Built from uploadHost under the CDN upload path.
	 */
	public static String getPropsUrl;
	public static String verifyJuvenileUrl;
	public static String userInfoQueryUrl;
	// usersig的接口
	public static String getUsersigUrl;
	// IM登录后上报邀请码
	public static String inviteCodeUrl;

	// 设置开关
	public static String privacySwitchUrl;

	/**
	 * The risk-host pre-validate checks come in three forms, for private chat, live group and live
	 * room, plus the withdraw endpoint below.
	 */
	public static String privateChatPreValidateUrl;
	public static String liveGroupPreValidateUrl;
	// 撤回消息
	public static String withdrawGroupMsgUrl;

	public static String resourcesCacheUrl;
	// 送礼
	public static String sendGiftUrl;
	/**
	 * The gift endpoints mostly sit under /gift on giftHost, but giftLuckVerifyUrl uses /shop on
	 * the same host.
	 */
	public static String giftPreferencesUrl;
	public static String giftActivitySetUrl;
	public static String giftCoinFirstUrl;
	public static String eventNotifyUrl;
	public static String giftLuckVerifyUrl;
	// 上传照片
	public static String addAlbumUrl;
	// 删除照片
	public static String delAlbumUrl;

	/**
	 * Sent to logHost's lightsweetlogs path, the same path the screen click, batch screen and
	 * connect logs use.
	 */
	public static String photoLogUrl;

	/**
	 * Most room, mike, audience, KTV and recommend endpoints below are on liveRoomHost under the
	 * wowo-live-room v1 prefix.
	 */
	public static String recommendIndexUrl;

	public static String createRoomUrl;
	// 获取最后开播信息
	public static String liveInfoUrl;

	/**
	 * Five game card endpoints use userHost's user_info path; gameCardQueryUrl instead reads from
	 * userApiHost.
	 */
	public static String gameCardListUrl;
	public static String gameCardIconUrl;
	public static String gameCardInfoUrl;
	public static String addGameCardUrl;
	public static String delGameCardUrl;
	public static String gameCardQueryUrl;

	public static String giftResourcesUrl;
	public static String giftListUrl;
	public static String giftCpListUrl;
	public static String giftPackageListUrl;

	/**
	 * Built from indexHost under an im/push path, not from pushHost.
	 */
	public static String setAttrUrl;

	public static String giftIsNewUrl;
	public static String whiteUserRoomUrl;
	public static String roomDetailUrl;

	/**
	 * micUpUrl, micDownUrl, micKickUrl and micInviteUrl all sit under the v1 mike path on
	 * liveRoomHost; micOpenUrl and micCloseUrl join them further down.
	 */
	public static String micUpUrl;

	public static String micDownUrl;

	public static String micKickUrl;

	public static String micInviteUrl;
	public static String verifyContentUrl;
	public static String categoriesUrl;
	public static String audienceJoinUrl;
	public static String audienceQuitUrl;
	public static String roomStopUrl;
	public static String updateRoomUrl;
	public static String audienceListUrl;
	/**
	 * The couple endpoints use userBizHost, not liveRoomHost like the room fields around them.
	 */
	public static String coupleStatusUrl;

	public static String roomSendRedPackageUrl;
	public static String coupleCpInfoUrl;
	public static String coupleDetailUrl;
	public static String dissolveCpUrl;
	public static String getMakeFriendGiftUrl;
	public static String sendGiftMakeFriendUrl;
	public static String todayUpMikeRewardUrl;
	public static String recommendNewUserUrl;
	public static String newUserUpMikeGuideUrl;

	public static String cardUserInfoUrl;
	public static String riskCheckImgUrl;

	public static String liveRoomPreValidateUrl;

	/**
	 * Written to logHost, not liveRoomHost, even though it concerns room operations.
	 */
	public static String roomOperateLogUrl;
	// 家族相关
	public static String familyGroupUpdateUrl;
	/**
	 * Family membership endpoints are on familyHost, while the ban-speak and room op lists here
	 * are on liveRoomHost.
	 */
	public static String familyMemberJoinUrl;
	public static String familyMemberQuitUrl;
	public static String listUserInGroupsUrl;
	public static String banSpeakListUrl;
	public static String roomOpListUrl;
	public static String roomOpUrl;
	public static String familyGroupDetailUrl;
	public static String groupSimpleInfoUrl;

	public static String smallGroupDetailUrl;

	/**
	 * The black list endpoints come from clientHost, not familyHost like their neighbours.
	 */
	public static String addBlackUrl;
	public static String removeBlackUrl;
	public static String isBlackUrl;
	public static String blackListUrl;
	public static String memberListUrl;
	public static String memberSearchUrl;
	public static String familyMembersUrl;
	public static String familySmallGroupMembersUrl;
	public static String userInRoomStatusUrl;
	public static String joinFamilyGroupChatUrl;
	public static String joinSmallGroupChatUrl;
	public static String priorityListUrl;
	public static String priorityOperateUrl;
	public static String quitFamilyGroupChatUrl;
	public static String quitSmallGroupChatUrl;
	public static String userReportUrl;
	/**
	 * userReportUrl and this field use dispatcherHost, the host also used by the love bell
	 * endpoints.
	 */
	public static String dispatcherRoomUrl;

	public static String batchMemberInfoUrl;
	public static String memberInfoUrl;
	public static String memberInviteJoinUrl;
	public static String cpOnMikeUrl;
	/**
	 * Built from taskHost, which cpFailNoticeUrl shares.
	 */
	public static String femaleTaskNotifyUrl;
	public static String cpFailNoticeUrl;
	public static String shareRoomUrl;
	/**
	 * Common-term and custom-voice lists are kept on indexHost with add, delete, top and sort
	 * actions.
	 */
	public static String customTermsListUrl;
	public static String customTermsAddUrl;
	public static String customTermsDelUrl;
	public static String customTermsTopUrl;
	public static String customTermsSortUrl;
	public static String customVoicesListUrl;
	public static String addCustomVoiceUrl;
	public static String customVoiceDelUrl;
	public static String customVoiceSortUrl;
	public static String customVoiceUpdateUrl;
	public static String customVoiceTopMesUrl;
	public static String customVoiceTopicUrl;
	public static String batchGetUserInRoomStatusUrl;
	public static String familyGroupPageUrl;
	public static String familySmallRoomUrl;
	public static String familyCpRoomUrl;
	public static String bannerIndexUrl;
	public static String leftCountFamilySmallRoomUrl;
	public static String anchorStaringRoomUrl;
	public static String familyInsideQueryUrl;
	public static String warnReasonsUrl;
	public static String likeUserInfoUrl;

	public static String soundCheckUrl;
	public static String soundCheckStatusUrl;

	/**
	 * Taken from inviteHost, the host that inviteCodeUrl also uses.
	 */
	public static String randomHostUrl;

	public static String allocateGirlUrl;

	public static String loveBellStatusUrl;

	public static String operateLoveBellGirlUrl;

	public static String roomRtcTokenUrl;

	public static String micOpenUrl;
	public static String micCloseUrl;

	public static String whiteUserLogAccessUrl;

	public static String checkPasswordUrl;
	public static String roomResourcesUrl;

	/**
	 * The personality endpoints are on virtualPropsHost.
	 */
	public static String personalityRoomUrl;

	public static String personalityWearUrl;
	public static String personalityUndressUrl;
	public static String updateRoomResourceUrl;
	public static String animationEventUrl;
	public static String setFreeStageUrl;
	public static String publicGameInvitorUrl;
	public static String listGameCircleConfigUrl;
	// 修改标签
	public static String gameCircleUpdateTagsUrl;

	/**
	 * The game circle invitor endpoints are on liveRoomHost; listBoyInvitorV2Url is a separate
	 * field beside this one.
	 */
	public static String listBoyInvitorUrl;
	public static String listDatasUrl;
	public static String listMyPublicInvitorUrl;
	public static String recommendGameCircleUrl;
	public static String removeBoyInvitorUrl;

	public static String privateChatInitUrl;

	public static String playTogetherDataUrl;
	public static String competitorsIndexUrl;
	public static String competitorsSetUrl;
	public static String cpIntimacyInfoUrl;
	public static String cpDetailListUrl;
	public static String privateChatCpStatusUrl;
	public static String listMyFriendsUrl;
	/**
	 * Built from userHost under the User_info path, which is capitalized like the default nickname
	 * path.
	 */
	public static String copyLibraryUrl;
	public static String uploadVoiceSignUrl;
	public static String feedbackUrl;
	public static String userTagsUrl;
	public static String listBoyInvitorV2Url;
	public static String fastMatchUrl;
	public static String gameTagSettingUrl;
	public static String gameCirclePreCheckUrl;
	/**
	 * The league endpoints split between index paths and a PK contribute rank path, all on
	 * liveRoomHost.
	 */
	public static String leagueCenterUrl;
	public static String leagueFamilyUrl;
	public static String leaguePersonUrl;
	public static String leaguePkRankUrl;
	public static String operatePkStatusUrl;
	public static String giftWallBriefUrl;
	public static String roomGameInfoUrl;
	public static String cheetosGameUrl;

	/**
	 * The airdrop endpoints all use giftHost's /gift/airdrop path.
	 */
	public static String airdropListUrl;
	public static String airdropSendUrl;
	public static String groupAirdropsUrl;
	public static String openAirdropUrl;
	public static String airdropReceiveListUrl;
	public static String airdropInfoUrl;
	/**
	 * KTV song endpoints live under room/ktv on liveRoomHost; changeKtvSongUrl and the others come
	 * further down.
	 */
	public static String ktvTopSongListUrl;
	public static String ktvListSongsUrl;
	public static String ktvQuerySongsUrl;
	public static String ktvOrderSongUrl;
	public static String ktvOrderPreValidateUrl;
	public static String ktvListOrderSongsUrl;
	public static String ktvTopSongUrl;
	public static String ktvRemoveSongUrl;
	public static String styleCollectionAddUrl;
	public static String setUpCountDownUrl;
	public static String cancelCountDownUrl;
	public static String changeKtvSongUrl;
	public static String ktvPlaySongUrl;
	public static String pauseSongUrl;
	public static String ktvUserOrderSongInfoUrl;
	public static String makeMoneyInfoUrl;
	// A room that is on air now, for the home tab's red packet.
	public static String roomIdUrl;
	public static String setSongFreeInfoUrl;
	public static String enterRoomUrl;
	public static String reportRoomErrorUrl;
	public static String roomInfoUrl;
	public static String currentRoomUrl;
	public static String roomJumpInfoUrl;
	public static String roomIdByInviteCodeUrl;
	public static String ownerStatusUrl;
	public static String roomStatusUrl;
	public static String roomTypeUrl;
	public static String checkRoomOpenUrl;
	public static String roomDurationUrl;
	public static String redPackageStatusUrl;
	public static String reportReasonsUrl;
	public static String voiceTextUrl;
	public static String contributeListUrl;
	public static String songRemainCountUrl;
	public static String songFeedbackUrl;
	public static String songRoomEnableUrl;
	public static String orderSongCountUrl;
	public static String songPlayReportUrl;
	public static String gameEnterReportUrl;
	/**
	 * The two sud endpoints sit on liveRoomHost under their own sud path.
	 */
	public static String sudGetCodeUrl;
	public static String sudActionUrl;
	public static String complainIndexUrl;
	public static String ruleAgreeUrl;
	/**
	 * From here, small-group creation and the quit request flow (apply, agree, reject, status) are
	 * on familyHost.
	 */
	public static String createSmallGroupUrl;
	public static String changeSmallOwnerUrl;
	public static String fastQuitStatusUrl;
	public static String notVerifyQuitStatusUrl;
	public static String applyListUrl;
	public static String agreeQuitUrl;
	public static String rejectQuitUrl;
	public static String applyQuitUrl;
	/**
	 * Read from userApiHost's batch query path, not from familyHost like batchMemberInfoUrl.
	 */
	public static String batchUserInfoUrl;
	public static String searchRoomUrl;

	// Builds every page and endpoint URL from the configured hosts.
	public static void initUrls(boolean isHasShareInstallKey) {
		// Reads UrlConfig as it is at call time, so UrlConfig must be set before this runs: a null
		// host is turned into the text "null" by string concatenation, so with userHost unset
		// loginWithMessageUrl would become "null/login/main_login/loginwithmessage" with no
		// exception thrown.
		mainBaseUrl = UrlConfig.mainBase;
		authBaseUrl = UrlConfig.authBase;
		webPageFlagUrl = UrlConfig.webPageFlag;
		// Left unchanged when UrlConfig changes, so switching environments does not move this
		// page.
		carrierContractUrl = "https://wap.cmpassport.com/resources/html/contract.html";
		disclaimerUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";// 联通免责声明
		homePageUrl = UrlConfig.homePage;
		contractPageUrl = UrlConfig.contractPage;
		// The flags are joined with a fixed leading "?", so the UrlConfig value must not already
		// hold a query string; if webPageFullscreen were "P?a=1", the result would be
		// "P?a=1?isfullscreen=1&..." with a second question mark.
		webPageFullscreenUrl = UrlConfig.webPageFullscreen
				+ "?isfullscreen=1&isstatusbar=2&touming=0&hidenavbar=1&hidestatusbar=2";
		webPageBaseUrl = UrlConfig.webPageBase;
		webBaseUrl = UrlConfig.webBase;
		fullscreenBaseUrl = UrlConfig.fullscreenBase;
		// From here on most page fields differ only in their source value and the flag set
		// appended to it.
		fullscreenPageUrl = UrlConfig.fullscreenPage
				+ "?isfullscreen=1&isstatusbar=1&hidenavbar=1&systemBar=1";
		systemBarPageUrl = UrlConfig.systemBarPage
				+ "?isfullscreen=1&isstatusbar=1&hidenavbar=1&need_back=0&systemBar=1";
		// A page value that already ends in a fragment would get a second "#" here, so v5Page must
		// be a plain address.
		v5PageUrl = UrlConfig.v5Page + "#/?v5=1";
		webPageHideNavUrl = UrlConfig.webPageHideNav;
		v5PageBaseUrl = UrlConfig.v5PageBase;
		hidePageUrl = UrlConfig.hidePage;
		needBackPageUrl = UrlConfig.needBackPage
				+ "?isfullscreen=1&isstatusbar=1&hidenavbar=1&need_back=0&systemBar=1";
		forbidSlidePageUrl = UrlConfig.forbidSlidePage
				+ "?isfullscreen=1&isstatusbar=1&hidenavbar=1&hidestatusbar=2&forbidSlide=1";
		statusNavPageUrl = UrlConfig.statusNavPage
				+ "?isfullscreen=1&isstatusbar=1&hidenavbar=1";
		transparentPageUrl = UrlConfig.transparentPage
				+ "?isfullscreen=1&isstatusbar=1&hidenavbar=1&need_back=0&systemBar=1";
		// Calls AppParams.getShareInstallKey on each run of initUrls, so the key reflects the flag
		// passed in this call, and calling again with another flag rebuilds this field.
		sharePageUrl = UrlConfig.sharePage
				+ "?isfullscreen=1&isstatusbar=1&hidenavbar=1&shareKey="
				+ AppParams.getShareInstallKey(isHasShareInstallKey);
		webPageNeedBackUrl = UrlConfig.webPageNeedBack
				+ "?isfullscreen=1&isstatusbar=1&hidenavbar=1&need_back=0";
		hideNavStatusPageUrl = UrlConfig.hideNavStatusPage
				+ "?isstatusbar=1&isfullscreen=1&hidenavbar=1";
		statusPageUrl = UrlConfig.statusPage;
		// navHidePageUrl and hideNavPageUrl get the same flags but come from different UrlConfig
		// values.
		navHidePageUrl = UrlConfig.navHidePage + "?isstatusbar=1&isfullscreen=1&hidenavbar=1";
		hideNavPageUrl = UrlConfig.hideNavPage + "?isstatusbar=1&isfullscreen=1&hidenavbar=1";
		// The flags follow "#/rulePop", so the whole "?isfullscreen=..." part sits inside the
		// fragment: the server only sees hideNavPage, and the page's router must read both the
		// route and the flags.
		rulePopupUrl = UrlConfig.hideNavPage + "#/rulePop?isfullscreen=1&isstatusbar=1&hidenavbar=1&systemBar=1";
		// The family PK entrance shows its rules on the same page, under its own route.
		PK_RULE_PAGE_URL = UrlConfig.hideNavPage + "#/pkRule?isfullscreen=1&isstatusbar=1&hidenavbar=1&systemBar=1";
		// The mine tab's shop, activity and coupon entries open routes of the same page.
		url_shop_page = UrlConfig.hideNavPage + "#/shop?isfullscreen=1&isstatusbar=1&hidenavbar=1&systemBar=1";
		// Carries the same flags as the shop route, differing only in the route name "activity".
		url_ad_page = UrlConfig.hideNavPage + "#/activity?isfullscreen=1&isstatusbar=1&hidenavbar=1&systemBar=1";
		couponPageUrl = UrlConfig.hideNavPage + "#/coupon?isfullscreen=1&isstatusbar=1&hidenavbar=1&systemBar=1";
		// The profile's CP style image opens the CP style rules there too.
		cpStyleRuleUrl = UrlConfig.hideNavPage + "#/cpStyleRule?isfullscreen=1&isstatusbar=1&hidenavbar=1&systemBar=1";
		// Copied with no flags, unlike transparentOverlayUrl just below.
		overlayPageUrl = UrlConfig.overlayPage;
		fullscreenHideNavUrl = UrlConfig.fullscreenHideNav + "?isfullscreen=1&isstatusbar=1&hidenavbar=1";
		transparentOverlayUrl = UrlConfig.transparentOverlay
				+ "?isfullscreen=1&isstatusbar=1&hidenavbar=1&transparent=1";
		gamePageUrl = UrlConfig.gamePage + "?isstatusbar=1&isfullscreen=1&hidenavbar=1";
		hideStatusPageUrl = UrlConfig.hideStatusPage + "?isfullscreen=1&isstatusbar=1&hidenavbar=1";
		statusBarPageUrl = UrlConfig.statusBarPage + "?isstatusbar=1&isfullscreen=1&hidenavbar=1";

		webPageNoBackUrl = UrlConfig.webPageNoBack + "?isfullscreen=1&isstatusbar=1&hidenavbar=1&need_back=0";

		giftPageUrl = UrlConfig.giftPage + "?isfullscreen=1&isstatusbar=1";
		// Built from a page value with flags, not from a server host.
		serverBaseUrl = UrlConfig.serverPage + "?isfullscreen=1&isstatusbar=1&hidenavbar=1";
		transparentWalletPageUrl = UrlConfig.walletPage + "?isfullscreen=1&isstatusbar=1&hidenavbar=1&transparent=1";
		// The first endpoint in the method; from here each value is a host plus a path with no
		// query string.
		appListUrl = UrlConfig.appLogHost + "/apppubliclogs/applist";

		userApiBaseUrl = UrlConfig.userHost + "/login/send_sms/sendmessage";
		loginWithMessageUrl = UrlConfig.userHost + "/login/main_login/loginwithmessage";
		loginWithTokenUrl = UrlConfig.userHost + "/login/main_login/loginwithtoken";
		pushLoginBaseUrl = UrlConfig.userHost + "/login/a_push_login/ap_login";
		otherAccountLoginBaseUrl = UrlConfig.userHost + "/login/main_login/loginwithotheraccount";
		bindOtherUrl = UrlConfig.userHost + "/login/account_api/bind_other";
		bindMobileUrl = UrlConfig.userHost + "/login/account_api/bind_mobile";
		liveBaseUrl = UrlConfig.userHost + "/login/main_login/bind_check";
		// The WeChat OAuth endpoints are on WeChat's API host, not the app's server.
		weixinAccessTokenUrl = UrlConfig.weixinApiHost + "/sns/oauth2/access_token";
		weixinUserInfoUrl = UrlConfig.weixinApiHost + "/sns/userinfo";
		// logHost here is also the host for the lightsweetlogs and roomOperateLog endpoints below.
		errorLogUrl = UrlConfig.logHost + "/gamefunction_logs/qtzb/errorlog";
		familyServerUrl = UrlConfig.commonHost + "/update/androidupdate/android";
		// 个推用
		pushBindingUrl = UrlConfig.pushHost + "/push-api/getui/binding";
		pushUnbindUrl = UrlConfig.pushHost + "/push-api/getui/unbind";
		pushReportCallbackUrl = UrlConfig.pushHost + "/push-api/report/callback";
		bonusSelectUrl = UrlConfig.walletHost + "/wallet/select_bonus/index";
		// userApiHost serves read-only user queries under wowo-user-api v1, while userHost serves
		// the older login and user_info paths.
		authenticationStatusUrl = UrlConfig.userApiHost + "/wowo-user-api/v1/user/query/authentication-status";
		putRealNameUrl = UrlConfig.userHost + "/index/usersig/putRealName";
		// The passed face check is recorded beside the name and ID number.
		realNameStatusUrl = UrlConfig.userHost + "/index/usersig/updateRealNameStatus";

		accessServersUrl = UrlConfig.imGatewayHost + "/wowo-im-gateway/getAccessServers";
		editUserInfoUrl = UrlConfig.userHost + "/user_info/user_info/edit_info";
		defaultNicknameUrl = UrlConfig.userHost + "/User_info/Default_info/get_defalut_nickname";

		recordLogUrl = UrlConfig.userHost + "/record/record/record_log";
		pollingConfigUrl = UrlConfig.appControlHost + "/app-control/polling.config";
		// Fixed like carrierContractUrl, so changing UrlConfig never moves it.
		webankFaceIdUrl = "https://idasc.webank.com/api/server/getfaceid";
		authSignUrl = UrlConfig.userHost + "/index/usersig/getAuthSign";
		lightSweetScreenClickUrl = UrlConfig.logHost + "/lightsweetlogs/screenclick";
		lightSweetBatchScreenUrl = UrlConfig.logHost + "/lightsweetlogs/batchscreen";
		lightSweetConnectUrl = UrlConfig.logHost + "/lightsweetlogs/connect";
		openScreenUrl = UrlConfig.clientHost + "/cloud/open_scree";
		setJuvenileUrl = UrlConfig.userHost + "/user_info/Juvenile/set_juvenile";
		getPropsUrl = UrlConfig.uploadHost + "/cdn-upload-pro/upload/getProps";
		verifyJuvenileUrl = UrlConfig.userHost + "/user_info/Juvenile/verify_juvenile";
		userInfoQueryUrl = UrlConfig.userApiHost + "/wowo-user-api/v1/user/query/userInfo";
		// usersig的接口
		getUsersigUrl = UrlConfig.userHost + "/index/usersig/getUsersig";
		inviteCodeUrl = UrlConfig.inviteHost + "/invite/invitecode/report";
		// 设置 开关
		privacySwitchUrl = UrlConfig.clientHost + "/privacy/set_switch";

		// The three pre-validate paths differ only in the segment after /msg/, one each for
		// private chat, live group and live room.
		privateChatPreValidateUrl = UrlConfig.riskHost + "/wowo-risk/msg/private-chat/pre-validate";
		liveGroupPreValidateUrl = UrlConfig.riskHost + "/wowo-risk/msg/live-group/pre-validate";
		withdrawGroupMsgUrl = UrlConfig.riskHost + "/wowo-risk/msg/live-group/withdrawGroupMsg";
		resourcesCacheUrl = UrlConfig.clientHost + "/resources/cache";
		// 送礼
		sendGiftUrl = UrlConfig.giftHost + "/gift/send_gift/send";
		giftPreferencesUrl = UrlConfig.giftHost + "/gift/index/preferences";
		giftActivitySetUrl = UrlConfig.giftHost + "/gift/index/activity_set";
		giftCoinFirstUrl = UrlConfig.giftHost + "/gift/index/coin_first";
		eventNotifyUrl = UrlConfig.giftHost + "/gift/index/event_notify";
		giftLuckVerifyUrl = UrlConfig.giftHost + "/shop/gift/luckVerify";
		// 上传照片
		addAlbumUrl = UrlConfig.userHost + "/user_info/Albums/add_album";
		// 删除照片
		delAlbumUrl = UrlConfig.userHost + "/user_info/Albums/del_album";

		photoLogUrl = UrlConfig.logHost + "/lightsweetlogs/photolog";

		// The first liveRoomHost endpoint; most room features below share this host and prefix.
		recommendIndexUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/recommend/index";

		createRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/create";
		// 获取最后开播信息
		liveInfoUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/getLastLiveInfo";

		gameCardListUrl = UrlConfig.userHost + "/user_info/game_card/get_list";
		gameCardIconUrl = UrlConfig.userHost + "/user_info/game_card/get_icon";
		gameCardInfoUrl = UrlConfig.userHost + "/user_info/game_card/get_game_info";
		addGameCardUrl = UrlConfig.userHost + "/user_info/game_card/add_game_card";
		delGameCardUrl = UrlConfig.userHost + "/user_info/game_card/del_card";
		gameCardQueryUrl = UrlConfig.userApiHost + "/wowo-user-api/v1/user/query/game-card";

		giftResourcesUrl = UrlConfig.giftHost + "/gift/resources/get";
		giftListUrl = UrlConfig.giftHost + "/gift/index/get_list";
		giftCpListUrl = UrlConfig.giftHost + "/gift/cp/get_list";
		giftPackageListUrl = UrlConfig.giftHost + "/gift/package/get_list";

		setAttrUrl = UrlConfig.indexHost + "/im/push/set_attr";

		giftIsNewUrl = UrlConfig.giftHost + "/gift/index/gift_is_new";
		whiteUserRoomUrl = UrlConfig.indexHost + "/index/white_user/room";
		roomDetailUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/detail";

		// The mike actions differ only in their last path segment.
		micUpUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/mike/up";
		micDownUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/mike/down";
		micKickUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/mike/kick";
		micInviteUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/mike/invite";
		verifyContentUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/content/verify";
		categoriesUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/categories";
		audienceJoinUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/audience/join";
		audienceQuitUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/audience/quit";
		roomStopUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/stop";
		updateRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/update";
		audienceListUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/audience/list";
		// userBizHost is used for the couple and friend endpoints.
		coupleStatusUrl = UrlConfig.userBizHost + "/wowo-user-biz/couple/status";

		roomSendRedPackageUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/user/task/roomSendRedPackage";
		coupleCpInfoUrl = UrlConfig.userBizHost + "/wowo-user-biz/couple/get-cp-info";
		coupleDetailUrl = UrlConfig.userBizHost + "/wowo-user-biz/couple/detail";
		dissolveCpUrl = UrlConfig.userBizHost + "/wowo-user-biz/couple/dissolve-cp";
		getMakeFriendGiftUrl = UrlConfig.userBizHost + "/wowo-user-biz/friend/get-make-friend-gift";
		sendGiftMakeFriendUrl = UrlConfig.userBizHost + "/wowo-user-biz/friend/send-gift-make-friend";
		todayUpMikeRewardUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/user/task/getTodayUpMikeReward";

		recommendNewUserUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/recommend/recomandForNewUser";
		newUserUpMikeGuideUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/user/task/newUserUpMikeGuid";

		cardUserInfoUrl = UrlConfig.userApiHost + "/wowo-user-api/v1/user/query/card-userInfo";
		riskCheckImgUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/riskcontrol/checkImg";

		liveRoomPreValidateUrl = UrlConfig.riskHost + "/wowo-risk/msg/live-room/pre-validate";

		roomOperateLogUrl = UrlConfig.logHost + "/lightsweetlogs/woc/roomOperateLog";
		// 家族相关
		familyGroupUpdateUrl = UrlConfig.familyHost + "/wowo-family/v1/group/update";
		familyMemberJoinUrl = UrlConfig.familyHost + "/wowo-family/v1/member/join";
		familyMemberQuitUrl = UrlConfig.familyHost + "/wowo-family/v1/member/quit";
		listUserInGroupsUrl = UrlConfig.familyHost + "/wowo-family/v1/group/listUserInGroups";
		// Although placed among family endpoints, this and the op list endpoints use liveRoomHost.
		banSpeakListUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/op/ban-speak-list";
		roomOpListUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/op-list";
		roomOpUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/op";
		familyGroupDetailUrl = UrlConfig.familyHost + "/wowo-family/v1/group/getFamilyGroupDetail";
		groupSimpleInfoUrl = UrlConfig.familyHost + "/wowo-family/v1/group/getGroupSimpleInfo";

		smallGroupDetailUrl = UrlConfig.familyHost + "/wowo-family/v1/group/getSmallGroupDetail";

		// These take clientHost's user/black path; the removal path ends in remBlack.
		addBlackUrl = UrlConfig.clientHost + "/user/black/addBlack";
		removeBlackUrl = UrlConfig.clientHost + "/user/black/remBlack";
		isBlackUrl = UrlConfig.clientHost + "/user/black/isBlack";
		blackListUrl = UrlConfig.clientHost + "/user/black/getBlackList";
		memberListUrl = UrlConfig.familyHost + "/wowo-family/v1/member/list";
		memberSearchUrl = UrlConfig.familyHost + "/wowo-family/v1/member/search";
		familyMembersUrl = UrlConfig.familyHost + "/wowo-family/v1/member/family-members";
		familySmallGroupMembersUrl = UrlConfig.familyHost + "/wowo-family/v1/member/small-group-members";
		userInRoomStatusUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/audience/getUserInRoomStatus";
		joinFamilyGroupChatUrl = UrlConfig.familyHost + "/wowo-family/v1/family/chat/joinFamilyGroupChat";
		joinSmallGroupChatUrl = UrlConfig.familyHost + "/wowo-family/v1/family/chat/joinSmallGroupChat";
		priorityListUrl = UrlConfig.familyHost + "/wowo-family/v1/family/priority/list";
		priorityOperateUrl = UrlConfig.familyHost + "/wowo-family/v1/family/priority/operate";
		quitFamilyGroupChatUrl = UrlConfig.familyHost + "/wowo-family/v1/family/chat/quitFamilyGroupChat";
		quitSmallGroupChatUrl = UrlConfig.familyHost + "/wowo-family/v1/family/chat/quitSmallGroupChat";
		// dispatcherHost serves the user report, room dispatch and love bell endpoints.
		userReportUrl = UrlConfig.dispatcherHost + "/wowo-system-dispatcher/dispatcher/user/report";
		dispatcherRoomUrl = UrlConfig.dispatcherHost + "/wowo-system-dispatcher/dispatcher/room";

		batchMemberInfoUrl = UrlConfig.familyHost + "/wowo-family/v1/member/batch-info";
		memberInfoUrl = UrlConfig.familyHost + "/wowo-family/v1/member/info";
		memberInviteJoinUrl = UrlConfig.familyHost + "/wowo-family/v1/member/invite-join";
		cpOnMikeUrl = UrlConfig.clientHost + "/client/live/cp_on_mike";
		// taskHost is used for this and cpFailNoticeUrl.
		femaleTaskNotifyUrl = UrlConfig.taskHost + "/female_task/notify/notify";
		cpFailNoticeUrl = UrlConfig.taskHost + "/cp_task/bonus_pool/fail_notice";
		shareRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/shareRoom";

		// The terms endpoints and the custom voice endpoints share indexHost with different path
		// prefixes.
		customTermsListUrl = UrlConfig.indexHost + "/index/custom_common_terms/get_list";
		customTermsAddUrl = UrlConfig.indexHost + "/index/custom_common_terms/add_to";
		customTermsDelUrl = UrlConfig.indexHost + "/index/custom_common_terms/del";
		customTermsTopUrl = UrlConfig.indexHost + "/index/custom_common_terms/top";
		customTermsSortUrl = UrlConfig.indexHost + "/index/custom_common_terms/sort";

		customVoicesListUrl = UrlConfig.indexHost + "/index/custom_voices/get_list";
		addCustomVoiceUrl = UrlConfig.indexHost + "/index/custom_voices/add_to";
		customVoiceDelUrl = UrlConfig.indexHost + "/index/custom_voices/del";
		customVoiceSortUrl = UrlConfig.indexHost + "/index/custom_voices/sort";
		customVoiceUpdateUrl = UrlConfig.indexHost + "/index/custom_voices/upt";
		customVoiceTopMesUrl = UrlConfig.indexHost + "/index/custom_voices/top_mes";
		customVoiceTopicUrl = UrlConfig.indexHost + "/index/custom_voices/topic";
		batchGetUserInRoomStatusUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/audience/batchGetUserInRoomStatus";
		familyGroupPageUrl = UrlConfig.familyHost + "/wowo-family/v1/group/page";
		familySmallRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/recommend/familySmallRoom";

		familyCpRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/recommend/familyCpRoom";
		bannerIndexUrl = UrlConfig.indexHost + "/banner/index";
		leftCountFamilySmallRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/leftCountFamilySmallRoom";
		anchorStaringRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/getAnchorStaringRoom";
		familyInsideQueryUrl = UrlConfig.familyHost + "/wowo-family/v1/member/query/family-inside";

		warnReasonsUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/priority/getWarnReasons";
		likeUserInfoUrl = UrlConfig.userApiHost + "/wowo-user-api/v1/user/query/like-userInfo";

		soundCheckUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/mike/soundCheck";
		soundCheckStatusUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/mike/getSoundCheckStatus";

		// Set from inviteHost, like inviteCodeUrl.
		randomHostUrl = UrlConfig.inviteHost + "/invite/randomhost2/jsonrandomhost_s";

		allocateGirlUrl = UrlConfig.dispatcherHost + "/wowo-system-dispatcher/love/bell/allocateGirl";

		loveBellStatusUrl = UrlConfig.dispatcherHost + "/wowo-system-dispatcher/love/bell/listLoveBellUserStatus";

		operateLoveBellGirlUrl = UrlConfig.dispatcherHost + "/wowo-system-dispatcher/love/bell/operateLoveBellGirl";

		roomRtcTokenUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/getRtcToken";

		micOpenUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/mike/open";
		micCloseUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/mike/close";

		whiteUserLogAccessUrl = UrlConfig.commonHost + "/index/white_user/log_access";

		checkPasswordUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/check-password";
		roomResourcesUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/resource/listRoomResources";

		// virtualPropsHost is used for the room, wear and undress personality paths.
		personalityRoomUrl = UrlConfig.virtualPropsHost + "/wowo-virtual-props/personality/room";

		personalityWearUrl = UrlConfig.virtualPropsHost + "/wowo-virtual-props/personality/wear";
		personalityUndressUrl = UrlConfig.virtualPropsHost + "/wowo-virtual-props/personality/undress";
		updateRoomResourceUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/resource/updateRoomResource";
		animationEventUrl = UrlConfig.clientHost + "/client/callback/animation_event";
		setFreeStageUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/setFreeStage";
		publicGameInvitorUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/publicGameInvitor";
		listGameCircleConfigUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/listGameCircleConfig";
		// 修改标签
		gameCircleUpdateTagsUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/update-tags";

		listBoyInvitorUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/listBoyInvitor";
		listDatasUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/listDatas";
		listMyPublicInvitorUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/listMyPublicInvitor";
		recommendGameCircleUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/recommend/game-circle";
		removeBoyInvitorUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/removeBoyInvitor";

		// Built on dispatcherHost's love bell path, not the liveRoomHost path the game circle
		// endpoints use.
		privateChatInitUrl = UrlConfig.dispatcherHost + "/wowo-system-dispatcher/love/bell/inititePrivateChat";

		playTogetherDataUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/getPlayTogetherData";
		competitorsIndexUrl = UrlConfig.commonHost + "/competitors/index";
		competitorsSetUrl = UrlConfig.commonHost + "/competitors/set";
		cpIntimacyInfoUrl = UrlConfig.clientHost + "/activity/cp_intimacy/get_info";
		// Built from UrlConfig.webBase directly rather than from webBaseUrl, so it does not depend
		// on the order of the assignments inside this method.
		cpDetailListUrl = UrlConfig.webBase + "/cpDetailList";
		privateChatCpStatusUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/privateChatCpRoomStatus";
		listMyFriendsUrl = UrlConfig.userBizHost + "/wowo-user-biz/friend/listMyFriends";
		copyLibraryUrl = UrlConfig.userHost + "/User_info/Default_info/copy_library";
		uploadVoiceSignUrl = UrlConfig.userHost + "/User_info/Voice_sign/upload_yuyin_sign";
		feedbackUrl = UrlConfig.userHost + "/User_info/Feedback/add_feedback";
		userTagsUrl = UrlConfig.userApiHost + "/wowo-user-api/v1/user/query/tags";
		listBoyInvitorV2Url = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/listBoyInvitorV2";
		fastMatchUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/fast-match";
		gameTagSettingUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/tag-setting";
		gameCirclePreCheckUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/game/circle/pre-check";
		leagueCenterUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/league/index/center";
		leagueFamilyUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/league/index/family";
		leaguePersonUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/league/index/person";
		leaguePkRankUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/pk/contribute/listLeaguePkUserRank";
		operatePkStatusUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/operatePkStatus";
		giftWallBriefUrl = UrlConfig.giftHost + "/gift/wall/get_brief";
		roomGameInfoUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/games//getRoomGameInfo";
		// companyHost is used only by this field.
		cheetosGameUrl = UrlConfig.companyHost + "/company/Token/cheetos_game";

		airdropListUrl = UrlConfig.giftHost + "/gift/airdrop/get_list";
		airdropSendUrl = UrlConfig.giftHost + "/gift/airdrop/send";
		groupAirdropsUrl = UrlConfig.giftHost + "/gift/airdrop/group_airdrops";
		openAirdropUrl = UrlConfig.giftHost + "/gift/airdrop/open";
		airdropReceiveListUrl = UrlConfig.giftHost + "/gift/airdrop/receive_list";
		airdropInfoUrl = UrlConfig.giftHost + "/gift/airdrop/info";

		// KTV song list, query, order and removal paths all share the room/ktv prefix on
		// liveRoomHost.
		ktvTopSongListUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/listSongTop";
		ktvListSongsUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/listSongs";
		ktvQuerySongsUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/querySongs";
		ktvOrderSongUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/orderSong";
		ktvOrderPreValidateUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/orderSongPreValide";
		ktvListOrderSongsUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/listOrderSongs";
		ktvTopSongUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/topSong";
		ktvRemoveSongUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/removeSong";
		styleCollectionAddUrl = UrlConfig.commonHost + "/track/style_collection/add";
		setUpCountDownUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/setUpCountDown";
		cancelCountDownUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/cancelCountDown";

		changeKtvSongUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/changeSong";
		ktvPlaySongUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/playSong";
		pauseSongUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/pauseSong";
		ktvUserOrderSongInfoUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/userOrderSongInfo";
		// Shares the user/task prefix with the red packet room ID and red package status
		// endpoints.
		makeMoneyInfoUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/user/task/showMakeMoneyInfo";
		roomIdUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/user/task/getRedPacketRoomId";

		setSongFreeInfoUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/setSongFreeInfo";
		// The room, KTV and report endpoints that RoomApi calls.
		enterRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/enter";
		// Together with the fields that follow, part of the last block of liveRoomHost endpoints
		// before the family quit flow.
		reportRoomErrorUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/reportError";
		roomInfoUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/info";
		currentRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/current";
		roomJumpInfoUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/jumpInfo";
		roomIdByInviteCodeUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/getRoomIdByInviteCode";
		ownerStatusUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ownerStatus";
		roomStatusUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/setStatus";
		roomTypeUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/setType";
		checkRoomOpenUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/checkOpen";
		roomDurationUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/reportDuration";
		redPackageStatusUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/user/task/redPackageStatus";
		reportReasonsUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/reportReasons";
		voiceTextUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/voiceText";
		contributeListUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/contributeList";
		songRemainCountUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/songRemainCount";
		songFeedbackUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/songFeedback";
		songRoomEnableUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/enable";
		orderSongCountUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/orderSongCount";
		songPlayReportUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/room/ktv/reportPlay";
		gameEnterReportUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/games/reportEnter";

		// The two sud endpoints differ only in their last segment.
		sudGetCodeUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/sud/get-code";
		sudActionUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/sud/action";

		// Taken from indexHost, unlike the familyHost endpoints that follow.
		complainIndexUrl = UrlConfig.indexHost + "/complain/index";
		ruleAgreeUrl = UrlConfig.familyHost + "/wowo-family/v1/rule/isAgreeRule";
		createSmallGroupUrl = UrlConfig.familyHost + "/wowo-family/v1/group/createSmallGroup";
		changeSmallOwnerUrl = UrlConfig.familyHost + "/wowo-family/v1/group/changeSmallOwner";
		fastQuitStatusUrl = UrlConfig.familyHost + "/wowo-family/v1/member/fastQuitStatus";
		notVerifyQuitStatusUrl = UrlConfig.familyHost + "/wowo-family/v1/member/notVerifyQuitStatus";
		applyListUrl = UrlConfig.familyHost + "/wowo-family/v1/member/apply-list";
		agreeQuitUrl = UrlConfig.familyHost + "/wowo-family/v1/member/agree-quit";
		rejectQuitUrl = UrlConfig.familyHost + "/wowo-family/v1/member/reject-quit";
		applyQuitUrl = UrlConfig.familyHost + "/wowo-family/v1/member/apply-quit";
		// The last user-API endpoint; its path ends with a batch query by uid of selected user
		// fields.
		batchUserInfoUrl = UrlConfig.userApiHost + "/wowo-user-api/v1/user/query/batch/uid/fields-userInfo";
		searchRoomUrl = UrlConfig.liveRoomHost + "/wowo-live-room/v1/recommend/searchRoom";
	}

}
