/*
 * Runs the exit screen. It offers a Yes button that goes to the home screen and a No button or
 * back key that lead to AdActivityFirst, with an interstitial ad shown first when one is loaded. A
 * background task posts this package's name to a server, parses the returned JSON into
 * Ads_MoreApps entries, and stores them in Ads_MoreApps. showAd then reads that list back into a
 * three-column grid, where a tap opens the app's store page.
 */
package zalredor.apple.ringtones.devani.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appolica.flubber.Flubber;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import zalredor.apple.ringtones.devani.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spencerstudios.com.bungeelib.Bungee;

public class AdActivityLast extends AppCompatActivity {

    private TextView tvprivacyandpolicy;

    private Button exit_yes, exit_no;

    private RelativeLayout releblink;
    private CardView card_id;
    private RelativeLayout rlayout_id;
    private RecyclerView recycle_exit;
    /**
     * Filled by getAdDataExit, then replaced in showAd by the list held in Ads_MoreApps. Click
     * positions index into it.
     */
    ArrayList<Ads_MoreApps> arrAdData = new ArrayList<Ads_MoreApps>();

    private InterstitialAd mInterstitialAd;

    /**
     * Each call loads a fresh ad into the same InterstitialAd. Setup calls it once, and it is
     * called again after every close, because a shown interstitial must be reloaded before it can
     * show again.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_close);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Created even when ads are inactive, so the isLoaded check in the No button always has an
        // object to call.
        mInterstitialAd = new InterstitialAd(AdActivityLast.this);

        rlayout_id = findViewById(R.id.rlayout_id);

        // The ad unit and listener are set only when the flag is on. Any exception during setup is
        // swallowed, and the screen works on without an ad.
        if(Devani_Infotech_Const.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(Devani_Infotech_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        // Closing the ad finishes the No path by moving to AdActivityFirst, and
                        // the next ad is preloaded.
                        Intent i = new Intent(AdActivityLast.this, AdActivityFirst.class);
                        AdActivityLast.this.startActivity(i);
                        Bungee.diagonal(AdActivityLast.this);

                        requestNewInterstitial();

                    }
                });

                requestNewInterstitial();
            } catch (Exception e) {

            }
        }

        exit_yes = findViewById(R.id.exit_yes);

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        exit_no = findViewById(R.id.exit_no);

        // Both buttons get the same wobble: five repeats of 2500 ms each.
        Flubber.with()
                .animation(Flubber.AnimationPreset.WOBBLE) // Wobble animation
                .repeatCount(5)                              // Repeat 5 times
                .duration(2500)                              // Last for 2500 milliseconds
                .createFor(exit_yes)                             // Apply it to the view
                .start();

        Flubber.with()
                .animation(Flubber.AnimationPreset.WOBBLE) // Wobble animation
                .repeatCount(5)                              // Repeat 5 times
                .duration(2500)                              // Last for 2500 milliseconds
                .createFor(exit_no)                             // Apply it to the view
                .start();

        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home category sends the user to the launcher, and finish removes this screen
                // from the task.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
                finish();
            }
        });

        exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is ready it is shown, and the move to AdActivityFirst happens later
                // in onAdClosed. Otherwise the move is immediate.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent i = new Intent(AdActivityLast.this, AdActivityFirst.class);
                    AdActivityLast.this.startActivity(i);
                    Bungee.diagonal(AdActivityLast.this);
                }
            }
        });

        recycle_exit = findViewById(R.id.recycle_exit);
        recycle_exit.setHasFixedSize(true);
        recycle_exit.setLayoutFrozen(true);


        // Three items per row, filled top to bottom.
        GridLayoutManager llm = new GridLayoutManager(this, 3);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        recycle_exit.setLayoutManager(llm);

        if (arrAdData.size() > 0) {
            showAd();
        } else {
            new AdDataExitFetch().execute();
        }

    }

    /**
     * Holds the last success code from the server. Only 1 leads to reading the data array.
     */
    int success = 0;

    private void getAdDataExit() {

        // The endpoint is the configured host plus a fixed script name.
        String adurl = Devani_Infotech_Const.HOST_URL + "getalladswithadid.php";

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);

