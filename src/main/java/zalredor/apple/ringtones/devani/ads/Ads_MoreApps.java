/*
 * Plain data holder for one app entry: a name, a package name, an icon string and an icon Uri. It
 * also keeps three process-wide static lists named for start, interstitial and exit. The static
 * setters replace the whole list reference, so a caller that kept the earlier list will not see
 * entries placed in the new one.
 */
package zalredor.apple.ringtones.devani.ads;

import android.net.Uri;

import java.util.ArrayList;

public class Ads_MoreApps {
    /**
     * Static, so one list of each kind is shared by every caller in the process. It starts empty
     * rather than null.
     */
    public static ArrayList<Ads_MoreApps> arrAdDataStart = new ArrayList<>();
    public static ArrayList<Ads_MoreApps> arrAdDataInterstitial = new ArrayList<>();
    public static ArrayList<Ads_MoreApps> arrAdDataExit = new ArrayList<>();

    /**
     * The string fields default to an empty string, so the getters return "" rather than null
     * until they are set.
     */
    String app_name = "";
    String package_name = "";
    String app_icon = "";

    public Uri getIcon_uri() {
        return icon_uri;
    }

    public void setIcon_uri(Uri icon_uri) {
        this.icon_uri = icon_uri;
    }

    /**
     * Unlike the string fields, this has no initial value and stays null until setIcon_uri is
     * called.
     */
    Uri icon_uri;
    public Ads_MoreApps() {
    }

    public static ArrayList<Ads_MoreApps> getArrAdDataInterstitial() {
        return arrAdDataInterstitial;
    }

    public static void setArrAdDataInterstitial(ArrayList<Ads_MoreApps> arrAdDataInterstitial) {
        Ads_MoreApps.arrAdDataInterstitial = arrAdDataInterstitial;
    }

    public static ArrayList<Ads_MoreApps> getArrAdDataStart() {
        return arrAdDataStart;
    }

    public static void setArrAdDataStart(ArrayList<Ads_MoreApps> arrAdDataStart) {
        Ads_MoreApps.arrAdDataStart = arrAdDataStart;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public static ArrayList<Ads_MoreApps> getArrAdDataExit() {
        return arrAdDataExit;
    }

    public static void setArrAdDataExit(ArrayList<Ads_MoreApps> arrAdDataExit) {
        Ads_MoreApps.arrAdDataExit = arrAdDataExit;
    }
}
