/*
 * Splash screen that fetches this package's ad configuration, then routes the user onward.
 * onCreate starts a background POST whose response fills the static fields of
 * Devani_Infotech_Const. When that task finishes, whether it succeeded or failed, nextActivity
 * waits 700 ms. It then opens AdActivityFirst or MainActivity, depending on the fetched
 * AD_SCREEN_VISIBLE value. On the first launch only, detected through a boolean in
 * SharedPreferences, a second task posts the package name to a download-count endpoint.
 */
package zalredor.apple.ringtones.devani.ads;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import zalredor.apple.ringtones.devani.MainActivity;
import zalredor.apple.ringtones.devani.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import spencerstudios.com.bungeelib.Bungee;

public class Ads_SplashActivity extends AppCompatActivity {
    public static final String HOST_URL = "http://adservice.example/prank_adservice/";
    /**
     * Key of the first-launch flag, stored in the preferences file named after the package.
     */
    private static String INSTALL_PREF = "install_pref_infius";
    private Ads_SplashActivity mContext;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private SharedPreferences sharedPreferences;
    private int theme;
    /**
     * Written from the fetch task's background thread.
     */
    private int success = 0;
    /**
     * Holds the body of the download-count response and is written on a background thread.
     */
    String result = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        // Called before StartAppSDK.init, which runs only later, inside the fetch task.
        StartAppAd.disableSplash();
        // Navigation hangs off this task's onPostExecute, so the screen always waits for the fetch
        // to end. Network and JSON errors are swallowed, so a failed fetch still leads onward.
        new AdIDExitFetch().execute();
        // Reads ADMOB_APP_ID as it is at this moment, and the fetch started just above may not
        // have assigned it yet.
        MobileAds.initialize(this, Devani_Infotech_Const.ADMOB_APP_ID);
        // checkNewInstall returns false only on the very first run. So the counter is posted once
        // per install, not on later launches.
        if (!checkNewInstall()) {
            new UpdateDownloadCounter().execute();
        }
    }
    /**
     * Returns the flag's previous value and sets it to true. The first call ever therefore returns
     * false, and every later call returns true. commit writes synchronously, so the flag is stored
     * before this returns.
     */
    private boolean checkNewInstall() {
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        boolean isInstalled = preferences.getBoolean(INSTALL_PREF, false);
        if (!isInstalled) {
            preferences.edit().putBoolean(INSTALL_PREF, true).commit();
        }
        return isInstalled;
    }
    /**
     * Called from onPostExecute, so the Handler is bound to the main thread. finish() removes the
     * splash from the back stack. Bungee.split is called after startActivity, so the transition
     * applies to this switch.
     */
    public void nextActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The comparison is exact and case-sensitive. The default "", a failed fetch, or a
                // response with success other than 1 all lead to MainActivity.
                if (Devani_Infotech_Const.AD_SCREEN_VISIBLE.equals("YES")) {
                    Intent i = new Intent(Ads_SplashActivity.this, AdActivityFirst.class);
                    startActivity(i);
                    Bungee.split(Ads_SplashActivity.this);
                    finish();
                } else {
                    Intent i = new Intent(Ads_SplashActivity.this, MainActivity.class);
                    startActivity(i);
                    Bungee.split(Ads_SplashActivity.this);
                    finish();
                }
            }
        }, 700);
    }



    /**
     * Blocking network call, which is why it runs only inside
     * UpdateDownloadCounter.doInBackground. Protocol and IO errors are ignored, and the connection
     * manager is shut down in both cases.
     */
    private void updateDownloadCounter() {
        String adurl = Devani_Infotech_Const.HOST_URL + "updatedownloadcount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs;
            nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(
                    nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());
            Log.i("updateDownloadCounter: ", getPackageName() + "");
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
        httpclient.getConnectionManager().shutdown();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
    * getAdID
    **/
    public class AdIDExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * POSTs the package name and parses the JSON reply. Only when "success" is 1 does it copy
         * the IDs into Devani_Infotech_Const. A missing key throws JSONException partway through,
         * and the exception is caught silently. Fields assigned before that key keep their new
         * values, while the rest keep their old ones.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            String adurl = Devani_Infotech_Const.HOST_URL + "getalladswithadid.php";
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(adurl);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                String result = EntityUtils.toString(response.getEntity());
                Log.i("getAdDataExit:", mContext.getPackageName() + "");
                Log.i("Response AdPopup: ", result + "");
                JSONObject jsonObject = new JSONObject(result);
                success = jsonObject.getInt("success");
                if (success == 1) {
                    JSONObject ad_id = jsonObject.getJSONObject("ad_data");
                    // This flag is read from the top-level object, while every ID below comes from
                    // the nested "ad_data" object.
                    Devani_Infotech_Const.AD_SCREEN_VISIBLE = jsonObject.getString("is_ad_screen_active");
                    Devani_Infotech_Const.FB_NATIVE_PUB_ID1 = ad_id.getString("f_native_ad_id1");
                    Devani_Infotech_Const.FB_NATIVE_PUB_ID2 = ad_id.getString("f_native_ad_id2");

                    Devani_Infotech_Const.FB_INTRESTITIAL_AD_PUB_ID1 = ad_id.getString("f_interstial_ad_id1");
                    Devani_Infotech_Const.FB_INTRESTITIAL_AD_PUB_ID2 = ad_id.getString("f_interstial_ad_id2");
                    Devani_Infotech_Const.FB_BANNER_PUB_ID= ad_id.getString("f_banner_ad_id");
                    Devani_Infotech_Const.REWARD_VIDEO=ad_id.getString("g_reward_ad_id");

                    Devani_Infotech_Const.ADMOB_NATIVE_PUB_ID1 = ad_id.getString("g_native_ad_id1");
                    Devani_Infotech_Const.ADMOB_NATIVE_PUB_ID2 = ad_id.getString("g_native_ad_id2");
                    Devani_Infotech_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1 = ad_id.getString("g_interstial_ad_id1");
                    Devani_Infotech_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2 = ad_id.getString("g_interstial_ad_id2");
                    Devani_Infotech_Const.ADMOB_BANNER_PUB_ID = ad_id.getString("g_banner_ad_id");

                    Devani_Infotech_Const.START_APP_ID = ad_id.getString("start_app_id");
                    Devani_Infotech_Const.ADMOB_APP_ID = ad_id.getString("g_banner_ad_id");
                    // Runs only on success, after START_APP_ID has been assigned, and on the
                    // background thread.
                    StartAppSDK.init(mContext, Devani_Infotech_Const.START_APP_ID, true);
                }

            } catch (ClientProtocolException e) {
            } catch (IOException | JSONException e) {
            }
            // Reached after both success and caught failures, so the client is always released.
            httpclient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread once doInBackground returns, so navigation happens whatever
            // the fetch outcome.
            nextActivity();
        }

    }

    /**
     * Moves the blocking counter request off the UI thread. Completion triggers nothing beyond the
     * default.
     */
    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... input) {
            updateDownloadCounter();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
