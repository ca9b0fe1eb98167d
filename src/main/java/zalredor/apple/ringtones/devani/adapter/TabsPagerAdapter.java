/*
 * Supplies the four category pages to the main ViewPager, each one a GenralFragment told its
 * position. It records the tag the fragment manager gives each page so that page can be found
 * again by position. Because every page reports POSITION_NONE, a data set change makes the pager
 * rebuild its pages.
 */
package zalredor.apple.ringtones.devani.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import zalredor.apple.ringtones.devani.fragments.GenralFragment;

import java.util.HashMap;
import java.util.Map;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by position in getPageTitle, so it must hold at least four entries.
     */
    CharSequence Titles[];
    private FragmentManager                 mFragmentManager;
    /**
     * Maps each page position to its fragment tag. An entry is overwritten whenever that position
     * is instantiated again.
     */
    private Map<Integer, String>            mFragmentTags;

    public TabsPagerAdapter(FragmentManager fm, CharSequence mTitles[]) {
        super(fm);
        this.mFragmentTags = new HashMap<>();
        this.mFragmentManager = fm;
        this.Titles = mTitles;

    }

    @Override
    public int getCount() {
        // Fixed page count, independent of the length of Titles.
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so
        // notifyDataSetChanged rebuilds every page.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int possition) {
        // Called only when the fragment manager has no fragment for this position yet. The index
        // tells the fragment which category to show.
        GenralFragment fragment = new GenralFragment();
        fragment.setIndex(possition);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses the fragment stored under this position's tag or creates
        // one through getItem. Its tag is recorded either way.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            mFragmentTags.put(position, tag);
        }
        return obj;
    }

    public Fragment getFragment(int position) {
        Fragment fragment = null;
        // Returns null for a position never instantiated, or if the tagged fragment has since been
        // removed.
        String tag = mFragmentTags.get(position);

        if (tag != null) {
            fragment = mFragmentManager.findFragmentByTag(tag);
        }

        return fragment;
    }
}
