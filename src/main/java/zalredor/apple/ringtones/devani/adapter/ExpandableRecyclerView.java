/*
 * Backs a two-level ringtone list in which each header row can be tapped to show its child row of
 * actions and its play button previews a bundled raw sound. data holds headers and children in one
 * flat list, and every toggle moves child Items between data and the header's invisibleChildren.
 * The expanded flags record open headers by row position. Some taps are routed through an
 * interstitial, and the toggle then runs when the ad closes. Child rows hand the chosen file to
 * SetTone for ringtone, notification, alarm, contact or share. Playback goes through the shared
 * MainActivity.mediaPlayer, and the static ringtone field names what is playing.
 */
package zalredor.apple.ringtones.devani.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import zalredor.apple.ringtones.devani.MainActivity;
import zalredor.apple.ringtones.devani.R;
import zalredor.apple.ringtones.devani.ads.Devani_Infotech_Const;
import zalredor.apple.ringtones.devani.sqLite.SongHelper;
import zalredor.apple.ringtones.devani.utils.Const;
import zalredor.apple.ringtones.devani.utils.SetTone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint({"WrongConstant"})
public class ExpandableRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View-type codes stored in Item.type and returned by getItemViewType. Children are identified
    // by comparing with CHILD, and every other value is treated as a header row.
    public static final int CHILD = 1;
    public static final int HEADER = 0;
    // File name of the tone now playing, or null after the user stops it. It is static, so all
    // adapter instances share it, and onBindViewHolder compares it with each header's fileName to
    // decide which row shows the pause state.
    public static String ringtone = null;
    // Static counter of header taps that drive the interstitial schedule. It is compared with 3
    // and 6 in the header click listener and survives the adapter being recreated.
    public static int adCount = 0;
    AudioManager audioManager;
    AudioFocusRequest mFocusRequest;
    AudioAttributes mPlaybackAttributes;
    Context _context;
    boolean[] checked;
    // Flat list of header and child rows, ordered so that a header's visible child sits directly
    // after it. Toggling inserts and removes entries here, so positions shift after every expand
    // or collapse.
    private List<Item> data;
    // One flag per row position, sized once in the constructor from the initial data size. Indexes
    // are row positions in data at the time of the toggle, not stable Item identities.
    boolean[] expanded;
    // Header holder and Item of the most recent tap. The click listener sets both before any ad is
    // shown so that the ad's close callback can toggle the same header afterwards.
    ListHeaderViewHolder listHeaderViewHolder_ad;
    private Item item_ad;
    MainActivity activity;
    SongHelper songHelper;
    private int[] backgroundcolors;

    public class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flAdplaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.flAdplaceholder = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }

    // Header row holder. Besides its views, it owns two interstitials of its own, created when the
    // holder is built, and both ad callbacks repeat the click listener's expand or collapse logic
    // on item_ad.
    private class ListHeaderViewHolder extends RecyclerView.ViewHolder  {
        public TextView header_title;
        public RelativeLayout relativeLayout;
        public CardView card_header;
        private InterstitialAd interstitialAd;
        private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
        public Item rItem;
        public ImageView btn_play;
        EqualizerView equalizer;
        public ImageView imgMore;
        public int ad_no;

        /**
         * Loads a new gms interstitial. It runs once at construction and again after a close that
         * ended in an expand.
         */
        private void requestNewInterstitial() {
            mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
        }

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            // The com.facebook.ads interstitial object is built even when ads are off, so the null
            // check in the click listener always passes. isAdLoaded then stays false unless loadAd
            // ran here.
            this.interstitialAd = new InterstitialAd(itemView.getContext(), Devani_Infotech_Const.FB_INTRESTITIAL_AD_PUB_ID1);
            if (Devani_Infotech_Const.is_Ads_Active) {
                this.interstitialAd.loadAd();
                try {
                    this.interstitialAd.setAdListener(new InterstitialAdListener() {
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        // Fires after the user closes the ad that was shown on a tap. It performs
                        // the tap's delayed toggle using item_ad and listHeaderViewHolder_ad,
                        // which onClick stored just before show().
                        public void onInterstitialDismissed(Ad ad) {
                            int pos;
                            int j;
                            Item itemChild;
                            // A null invisibleChildren means the header is open, so this collapses
                            // it. Only the single row after the header is checked, and it moves
                            // into the list only if it is a CHILD. Example: with data [H0, C0,
                            // H1], tapping H0 removes C0 at index 1 and notifies removal of range
                            // (1, 1). This branch returns before the reload at the end of the
                            // callback.
                            if (item_ad.invisibleChildren == null) {
                                item_ad.invisibleChildren = new ArrayList();
                                pos = data.indexOf(listHeaderViewHolder_ad.rItem);
                                int removeList = 0;
                                j = pos + 1;
                                if (data.size() <= j || data.get(j).type != CHILD) {
                                    notifyItemRangeRemoved(j, removeList);
                                    expanded[pos] = false;
                                } else {
                                    item_ad.invisibleChildren.add(data.remove(j));
                                    removeList = 1;
                                }
                                notifyItemRangeRemoved(j, removeList);
                                expanded[pos] = false;
                                return;
                            }
                            // Before opening the tapped header, every header flagged in expanded
                            // is closed by moving its following child into its own
                            // invisibleChildren. Only one header is open at a time after this
                            // loop.
                            for (pos = 0; pos < expanded.length; pos++) {
                                itemChild = data.get(pos);
                                if (expanded[pos]) {
                                    int removeList = 0;
                                    itemChild.invisibleChildren = new ArrayList();
                                    j = pos + 1;
                                    if (data.size() <= j || data.get(j).type != CHILD) {
                                        notifyItemRangeRemoved(j, removeList);
                                        expanded[pos] = false;
                                    } else {
                                        itemChild.invisibleChildren.add(data.remove(j));
                                        removeList = 1;
                                    }
                                    notifyItemRangeRemoved(j, removeList);
                                    expanded[pos] = false;
                                }
                            }
                            // The tapped header's index is looked up again because the collapses
                            // above may have shifted it down.
                            pos = data.indexOf(listHeaderViewHolder_ad.rItem);
                            j = pos + 1;
                            Iterator it = item_ad.invisibleChildren.iterator();
                            while (it.hasNext()) {
                                itemChild = (Item) it.next();
                                data.add(j, itemChild);
                                j++;
                            }
                            // j ends one past the last inserted row, so j - pos - 1 is the number
                            // of inserted children. Example: header at pos 1 with one hidden child
                            // gives j = 3 and notifies the inserted range (2, 1).
                            notifyItemRangeInserted(pos + 1, j - pos - 1);
                            item_ad.invisibleChildren = null;
                            expanded[pos] = true;
                            // The next interstitial is requested only on this expand path. A close
                            // that led to a collapse returned earlier without reloading.
                            interstitialAd.loadAd();
                        }

                        public void onError(Ad ad, AdError adError) {
                        }

                        public void onAdLoaded(Ad ad) {
                        }

                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } catch (Exception e) {
                }
            }
            // Second ad source, used as a fallback on the third-tap branch and tried first on the
            // sixth-tap branch. Its close callback runs the same toggle as the other listener.
            this.mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(itemView.getContext());
            if (Devani_Infotech_Const.is_Ads_Active) {
                try {
                    this.mInterstitialAd.setAdUnitId(Devani_Infotech_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);
                    this.mInterstitialAd.setAdListener(new AdListener() {
                        // Same delayed toggle as onInterstitialDismissed, driven by item_ad and
                        // listHeaderViewHolder_ad. On the expand path it reloads with
                        // requestNewInterstitial instead of loadAd.
                        public void onAdClosed() {
                            int pos;
                            int j;
                            Item itemChild;
                            if (item_ad.invisibleChildren == null) {
                                item_ad.invisibleChildren = new ArrayList();
                                pos = data.indexOf(listHeaderViewHolder_ad.rItem);
                                int removeList = 0;
                                j = pos + 1;
                                if (data.size() <= j || data.get(j).type != CHILD) {
                                    notifyItemRangeRemoved(j, removeList);
                                    expanded[pos] = false;
                                } else {
                                    item_ad.invisibleChildren.add(data.remove(j));
                                    removeList = 1;
                                }
                                notifyItemRangeRemoved(j, removeList);
                                expanded[pos] = false;

                                return;
                            }
                            for (pos = 0; pos < expanded.length; pos++) {
                                itemChild = data.get(pos);
                                if (expanded[pos]) {
                                    int removeList = 0;
                                    itemChild.invisibleChildren = new ArrayList();
                                    j = pos + 1;
                                    if (data.size() <= j || data.get(j).type != CHILD) {
                                        notifyItemRangeRemoved(j, removeList);
                                        expanded[pos] = false;
                                    } else {
                                        itemChild.invisibleChildren.add(data.remove(j));
                                        removeList = 1;
                                    }
                                    notifyItemRangeRemoved(j, removeList);
                                    expanded[pos] = false;
                                }
                            }
                            pos = data.indexOf(listHeaderViewHolder_ad.rItem);
                            j = pos + 1;
                            Iterator it = item_ad.invisibleChildren.iterator();
                            while (it.hasNext()) {
                                itemChild = (Item) it.next();
                                data.add(j, itemChild);
                                j++;
                            }
                            notifyItemRangeInserted(pos + 1, j - pos - 1);
                            item_ad.invisibleChildren = null;
                            expanded[pos] = true;
                            requestNewInterstitial();
                        }


                        public void onAdLoaded() {
                        }
                    });
                    // The first gms load is made only after the listener is attached. It is
                    // skipped entirely when ads are inactive, so isLoaded stays false and taps
                    // fall through to the direct toggle.
                    requestNewInterstitial();
                } catch (Exception e) {
                }
            }
            // The view lookups come after the ad setup. Any exception from the ad calls is
            // swallowed inside the try blocks, so it cannot stop these fields from being bound.
            this.header_title = itemView.findViewById(R.id.header_title);
            this.relativeLayout = itemView.findViewById(R.id.relativeFull);
            this.btn_play = itemView.findViewById(R.id.btn_play);
            this.equalizer = itemView.findViewById(R.id.equalizer_view);
            this.imgMore = itemView.findViewById(R.id.moreImg);
        }
    }

    // Child row holder with five tappable areas. Each routes the bound Item's fileName and dText
    // to SetTone with a different type code.
    private static class ChildViewHolder extends RecyclerView.ViewHolder  {
        public Item cItem;
        public CardView card_child;
        public TextView child;
        public RelativeLayout relViewNotification,relViewAlarm,relViewRingtone,relViewContact,relViewShare;


        public ChildViewHolder(View itemView) {
            super(itemView);
            this.child = itemView.findViewById(R.id.txt);
            this.relViewNotification = itemView.findViewById(R.id.relativeViewNotification);
            this.relViewAlarm = itemView.findViewById(R.id.relativeViewAlaram);
            this.relViewRingtone = itemView.findViewById(R.id.relativeViewRingtone);
            this.relViewContact = itemView.findViewById(R.id.relativeViewContact);
            this.relViewShare = itemView.findViewById(R.id.relativeViewShare);
        }
    }

    // The returned type picks the layout in onCreateViewHolder. A type other than HEADER or CHILD
    // leaves the holder there null.
    public int getItemViewType(int position) {
        return this.data.get(position).type;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER:
                holder = new ListHeaderViewHolder(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycle_header, parent, false));
                break;
            case CHILD:
                holder = new ChildViewHolder(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycler_child, parent, false));
                break;
        }
        return holder;
    }

    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {

        int backgroundColorIndex = i % backgroundcolors.length;
        final Item item = data.get(i);
        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) holder;
                // Holders are recycled, so rItem is reassigned on every bind. The click listener's
                // indexOf lookups depend on it matching the bound Item.
                listHeaderViewHolder.rItem = item;
                listHeaderViewHolder.header_title.setText(item.dText);
                // The play-state views are reset to idle first, because a recycled holder may
                // still show a previous row's pause state. The check below then restores the pause
                // state only for the playing file.
                listHeaderViewHolder.equalizer.stopBars();
                listHeaderViewHolder.equalizer.setVisibility(View.GONE);
                listHeaderViewHolder.btn_play.setImageResource(R.drawable.ic_play);
                listHeaderViewHolder.imgMore.setVisibility(View.VISIBLE);
                if (MainActivity.mediaPlayer.isPlaying()) {
                    if (ringtone.equals(item.fileName)) {
                        listHeaderViewHolder.equalizer.animateBars();
                        listHeaderViewHolder.equalizer.setVisibility(View.VISIBLE);
                        listHeaderViewHolder.btn_play.setImageResource(R.drawable.ic_pause);
                        listHeaderViewHolder.imgMore.setVisibility(View.GONE);
                    }
                }

                // On the 3rd and 6th tap an interstitial is shown if loaded; the list then toggles when it closes
                listHeaderViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These fields are stored before choosing a branch so that an ad shown
                        // here can finish the toggle from its close callback.
                        listHeaderViewHolder_ad = listHeaderViewHolder;
                        item_ad = item;
                        // Trace from 0: three expanding taps raise adCount to 3, and the next tap
                        // takes this ad branch and bumps it to 4. After two more expands it
                        // reaches 6, and that tap resets it to 0. When an ad is shown, the toggle
                        // is deferred to the ad's close callback.
                        if (adCount == 3) {
                            if (listHeaderViewHolder.interstitialAd != null && listHeaderViewHolder.interstitialAd.isAdLoaded()) {
                                listHeaderViewHolder.interstitialAd.show();
                            } else if (listHeaderViewHolder.mInterstitialAd.isLoaded()) {
                                listHeaderViewHolder.mInterstitialAd.show();
                            } else  {
                                // With no ad ready, the toggle runs immediately. The collapse path
                                // returns before adCount++, so the counter stays at 3 and the next
                                // tap tries for an ad again.
                                if (item.invisibleChildren == null) {
                                    item.invisibleChildren = new ArrayList();
                                    int indexOf = data.indexOf(listHeaderViewHolder.rItem);
                                    int removeList = 0;
                                    int j = indexOf + 1;
                                    if (data.size() <= j || data.get(j).type != CHILD) {
                                        notifyItemRangeRemoved(j, removeList);
                                        expanded[indexOf] = false;
                                    } else {
                                        item.invisibleChildren.add(data.remove(j));
                                        removeList = 1;
                                    }
                                    notifyItemRangeRemoved(j, removeList);
                                    expanded[indexOf] = false;

                                    return;
                                }
                                // Closes every open header, moving its one following child out of
                                // data, before the tapped header is opened.
                                for (int pos = 0; pos < expanded.length; pos++) {
                                    Item itemChild = data.get(pos);
                                    if (expanded[pos]) {
                                        int removeList = 0;
                                        itemChild.invisibleChildren = new ArrayList();
                                        int j = pos + 1;
                                        if (data.size() <= j || data.get(j).type != CHILD) {
                                            notifyItemRangeRemoved(j, removeList);
                                            expanded[pos] = false;
                                        } else {
                                            itemChild.invisibleChildren.add(data.remove(j));
                                            removeList = 1;
                                        }
                                        notifyItemRangeRemoved(j, removeList);
                                        expanded[pos] = false;
                                    }
                                }
                                // The index is found again after the removals above. The header's
                                // stored children are then reinserted right after it, in their
                                // stored order.
                                int pos = data.indexOf(listHeaderViewHolder.rItem);
                                int j = pos + 1;
                                Iterator it = item.invisibleChildren.iterator();
                                while (it.hasNext()) {
                                    Item itemChild = (Item) it.next();
                                    data.add(j, itemChild);
                                    j++;
                                }
                                notifyItemRangeInserted(pos + 1, j - pos - 1);
                                item.invisibleChildren = null;
                                expanded[pos] = true;
                            }
                            adCount++;
                        } else if (adCount == 6) {
                            if (listHeaderViewHolder.mInterstitialAd.isLoaded()) {
                                listHeaderViewHolder.mInterstitialAd.show();
                            } else if (listHeaderViewHolder.interstitialAd != null && listHeaderViewHolder.interstitialAd.isAdLoaded()) {
                                listHeaderViewHolder.interstitialAd.show();
                            } else  {
                                if (item.invisibleChildren == null) {
                                    item.invisibleChildren = new ArrayList();
                                    int indexOf = data.indexOf(listHeaderViewHolder.rItem);
                                    int removeList = 0;
                                    int j = indexOf + 1;
                                    if (data.size() <= j || data.get(j).type != CHILD) {
                                        notifyItemRangeRemoved(j, removeList);
                                        expanded[indexOf] = false;
                                    } else {
                                        item.invisibleChildren.add(data.remove(j));
                                        removeList = 1;
                                    }
                                    notifyItemRangeRemoved(j, removeList);
                                    expanded[indexOf] = false;

                                    return;
                                }
                                for (int pos = 0; pos < expanded.length; pos++) {
                                    Item itemChild = data.get(pos);
                                    if (expanded[pos]) {
                                        int removeList = 0;
                                        itemChild.invisibleChildren = new ArrayList();
                                        int j = pos + 1;
                                        if (data.size() <= j || data.get(j).type != CHILD) {
                                            notifyItemRangeRemoved(j, removeList);
                                            expanded[pos] = false;
                                        } else {
                                            itemChild.invisibleChildren.add(data.remove(j));
                                            removeList = 1;
                                        }
                                        notifyItemRangeRemoved(j, removeList);
                                        expanded[pos] = false;
                                    }
                                }
                                int pos = data.indexOf(listHeaderViewHolder.rItem);
                                int j = pos + 1;
                                Iterator it = item.invisibleChildren.iterator();
                                while (it.hasNext()) {
                                    Item itemChild = (Item) it.next();
                                    data.add(j, itemChild);
                                    j++;
                                }
                                notifyItemRangeInserted(pos + 1, j - pos - 1);
                                item.invisibleChildren = null;
                                expanded[pos] = true;
                            }
                            adCount = 0;
                        } else {
                            // Ordinary tap: collapse if open, otherwise close all open headers and
                            // open this one. Only the expand path reaches adCount++, so collapses
                            // do not move the ad schedule.
                            if (item.invisibleChildren == null) {
                                item.invisibleChildren = new ArrayList();
                                int indexOf = data.indexOf(listHeaderViewHolder.rItem);
                                int removeList = 0;
                                int j = indexOf + 1;
                                if (data.size() <= j || data.get(j).type != CHILD) {
                                    notifyItemRangeRemoved(j, removeList);
                                    expanded[indexOf] = false;
                                } else {
                                    item.invisibleChildren.add(data.remove(j));
                                    removeList = 1;
                                }
                                notifyItemRangeRemoved(j, removeList);
                                expanded[indexOf] = false;

                                return;
                            }
                            for (int pos = 0; pos < expanded.length; pos++) {
                                Item itemChild = data.get(pos);
                                if (expanded[pos]) {
                                    int removeList = 0;
                                    itemChild.invisibleChildren = new ArrayList();
                                    int j = pos + 1;
                                    if (data.size() <= j || data.get(j).type != CHILD) {
                                        notifyItemRangeRemoved(j, removeList);
                                        expanded[pos] = false;
                                    } else {
                                        itemChild.invisibleChildren.add(data.remove(j));
                                        removeList = 1;
                                    }
                                    notifyItemRangeRemoved(j, removeList);
                                    expanded[pos] = false;
                                }
                            }
                            int pos = data.indexOf(listHeaderViewHolder.rItem);
                            int j = pos + 1;

                            Iterator it = item.invisibleChildren.iterator();
                            while (it.hasNext()) {
                                Item itemChild = (Item) it.next();
                                data.add(j, itemChild);
                                j++;
                            }
                            notifyItemRangeInserted(pos + 1, j - pos - 1);
                            item.invisibleChildren = null;
                            expanded[pos] = true;
                            adCount++;
                        }
                    }
                });


                listHeaderViewHolder.btn_play.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // A second tap on the row that is playing stops playback, clears ringtone
                        // and redraws the whole list. Because ringtone is cleared, later binds
                        // show the play icon everywhere.
                        if (MainActivity.mediaPlayer.isPlaying() && ringtone.equals(item.fileName)) {
                            ringtone = null;
                            MainActivity.mediaPlayer.stop();
                            listHeaderViewHolder.equalizer.stopBars();
                            listHeaderViewHolder.equalizer.setVisibility(View.GONE);
                            listHeaderViewHolder.btn_play.setVisibility(View.VISIBLE);
                            listHeaderViewHolder.imgMore.setVisibility(View.VISIBLE);
                            ((ImageView) view).setImageResource(R.drawable.ic_play);
                            notifyDataSetChanged();
                            return;
                        }
                        // ringtone is set before the redraw below, so onBindViewHolder marks this
                        // row, and only this row, as playing.
                        ringtone = item.fileName;
                        audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                        // The shared player is stopped and released before being replaced, so at
                        // most one preview plays. On the stop path above, the player is stopped
                        // but not replaced.
                        if (MainActivity.mediaPlayer != null) {
                            MainActivity.mediaPlayer.stop();
                            MainActivity.mediaPlayer.reset();
                            MainActivity.mediaPlayer.release();

                        }

                        // The raw resource name is the file name without its last extension. For
                        // example "bell.mp3" looks up R.raw.bell. MediaPlayer.create returns a
                        // prepared player, so start can follow immediately.
                        MainActivity.mediaPlayer = MediaPlayer.create(_context, _context.getResources().getIdentifier(ringtone.substring(0, ringtone.lastIndexOf('.')), "raw", _context.getPackageName()));
                        // The focus result is not checked. Playback starts even when focus is
                        // denied or delayed.
                        requestAudioFocus();
                        MainActivity.mediaPlayer.start();
                        // A full redraw clears the pause state left on any other header and shows
                        // it on this one.
                        notifyDataSetChanged();

                        // On completion isPlaying is false, so the redraw returns every header to
                        // the play icon.
                        MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                notifyDataSetChanged();

                            }

                        });
                    }
                });


                break;

            case CHILD:
                final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                childViewHolder.cItem = item;
                childViewHolder.child.setText(data.get(i).dText);
                childViewHolder.relViewAlarm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The Item is the child's own, so its fileName and dText are passed to
                        // setdefault. The last argument is not read by setdefault.
                        setdefault(item.fileName, item.dText, RingtoneManager.TYPE_ALARM, _context, i - 1);
                    }
                });
                childViewHolder.relViewNotification.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        setdefault(item.fileName, item.dText, RingtoneManager.TYPE_NOTIFICATION, _context, i - 1);
                    }
                });
                childViewHolder.relViewRingtone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        setdefault(item.fileName, item.dText, RingtoneManager.TYPE_RINGTONE, _context, i - 1);
                    }
                });
                childViewHolder.relViewContact.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // The selection is written to the Const fields before the permission
                        // check, so it is already recorded whether the task runs now or the
                        // permission request is made instead.
                        Const.selFile = item.fileName;
                        Const.selTone = item.dText;
                        Const.onlineUrl = null;
                        if (activity.checkContactPermission()) {
                            new SetTone(item.fileName, item.dText, null, 100, _context).execute("");
                        } else {
                            activity.requestContactPermission();
                        }
                    }
                });
                childViewHolder.relViewShare.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Sharing goes through the same SetTone task as the other actions, with
                        // its own type code and no permission check here.
                        new SetTone(item.fileName,item.dText,null,101,_context).execute("");

                    }
                });

                break;
        }
    }

    public int getItemCount() {
        return data.size();
    }

    // Both flag arrays take the list size at construction. Adding Items to data afterwards does
    // not grow them.
    public ExpandableRecyclerView(MainActivity mainActivity, List<Item> data) {
        this._context = mainActivity;
        this.data = data;
        this.expanded = new boolean[data.size()];
        this.checked = new boolean[data.size()];
        songHelper = new SongHelper(_context);
        activity=mainActivity;
        // Nine colour values loaded once from resources. onBindViewHolder reduces the row position
        // modulo this length.
        this.backgroundcolors = new int[]{
                _context.getResources().getColor(R.color.back1),
                _context.getResources().getColor(R.color.back2),
                _context.getResources().getColor(R.color.back3),
                _context.getResources().getColor(R.color.back4),
                _context.getResources().getColor(R.color.back5),
                _context.getResources().getColor(R.color.back6),
                _context.getResources().getColor(R.color.back7),
                _context.getResources().getColor(R.color.back8),
                _context.getResources().getColor(R.color.back9),
        };
    }

    // On API 23 and above, changing system sounds needs the write-settings grant. Without it, a
    // dialog is shown instead of running SetTone. Below API 23, isValue is always true, so the
    // second condition adds no extra case.
    public void setdefault(String file, String tone, int type, Context context, int pos) {
        boolean isValue = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            isValue = false;
        }
        if (isValue || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new SetTone(file, tone, null, type, context).execute("");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.sys_permission));
        builder.setMessage(context.getString(R.string.permission_msg));

        // OK records the pending file, title and type in Const and opens the system write-settings
        // screen for this package. The activity receives the result under request code 3.
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Const.selFile = file;
                Const.selTone = tone;
                Const.selType = type;
                Const.onlineUrl = null;
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // The request is started from activity rather than context, so the result is
                // delivered to MainActivity.
                activity.startActivityForResult(intent, 3);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    // Requests long-term media focus before a preview starts and reports whether it was granted at
    // once. Both focus-change listeners are empty, so losing focus later does not pause playback.
    private boolean requestAudioFocus() {
        int result;
        audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
        // API 26 and above use an AudioFocusRequest kept in mFocusRequest. Accepting delayed gain
        // means the request can return AUDIOFOCUS_REQUEST_DELAYED, which this method reports as
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mPlaybackAttributes = new AudioAttributes.
                    Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(mPlaybackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(
                                    new AudioManager.OnAudioFocusChangeListener() {
                                        @Override
                                        public void onAudioFocusChange(int i) {

                                        }
                                    }, new Handler())
                            .build();
            result = audioManager.requestAudioFocus(mFocusRequest);
        } else {
            // Before API 26, the stream-based overload asks for AUDIOFOCUS_GAIN on the music
            // stream with an anonymous listener.
            result = audioManager.requestAudioFocus(
                    new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int i) {

                        }
                    },
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Only AUDIOFOCUS_REQUEST_GRANTED yields true. Both failure and delayed results give
        // false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


}
