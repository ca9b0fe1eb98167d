/*
 * Holds one grid tile's views: the outer LinearLayout, the icon and the name. They are looked up
 * once, when the holder is created, so binding a recycled tile needs no new view search.
 */
package zalredor.apple.ringtones.devani.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalredor.apple.ringtones.devani.R;

/**
 * One tile of the exit screen's grid of apps (ads_adview_listitem).
 */
public class Ads_MoreApps_Holder extends RecyclerView.ViewHolder {
    LinearLayout llmain_ad;
    ImageView appicon;
    TextView appname;

    public Ads_MoreApps_Holder(View itemView) {
        super(itemView);
        llmain_ad = itemView.findViewById(R.id.llmain_ad);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