        try {
            // A single url-encoded form field, packagename, is posted.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity);

            Log.e("Response AdPopup: ", "" + responseString);

            if (responseString != null) {
                JSONObject jsonObject = new JSONObject(responseString);
                success = jsonObject.getInt("success");

                if (success == 1) {
                    JSONArray jsonArray_top = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray_top.length(); i++) {
                        JSONObject jsonObject_top = jsonArray_top.getJSONObject(i);

                        String app_name = jsonObject_top.getString("app_name");
                        String package_name = jsonObject_top.getString("package_name");
                        String app_icon = jsonObject_top.getString("app_icon");

                        Ads_MoreApps adData = new Ads_MoreApps();

                        // Removes every tab-and-space pair from the name. For example, "\t Music"
                        // becomes "Music".
                        adData.setApp_name(app_name.replace("\t ", ""));
                        adData.setPackage_name(package_name);
                        adData.setApp_icon(app_icon);

                        arrAdData.add(adData);
                        // Called after each item is added, so the last call hands over the
                        // complete list.
                        Ads_MoreApps.setArrAdDataExit(arrAdData);
                    }
                }
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (JSONException e) {
            // Network and protocol failures pass silently, and JSON errors are only logged. Items
            // added before the failure stay in the list.
            Log.e("Error", e.toString());
        }
        // Runs after the try whether or not a caught exception occurred, releasing the client's
        // connections.
        httpclient.getConnectionManager().shutdown();

    }

    /**
     * doInBackground keeps the network call off the main thread. onPostExecute then runs on the
     * main thread, where the RecyclerView may be touched.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... id) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            showAd();
        }
    }

    private void showAd() {
        // Reads back the list the fetch stored in Ads_MoreApps.
        arrAdData = Ads_MoreApps.getArrAdDataExit();

        boolean isAdVisible;
        if (arrAdData.size() > 0) {
            isAdVisible = true;
        } else {
            isAdVisible = false;
        }

        if (isAdVisible) {
            AdViewAdapter adViewAdapter = new AdViewAdapter(AdActivityLast.this, arrAdData);

            recycle_exit.setAdapter(adViewAdapter);

            // The click position indexes arrAdData, the same list handed to the adapter, so
            // positions line up with the items shown.
            Ads_ClickManager.addTo(recycle_exit).setOnItemClickListener(new Ads_ClickManager.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
                    arrAdData.get(position).getIcon_uri();
                }
            });
        } else {
            callWhenAdNotVisible();
        }

    }

    private void callWhenAdNotVisible() {

    }

    // go to play store application code
    private void gotoAppStore(String appname, String pkgname) {
        try {
            // The market scheme opens the Play Store app. If no app can handle it, the web store
            // page is opened in a browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgname)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgname)));
        }
    }

    public class AdViewAdapter extends RecyclerView.Adapter<Ads_MoreApps_Holder> {
        ArrayList<Ads_MoreApps> data = new ArrayList<Ads_MoreApps>();
        Context context;

        public AdViewAdapter() {
            super();

        }

        public AdViewAdapter(Context context, ArrayList<Ads_MoreApps> data) {
            this.data = data;
            this.context = context;
        }

        /**
         * Both arrays hold nine entries loaded from resources when the adapter is built. Matching
         * indexes pair a card drawable with a label color.
         */
        private Drawable[] colors = {getResources().getDrawable(R.drawable.adbg1),
                getResources().getDrawable(R.drawable.adbg2),
                getResources().getDrawable(R.drawable.adbg3),
                getResources().getDrawable(R.drawable.adbg4),
                getResources().getDrawable(R.drawable.adbg5),
                getResources().getDrawable(R.drawable.adbg6),
                getResources().getDrawable(R.drawable.adbg7),
                getResources().getDrawable(R.drawable.adbg8),
                getResources().getDrawable(R.drawable.adbg9)};

        private int[] backgroundcolors = {getResources().getColor(R.color.back1),
                getResources().getColor(R.color.back2),
                getResources().getColor(R.color.back3),
                getResources().getColor(R.color.back4),
                getResources().getColor(R.color.back5),
                getResources().getColor(R.color.back6),
                getResources().getColor(R.color.back7),
                getResources().getColor(R.color.back8),
                getResources().getColor(R.color.back9),
        };

        @Override
        public Ads_MoreApps_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_adview_listitem, parent, false);
            Ads_MoreApps_Holder viewHolder = new Ads_MoreApps_Holder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(Ads_MoreApps_Holder holder, int position) {

            // For example, position 10 gives 10 % 9 = 1, so adbg2 and back2 are used. The pattern
            // repeats every nine items.
            int colorPos = position % colors.length;

            holder.llmain_ad.setBackground(colors[colorPos]);

            Ads_MoreApps adData = data.get(position);
            // Picasso loads the icon URL asynchronously into the image view.
            Picasso.with(context).load(adData.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            holder.appname.setBackgroundColor(backgroundcolors[colorPos]);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens AdActivityFirst without finishing this screen, and the screen itself stays open.
        Intent i = new Intent(this, AdActivityFirst.class);
        startActivity(i);
        Bungee.diagonal(this);
    }

}
