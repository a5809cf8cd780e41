/*
 * Builds, once per process, the app's global configuration and keeps it in static fields: server
 * hosts, page and API URLs, relative API paths and on-device file paths. The field initializers
 * read the test flag and the app name from resources first. The static block then reads the real
 * domain and calls initUrls, which derives every host and URL from that domain and the test flag.
 * Only after that does the block fill the values that depend on those results, such as the
 * thumbnail URL and the storage paths. initUrls can be called again to recompute the URLs it owns,
 * but values set only in the static block are not refreshed by it. Two locale helpers report the
 * default locale's tag and whether its language is written right to left.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

import java.util.Locale;

public class Constants {
    /**
     * Read from a boolean resource when the class loads. Static initializers run in textual order,
     * so this is set before the static block calls initUrls, which reads it. Changing it later
     * affects only the URLs recomputed by a new initUrls call.
     */
    public static boolean testMode = HSingApplication.getInstance().getResources().getBoolean(R.bool.test);

    /**
     * Copy of realDomain set by initUrls, so URLs built with domain and URLs built with realDomain
     * resolve to the same host.
     */
    private static String domain;
    private static String hostAct;
    private static String testPrefix;
    /**
     * "act.D" in production or "t.act.D" in test mode, where D is realDomain. It is the base for
     * most page URLs and for thumbnailUrl.
     */
    public static String actHost;
    /**
     * Host for the static activity pages: "activity.D" in production, "t.activity.D" in test mode.
     */
    private static String activityHost;

    /**
     * Initialized before the static block runs, so initUrls can append it to the share and
     * announcement URLs.
     */
    public static final String appName = HSingApplication.getResString(R.string.app);
    /**
     * Blank final assigned in the static block before initUrls runs, because initUrls derives
     * every host from it.
     */
    public static final String realDomain;

    /**
     * Parsed from the test or production resource, chosen by testMode inside initUrls.
     */
    public static int imAppId;
    private static String apiBaseUrl;
    /**
     * "gwtest.D" in test mode and "gateway.D" in production.
     */
    public static String gatewayHost;

    public static String announcementUrl;
    public static String apiCountryUrl;
    public static String registerBySmsKitUrl;
    public static String updatePasswordBySmsKitUrl;
    public static String bindMobileBySmsKitUrl;
    public static String bindFacebookUrl;
    public static String userSigUrl;
    public static String smsKitUrl;
    public static String reportUrl;
    public static String rankPageUrl;
    public static String taskUrl;
    public static String rankExplainUrl;
    public static String roomRankUrl;
    public static String singerRuleUrl;
    /** The room level page; KRoomInfoFragment appends level=..&popularity=.. */
    public static String ROOM_LEVEL_URL;
    public static String appLogUploadUrl;
    /** The mic-emoji face pack on the file host, which FaceDownLoadUtil fetches after a login. */
    public static String faceUrl;
    /** The draw game's gift pack on the file host, which DrawGiftDownLoadUtil fetches after a login. */
    public static String drawGiftUrl;

    public static String serviceAgreementUrl;
    public static String payAgreementUrl;
    public static String greenAppUrl;
    public static String teenAppUrl;
    public static String broadcastAppUrl;
    public static String surfingAppUrl;
    public static String singExplainUrl;

    public static String shareBottleUrl;
    public static String shareRoomUrl;

    public static String revReportUrl;
    public static String clickReportUrl;
    public static String locateReportUrl;
    
    // pay url
    public static String googleplayHtmlUrl;
    public static String googleplayProductListUrl;
    public static String googleplayReceiptUrl;
    public static String googleplayOrderUrl;
    
    public static String indexUrl;
    public static String privacyUrl;
    public static String updateApkUrl;
    public static String reportSingleUrl;
    public static String medalImageUrl;
    public static String supportUrl;

    public static String pushToken;
    public static String yzLoginUid;
    public static String yzLoginToken;

    public static String defaultTextL;
    public static String defaultTextM;

    public static final String workDir;
    public static final String memoryDir;
    public static final String recorderPcmPath;
    public static final String accompanyPcmPath;
    public static final String decryptedAccompanyPath;
    public static final String warmMp3Path;
    public static final String recorderInfoPath;
    public static final String recordMp3TempPath;
    public static final String recordPcmTempPath;
    public static final String encTempPath;

    public static final String buglyAppId;

    public static final String localeCode;
    /**
     * Folder name under the storage root, read from resources. It must be assigned before workDir
     * and memoryDir are built from it.
     */
    private static final String rootDirValue;

    public static String orderUrl;
    public static String larUrl;

    public static String downloadRoomDataPath;
    public static String walletApiPath;
    public static String walletPayPath;
    public static String walletPayRecordsPath;
    public static String withdrawInfoPath;
    public static String withdrawSetAccountPath;
    public static String withdrawPath;
    public static String smsPath;

    public static String surfMsgListPath;
    public static String surfMsgPublishPath;
    public static String surfTaobaoPath;

    public static String surfBroadcastPath;
    public static String surfBoardsPath;
    public static String surfRecordsPath;

    public static String checkOauth2UserPath;
    public static String oauth2BindPath;
    
    public static String certifyIsVerifiedPath;
    public static String certifyUrlPath;
    public static String certifyResultPath;

    public static String revenueIndexPath;
    public static String revenueDetailPath;
    public static String revenueRateHistoryPath;

    public static String userDeletePath;

    public static String alipayRefundAction;
    public static String wechatAppId;
    public static String websiteUrl;

    public static String thumbnailUrl;
    public static String homeUrl;

    static {
        Utils.parseLongSafe(HSingApplication.getResString(R.string.fcm_messag_id));
        // Must come before initUrls, which reads realDomain. Reading this blank final before its
        // assignment would yield null and give hosts such as "act.null".
        realDomain = HSingApplication.getResString(R.string.real_domain);
        String versionTag = "Android-" + PkgUtil.getVersionName(HSingApplication.getInstance());
        // Fills gatewayHost, imAppId, actHost, indexUrl and the other URL fields. Later lines of
        // this block read actHost and indexUrl, so they must run after this call.
        initUrls();

        // Fixed https hosts that depend on neither realDomain nor testMode, so initUrls never
        // changes them.
        larUrl = "https://lar.music-app.example";
        orderUrl = "https://pay.music-app.example/order/getOrder.php";

        rootDirValue = HSingApplication.getResString(R.string.root_dir);

        localeCode = FileUtil.getRootPath();
        FileUtil.initDirs();

        // workDir is "<storage root>/<root dir>/song" with no trailing slash. memoryDir ends in
        // "/", so file names are appended to it directly, as in memoryDir + "recorder.pcm".
        workDir = FileUtil.getStorageRoot() + "/" + rootDirValue + "/song";
        memoryDir = FileUtil.getStorageRoot() + "/" + rootDirValue + "/";

        recorderPcmPath = memoryDir + "recorder.pcm";
        accompanyPcmPath = memoryDir + "accompany.pcm";
        recorderInfoPath = memoryDir + "recorder.info";
        decryptedAccompanyPath = memoryDir + "dec_accom.pcm";
        warmMp3Path = memoryDir + "warm.mp3";

        String composePcmPath = memoryDir + "compose.pcm";
        String composeMp3Path = memoryDir + "song_temp.mp3";
        String composeVideoPath = memoryDir + "video.tmp";
        String composeInfoPath = memoryDir + "videoinfo.tmp";
        String composePtsPath = memoryDir + "timepts.tmp";
        String composeKeyFrmePath = memoryDir + "keyframe.tmp";

        // These temporary files go under FileUtil.getTempDir() rather than memoryDir, and no
        // separator is added before the file name here.
        recordMp3TempPath = FileUtil.getTempDir() + "recordmp3.tmp";
        recordPcmTempPath = FileUtil.getTempDir() + "recordpcm.tmp";
        encTempPath = FileUtil.getTempDir() + "enc.tmp";

        // Reads indexUrl, which stays null until initUrls has run, so this line must follow that
        // call.
        String jumpPageUrl = indexUrl + "?action=idol.jumpPage&uid=#ID#&token=#TOKEN#";

        buglyAppId = HSingApplication.getResString(R.string.bugly_id);

        // Relative API paths with no host, each starting with a slash. None of them is combined
        // with a host in this class.
        walletApiPath = "/api/wallet";
        walletPayPath = "/api/wallet/pay";
        withdrawInfoPath = "/api/withdraw/info";
        withdrawPath = "/api/withdraw";
        smsPath = "/common/sms";
        withdrawSetAccountPath = "/api/withdraw/setAccount";
        walletPayRecordsPath = "/api/wallet/payRecords";
        downloadRoomDataPath = "/api/download/roomData";

        surfMsgListPath = "/api/surf/msg/list";
        surfMsgPublishPath = "/api/surf/msg/publish";
        surfBroadcastPath = "/api/surf/broadcast";
        surfBoardsPath = "/api/surf/boards";
        surfTaobaoPath = "/api/surf/taobao";
        surfRecordsPath = "/api/surf/records";

        checkOauth2UserPath = "/api/user/checkOauth2User";
        oauth2BindPath = "/api/user/oauth2Bind";

        certifyIsVerifiedPath = "/api/certify/isVerified";
        certifyUrlPath = "/api/certify/getUrl";
        certifyResultPath = "/api/certify/checkResult";

        revenueIndexPath = "/api/revenue/index";
        revenueDetailPath = "/api/revenue/detail";
        revenueRateHistoryPath = "/api/revenue/rateHistory";

        userDeletePath = "/api/user/delete";

        alipayRefundAction = "payAlipayRefish";

        wechatAppId = "YOUR_WECHAT_APP_ID";
        websiteUrl = "http://www.music-app.example/";
        
        // Built from actHost, so it depends on initUrls having run above. A later initUrls call
        // with a different testMode does not update it.
        thumbnailUrl = "http://" + actHost + "/320x320.png";
        
        homeUrl = "http://www.music-app.example/";
        defaultTextL = "";
        defaultTextM = "";
    }

    /**
     * Joins the default locale's language and country with a hyphen: "en" and "US" give "en-US". A
     * locale with no country gives "en-", and any exception yields the empty string.
     */
    public static String getLocaleTag() {
        String lang = "";
        try {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            String language = locale.getLanguage();
            lang = language + "-" + country;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lang;
    }

    /**
     * Only Arabic ("ar") and Uyghur ("ug") count as right to left. Any other language, or an
     * exception while reading the locale, returns false.
     */
    public static boolean isRtlLanguage() {
        boolean isRtl = false;
        try {
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage().toLowerCase();
            if (lang.equals("ar") || lang.equals("ug")) {
                isRtl = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isRtl;
    }

    /**
     * Derives every host and URL from realDomain and testMode and writes them to static fields. It
     * reads appName and realDomain, so it must run after both are set. Calling it again after
     * changing testMode switches these URLs between the test and production hosts.
     */
    public static void initUrls() {

        // With realDomain D, test mode gives "gwtest.D" and production gives "gateway.D".
        gatewayHost = testMode ? "gwtest." + realDomain : "gateway." + realDomain;
        int appIdKeyId = testMode ? R.string.im_app_id_test : R.string.im_app_id;
        imAppId = Utils.parseIntSafe(HSingApplication.getResString(appIdKeyId));

        domain = Constants.realDomain;
        actHost = testMode ? "t.act." + domain : "act." + domain;

        apiBaseUrl = actHost + "/api";
        // Empty in production and "t." in test mode, so prefixed hosts such as the medal host
        // become "medal.D" or "t.medal.D".
        testPrefix = testMode ? "t." : "";

        String ktvmgrUrl = testMode ? "t.ktvmgr." + Constants.realDomain :
                "ktvmgr." + Constants.realDomain;
        String radiomgrUrl = testMode ? "t.radiomgr." + Constants.realDomain :
                "radiomgr." + Constants.realDomain;

        String spymgrUrl = testPrefix + "spymgr." + Constants.realDomain;
        
        // hostAct holds the same string as actHost, and the URLs below use the two
        // interchangeably.
        hostAct = actHost;
        String hostApi = "http://" + hostAct + "/v1/";

        activityHost = testMode ? "t.activity." + Constants.realDomain : "activity." + Constants.realDomain;

        indexUrl = "http://" + actHost + "/index.php";
        
        apiCountryUrl = "http://" + apiBaseUrl + "/GetCountry.php";
        String bindMobileUrl = "http://" + apiBaseUrl + "/bind_mobile.php";
        bindFacebookUrl = "http://" + apiBaseUrl + "/bind_facebook.php";
        String registerUserByMobileUrl = "http://" + apiBaseUrl + "/register_user_by_mobile.php";
        String checkMobileExistUrl = "http://" + apiBaseUrl + "/check_mobile_exist.php";
        String updateUserInfoUrl = "http://" + apiBaseUrl + "/update_user_info.php";
        String sendMsgCodeUrl = "http://" + apiBaseUrl + "/send_msg_code.php";
        String checkMsgCodeUrl = "http://" + apiBaseUrl + "/check_msg_code.php";
        String updatePasswdByMsgUrl = "http://" + apiBaseUrl + "/update_passwd_by_msg.php";
        updatePasswordBySmsKitUrl = "http://" + apiBaseUrl + "/sms_kit/update_passwd_by_sms_kit.php";
        String getFriendByFbUrl = "http://" + apiBaseUrl + "/get_friend_by_fb.php";
        String getFriendByMobileUrl = "http://" + apiBaseUrl + "/get_friend_by_mobile.php";
        // Page URLs carry markers such as #TOKEN#, #ID#, #UID# and #lang#, which this class leaves
        // unfilled.
        String dedicateUrl = "http://" + hostAct + "/html/dedicate/index.php?token=#TOKEN#&uid=#ID#&lang=#lang#";
        String faqUrl = "http://" + domain + "/help/faq.json";
        String reportReasonUrl = "http://pay." + domain + "/report/reason.php?token=#TOKEN#&uid=#UID#&sid=#SID#&lang=#lang#";
        // The report host "r." and the file host "rfile." take no testPrefix, so they are the same
        // in both modes.
        reportSingleUrl = "http://r." + Constants.realDomain + "/api/v1/report/single";
        medalImageUrl = "http://" + testPrefix + "medal." + Constants.realDomain + "/img/";
        String payUrl = "http://" + testPrefix + "pay." + domain + "/thirdPay/index.php?";
        String payHtmlUrl = "http://" + actHost+ "/html/pay/index.html?token=#TOKEN#";
        String walletHtmlUrl = "http://" + actHost + "/html/wallet/index.html?token=#TOKEN#&uid=#ID#";

        // Payment URLs switch between "t.pay.D" and "pay.D". The order URL ends in "?", ready for
        // a query string.
        googleplayHtmlUrl = "http://" + (testMode ? "t.pay." + domain : "pay." + domain)
                + "/newpay/index.html?token=" + "#TOKEN#" + "&uid=" + "#ID#";

        googleplayProductListUrl = "http://" + (testMode ? "t.pay." : "pay.") + domain
                + "/googleplay/productList.php";

        googleplayReceiptUrl = "http://" + (testMode ? "t.pay." : "pay.") + domain
                + "/googleplay/getReceipt.php";

        googleplayOrderUrl = "http://" + (testMode ? "t.pay." + domain : "pay." + domain)
                + "/googleplay/getOrder.php?";

        shareRoomUrl = "http://" + testPrefix + domain + "/share_room/index.php?rid=#RID#&uid=#UID#&app="
                + appName;
        
        shareBottleUrl = "http://" + testPrefix + domain + "/share_bottle/index.php?app="
                + appName + "&usid=";

        // In test mode the radio and family share hosts add port 11180 instead of a prefix.
        String shareRadioUrl = "http://" + (testMode ? domain + ":11180" : domain)
                + "/share_radio/index.php?rid=" + "#RID#" + "&uid=" + "#UID#";

        String shareGameUrl = "http://" + domain + "/share_game/index.php?rid=" + "#RID#"
                + "&uid=" + "#UID#";

        String shareFamilyUrl = "http://" + (testMode ? domain + ":11180" : domain)
                + "/share_family/index.php?fid=" + "#FID#";

        String webSiteUrl = "http://" + domain + "/";
        privacyUrl = "http://" + actHost + "/privacy_app.html?lang=#lang#";
        supportUrl = "http://" + hostAct + "/html/support/index.php?lang=#lang#";

        String declarationUrl = "http://" + domain + "/declaration.php?lang=#lang#";
        
        serviceAgreementUrl = "http://" + actHost + "/service_app.html?lang=#lang#";
        String radioAgreementUrl = "http://" + hostAct + "/html/radio/agreement.php?lang=#lang#";
        payAgreementUrl = "http://" + actHost + "/pay_app.html?lang=#lang#";
        greenAppUrl = "http://" + actHost + "/green_app.html?lang=#lang#";
        teenAppUrl = "http://" + actHost + "/teen_app.html?lang=#lang#";

        broadcastAppUrl = "http://" + actHost + "/boardcast_app.html?lang=#lang#";
        surfingAppUrl = "http://" + actHost + "/sufring_app.html?lang=#lang#";


        String musicTicketUrl = "http://" + hostAct
                + "/html/musicticket/index.php?token=#TOKEN#&uid=#ID#&isVip=#ISVIP#&lang=#lang#";

        String newTaskUrl = "http://" + hostAct + "/html/task_new/index.php?token=#TOKEN#&uid=#ID#&lang=#lang#";

        String rankUrl = "http://" + hostAct + "/html/rank/index.php?token=#TOKEN#&uid=#ID#&lang=#lang#";

        String graftitleUrl = "http://" + hostAct + "/html/rank/hgtitle.php?token=#TOKEN#&uid=#ID#&lang=#lang#";

        String newMemberUrl = "http://" + hostAct + "/html/member_new/index.php?token=#TOKEN#&uid=#ID#&lang=#lang#";
        String becomeVipUrl = "http://" + hostAct + "/html/member_new/joinvip.php?token=#TOKEN#&uid=#ID#&isVip=#ISVIP#&lang=#lang#";
        
        registerBySmsKitUrl = "http://" + apiBaseUrl + "/sms_kit/register_user_by_sms_kit.php";

        String profitUrl = "http://" + hostAct + "/html/earnings/index.php?" +
                "action=liveProfit.GetUserUnExchange&uid=#ID#&token=#TOKEN#&lang=#lang#";

        bindMobileBySmsKitUrl = "http://" + apiBaseUrl + "/sms_kit/bind_mobile_by_sms_kit.php";
        String ktvHotUrl = "http://" + testPrefix + "static." + Constants.realDomain + "/hsing_ktv_hotroom";
        String radioHotUrl = "http://" + testPrefix + "static." + Constants.realDomain + "/hsing_radio_hotroom";
        String newMkKtvUrl = "http://" + hostAct + "/html/createKtv_new/index.php?uid=#ID#&token=#TOKEN#&lang=#lang#&pay_type=";

        String globalAnnounceUrl = "http://" + hostAct + "/html/global/announce.php?uid=#ID#&token=#TOKEN#&lang=#lang#";

        String wealthClassUrl = "http://" + activityHost + "/static_html/wealthclass/index_w.php?lang=#lang#";
        String goodVoiceUrl = "http://" + activityHost + "/static_html/goodvoice/";

        String descListKtvUrl = "http://" + hostAct + "/html/descListKTV/index.php?lang=#lang#";

        String charmListUrl = "http://" + hostAct + "/html/radio/charmList.php?lang=#lang#";

        //pinghosts.json
        String pingHostsUrl = "http://" + realDomain + "/pinghosts.json";
        revReportUrl = "http://" + (testMode ? actHost + "/pushmessage" : "push." + realDomain) + "/pushmessage/revReport";
        clickReportUrl = "http://" + (testMode ? actHost + "/pushmessage" : "push." + realDomain) + "/pushmessage/clickReport";
        locateReportUrl = "http://" + (testMode ? actHost + "/pushmessage" : "push." + realDomain) + "/pushmessage/locateReport";

        String inviterUrl = "http://" + actHost + "/html/invite/index.php?uid=#ID#&token=#TOKEN#&lang=#lang#";

        String medalInforUrl = "http://" + actHost + "/html/medal/index.php?lang=#lang#"
                + "&uid=#ID#&token=#TOKEN#&slot=";

        String instagramAuthUrl = "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&"
                + "redirect_uri=http://" + actHost + "/api/GetAccessToken.php&response_type=code";

        userSigUrl = "http://" + apiBaseUrl + "/GetUserSig.php";
        // Appends the running package name as the bundleId query value, read each time this method
        // runs.
        smsKitUrl = "http://" + apiBaseUrl + "/sms_kit/index.php?bundleId=" + HSingApplication.getInstance().getPackageName();
        // reportUrl ends with "touid=", and roomRankUrl, ROOM_LEVEL_URL and singExplainUrl end
        // with "?", so a value or a query string can be appended.
        reportUrl = "http://" + actHost + "/html/report/index.html?token=#TOKEN#&uid=#ID#&touid=";

        rankPageUrl = "http://" + hostAct + "/html/rank/index.html?token=#TOKEN#&uid=#ID#&lang=#lang#";
        announcementUrl = "http://" + actHost + "/html/announcement/index.html?token=#TOKEN#&uid=#ID#&app=" + appName;
        taskUrl = "http://" + actHost + "/html/task/index.html?token=#TOKEN#&uid=#ID#";

        // Fixed to lang=zh-CN, unlike the other pages, which carry the #lang# marker.
        rankExplainUrl = "http://" + actHost + "/rank_explain_app.html?lang=zh-CN";

        roomRankUrl = "http://" + actHost + "/html/room/rank.html?";
        singerRuleUrl = "http://" + actHost + "/html/room/singer_rule.html";
        ROOM_LEVEL_URL = "http://" + actHost + "/html/room/room_level.html?";

        appLogUploadUrl = "http://rfile." + Constants.realDomain + "/api/v1/upload/applog";
        faceUrl = "http://rfile." + Constants.realDomain + "/files/face/face.zip";
        drawGiftUrl = "http://rfile." + Constants.realDomain + "/files/draw_gift/draw_gift.zip";

        singExplainUrl = "http://" + actHost + "/html/room/sing_explain.html?";
    }

    /** The chat bubbles' skin: the app ships only its default one. */
    public static boolean isDefaultSkin() {
        return true;
    }
}
