/*
 * Adds item clicks to a RecyclerView. One shared listener is set on each child view as it is
 * attached, and that listener turns the tapped view into its adapter position before calling the
 * registered OnItemClickListener. addTo creates and hooks the manager. setOnItemClickListener must
 * be called before the first tap, because the shared listener calls it unconditionally.
 */
package zalredor.apple.ringtones.devani.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: each row is given a click listener as it is attached, which
 * reports the row's adapter position.
 */
public class Ads_ClickManager {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while the adapter is being updated, and
            // that value is passed on unchanged.
            int position = mRecyclerView.getChildViewHolder(v).getAdapterPosition();
            mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
        }
    };

    private Ads_ClickManager(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Setting the listener on every attach covers both recycled rows and new rows.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static Ads_ClickManager addTo(RecyclerView view) {
        return new Ads_ClickManager(view);
    }

    public Ads_ClickManager setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
