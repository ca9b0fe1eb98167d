/*
 * Mutable process-wide settings rather than true constants. The ad IDs start empty and are
 * overwritten at runtime by the splash screen's fetch. HOST_URL is the base to which endpoint file
 * names are appended.
 */
package zalredor.apple.ringtones.devani.ads;

public class Devani_Infotech_Const {

    public static String START_APP_ID = "";
    public static String FB_BANNER_PUB_ID = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID1 = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID2 = "";

    public static String FB_NATIVE_PUB_ID1 = "";
    public static String FB_NATIVE_PUB_ID2 = "";

    public static String ADMOB_BANNER_PUB_ID = "";
    public static String ADMOB_APP_ID = "";
    public static String ADMOB_NATIVE_PUB_ID1 = "";
    public static String ADMOB_NATIVE_PUB_ID2 = "";
    public static String ADMOB_INTRESTITIAL_AD_PUB_ID1 = "";
    public static String ADMOB_INTRESTITIAL_AD_PUB_ID2 = "";

    public static boolean is_Ads_Active = true;
    /**
     * Compared against the exact string "YES" to decide whether the ad screen is shown.
     */
    public static String AD_SCREEN_VISIBLE="";


    public static String PRIVACY_POLICY = "https://privacy.example/2018/11/privacy-policy.html";

    /**
     * Requests build their URLs as this value plus a file name, such as "updatedownloadcount.php".
     */
    public static String HOST_URL = "http://adservice.example/prank_adservice/";

    public static String REWARD_VIDEO = "";
}
