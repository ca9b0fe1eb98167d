/*
 * Fragment that shows the songs of one category in a vertical list. It loads them through
 * SongHelper and shows them with an ExpandableRecyclerView adapter. The host calls setIndex first,
 * which stores the category in the arguments that onCreateView reads back. Leaving the fragment
 * pauses the shared MainActivity player. Returning to it clears the adapter's static ringtone
 * value and redraws the rows.
 */
package zalredor.apple.ringtones.devani.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalredor.apple.ringtones.devani.MainActivity;
import zalredor.apple.ringtones.devani.R;
import zalredor.apple.ringtones.devani.adapter.ExpandableRecyclerView;
import zalredor.apple.ringtones.devani.sqLite.SongHelper;

public class GenralFragment extends Fragment {
    public RecyclerView recyclerview;
    public ExpandableRecyclerView recycleAdapterRegular;
    
    SongHelper songHelper;
    int category=0;
    public GenralFragment() {
        
    }
    /**
     * Categories are one-based, so index 0 becomes category 1. Call this before the fragment is
     * added, because onCreateView depends on the argument it sets.
     */
    public void setIndex(int index) {
        category=index+1;
        
        // Kept in the arguments, which the system hands back to the fragment it recreates.
        Bundle args = new Bundle();
        args.putInt("category", category);
        setArguments(args);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.recycler_list_view, container, false);
        // Reads the arguments rather than the field, so a recreated fragment still knows its
        // category. If setIndex was never called, getArguments() is null and this throws.
        category = getArguments().getInt("category");
        recyclerview = view.findViewById(R.id.recyclerView);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Builds the adapter first, so the setAdapter call below receives a non-null one.
        getListRecycleData();
        recyclerview.setAdapter(recycleAdapterRegular);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is a static field of MainActivity, shared by every fragment.
        MainActivity.mediaPlayer.pause();
    }
    @Override
    public void onResume() {
        super.onResume();
        ExpandableRecyclerView.ringtone="";
        // The adapter exists here because onCreateView runs before onResume.
        recycleAdapterRegular.notifyDataSetChanged();
        Log.d("Log",""+category);
        
    }

    private void getListRecycleData() {
  
        songHelper=new SongHelper(getContext());
        // The category is passed as text, so category 3 queries "3". The cast requires the host
        // activity to be a MainActivity.
        recycleAdapterRegular = new ExpandableRecyclerView((MainActivity)getActivity(),songHelper.getItemByCat(category+""));
    }

}
