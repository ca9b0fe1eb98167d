/*
 * Tests the main screen on a fresh install. They cover seeding the song catalogue, the storage
 * permission flow and the write-settings dialog, the tab contents, header expansion and preview
 * playback. The screen keeps state in statics (MainActivity.mAdapter, MainActivity.mediaPlayer,
 * ExpandableRecyclerView fields), so setUp resets the ExpandableRecyclerView ones before each
 * test. open, page, row and the dialog helpers are static so that ToneActionsTest can reuse them.
 */
package zalredor.apple.ringtones.devani;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import zalredor.apple.ringtones.devani.adapter.ExpandableRecyclerView;
import zalredor.apple.ringtones.devani.fragments.GenralFragment;
import zalredor.apple.ringtones.devani.sqLite.SongHelper;
import zalredor.apple.ringtones.devani.sqLite.Songs;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Storage permission the screen requests with code 5; the results fed back below pair it with
     * that code.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private MainActivity main;

    @Before
    public void setUp() {
        // These statics live on across tests in the same JVM, so each test starts with a zero ad
        // count and a null ringtone.
        ExpandableRecyclerView.adCount = 0;
        ExpandableRecyclerView.ringtone = null;
        // Every media source reports a 60 000 ms duration and no preparation delay, so playback
        // can complete once the looper is idled past a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    static SharedPreferences prefs() {
        // The app's default preferences, where the tests read lastVersion and the permission flag.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs the main-looper work that is already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh install on the main screen: the catalogue seeded, storage granted, the tabs built. */
    static MainActivity open() throws Exception {
        // setup() drives create, start and resume, which begins seeding; lastVersion reaching 9
        // shows that seeding has finished.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Start.runUntil(() -> prefs().getInt("lastVersion", 0) == 9));
        // Result 0 is PERMISSION_GRANTED, so this simulates a storage grant, and the screen
        // answers by building its tabs.
        main.onRequestPermissionsResult(5, new String[]{STORAGE}, new int[]{0});
        idle();
        return main;
    }

    static RecyclerView page(int position) {
        // Takes the list from the fragment that the static adapter holds at this position; the
        // cast expects every page to be a GenralFragment.
        return ((GenralFragment) MainActivity.mAdapter.getFragment(position)).recyclerview;
    }

    static View row(RecyclerView list, int position) {
        // Scrolling first ensures the row is laid out, because findViewHolderForAdapterPosition
        // returns null for rows that are off screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void setWriteSettings(int mode) {
        // Sets the app op that Settings.System.canWrite checks, so a test can deny write-settings
        // with MODE_ERRORED or allow it with MODE_ALLOWED.
        RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    /** Drops the activities started so far, such as the permission requests. */
    static void dropStartedActivities(MainActivity main) {
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue and later reads see only new starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Taps OK on the write-settings dialog. */
    static void tapDialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void seedingFillsTheCatalogueOnceBehindTheLoadingDialog() throws Exception {
        // First launch on an empty database: the loading dialog must appear and must not be
        // cancelable while the seeding runs.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(shadowOf(loading).isCancelable());
        assertTrue(Start.runUntil(() -> prefs().getInt("lastVersion", 0) == 9));
        assertTrue(shadowOf(loading).hasBeenDismissed());
        SongHelper songs = new SongHelper(first);
        // 120 rows in all, split by category id 1 to 4 as 19 + 25 + 59 + 17 = 120.
        assertEquals(120, songs.getAllSongs().size());
        int[] sizes = new int[4];
        for (int cat = 1; cat <= 4; cat++) {
            sizes[cat - 1] = songs.getItemByCat("" + cat).size();
        }
        assertArrayEquals(new int[]{19, 25, 59, 17}, sizes);

        // A row added by hand: if a relaunch at the same lastVersion seeded again, the count would
        // drop back to 120.
        songs.insertData(new Songs("extra", "1", "0", "Extra"));
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The condition is always false, so background work runs for the full five seconds before
        // the test checks that no dialog appeared and the count held at 121.
        Start.runUntil(() -> false);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(121, songs.getAllSongs().size());

        // An older lastVersion triggers seeding again, and the count returns to 120, so seeding
        // replaces the rows rather than adding to them.
        prefs().edit().putInt("lastVersion", 8).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Start.runUntil(() -> prefs().getInt("lastVersion", 0) == 9));
        assertEquals(120, songs.getAllSongs().size());
    }

    @Test
    public void storageGrantBuildsTabsAndWriteSettingsDialogOpensSystemScreen() throws Exception {
        // Denying the op first means the write-settings dialog has something to ask for once
        // storage is granted.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        ViewGroup tabs = main.findViewById(R.id.tabLayout);
        // While a rationale should be shown, a denial (-1) makes the screen request the permission
        // again with the same code 5.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        main.onRequestPermissionsResult(5, new String[]{STORAGE}, new int[]{-1});
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());
        request = shadowOf(main).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertEquals(0, tabs.getChildCount());
        // Once the user chose not to be asked again, a denial is not asked again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        main.onRequestPermissionsResult(5, new String[]{STORAGE}, new int[]{-1});
        assertSame(request, shadowOf(main).getLastRequestedPermission());

        main.onRequestPermissionsResult(5, new String[]{STORAGE}, new int[]{0});
        idle();
        // A grant stores permission=true and fills the tab strip with four tabs.
        assertTrue(prefs().getBoolean("permission", false));
        assertEquals(4, tabs.getChildCount());
        // Clears the permission request intents so that the next read returns the intent the OK
        // button starts.
        dropStartedActivities(main);
        tapDialogOk();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The settings screen is opened for this package only, through a package: data URI.
        assertEquals("package:zalredor.apple.ringtones.devani", settings.getDataString());

        // A second screen shows its four tabs with no grant fed in.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, ((ViewGroup) again.findViewById(R.id.tabLayout)).getChildCount());
    }

    @Test
    public void tabsListTheirCategoriesAndChangingTabStopsPlayback() throws Exception {
        MainActivity main = open();
        ViewGroup tabs = main.findViewById(R.id.tabLayout);
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            titles[i] = ((TextView) tabs.getChildAt(i)).getText().toString();
        }
        // Tabs follow category ids 1 to 4, and their item counts match the seeding test: 19 on
        // Top, 59 on Classic.
        assertArrayEquals(new String[]{"Top", "Trending", "Classic", "Sounds"}, titles);
        assertEquals(19, page(0).getAdapter().getItemCount());
        assertEquals("Opening", text(row(page(0), 0), R.id.header_title));
        assertEquals("Xylophone", text(row(page(0), 1), R.id.header_title));

        row(page(0), 0).findViewById(R.id.btn_play).performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        tabs.getChildAt(2).performClick();
        idle();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        // Changing tab stops the shared player and sets the playing tone to an empty string, not
        // null.
        assertEquals("", ExpandableRecyclerView.ringtone);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertEquals(59, page(2).getAdapter().getItemCount());
        assertEquals("Drump", text(row(page(2), 0), R.id.header_title));

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        assertTrue(tabs.getChildAt(3).isSelected());
        assertEquals("Apex", text(row(page(3), 0), R.id.header_title));

        // A recreated screen's restored tabs keep their categories.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        idle();
        assertEquals(19, page(0).getAdapter().getItemCount());
        // Page 1 is checked as well, so two restored fragments cannot share one category.
        assertEquals(25, page(1).getAdapter().getItemCount());
    }

    @Test
    public void headerTapsExpandOneRowAtATimeThroughTheAdTurns() throws Exception {
        open();
        RecyclerView list = page(0);
        row(list, 0).findViewById(R.id.relativeFull).performClick();
        // A header tap inserts one detail row under it: the count goes from 19 to 20, and row 1
        // shows the tone name in txt.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Opening", text(row(list, 1), R.id.txt));
        row(list, 0).findViewById(R.id.relativeFull).performClick();
        // A second tap on the same header removes the detail row, so Xylophone is back at position
        // 1.
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals("Xylophone", text(row(list, 1), R.id.header_title));

        String[] names = {"Opening", "Xylophone", "Marimba", "Perfect Stranger", "iPhone Portland",
                "No Flavor", "Opening Loved Mixed", "Openning MixDJ"};
        for (int i = 0; i < names.length; i++) {
            // The + 1 skips the detail row of the previous expansion. For example, i = 1 taps
            // position 2 (Xylophone), which moves the single detail row under it, so Xylophone
            // sits at 1 and its detail at 2 while the count stays 20.
            row(list, i + (i > 0 ? 1 : 0)).findViewById(R.id.relativeFull).performClick();
            assertEquals(20, list.getAdapter().getItemCount());
            assertEquals(names[i], text(row(list, i), R.id.header_title));
            assertEquals(names[i], text(row(list, i + 1), R.id.txt));
        }
        // Nine expanding taps pass the ad turns at counts 3 and 6, which resets the count.
        assertEquals(2, ExpandableRecyclerView.adCount);
    }

    @Test
    public void playPreviewsTheRawToneUntilStoppedCompletedOrTabChanged() throws Exception {
        MainActivity main = open();
        RecyclerView list = page(0);
        // Row 1 is the Xylophone header, and the assertion below expects its preview to come from
        // R.raw.xylophone.
        ImageView play = row(list, 1).findViewById(R.id.btn_play);
        play.performClick();
        idle();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.raw.xylophone, shadowOf(MainActivity.mediaPlayer).getSourceResId());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.equalizer_view).getVisibility());
        // getCreatedFromResId shows which drawable the button was given: ic_pause while playing,
        // ic_play once paused.
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) row(list, 1).findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());

        row(list, 1).findViewById(R.id.btn_play).performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) row(list, 1).findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());

        row(list, 1).findViewById(R.id.btn_play).performClick();
        // 61 s passes the 60 s duration set in setUp, so playback completes and the equalizer is
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.equalizer_view).getVisibility());

        row(list, 1).findViewById(R.id.btn_play).performClick();
        ViewPager pager = main.findViewById(R.id.pager);
        // Leaving the tab and coming back stops playback, so the row shows the play icon again.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) row(page(0), 1).findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
    }
}
