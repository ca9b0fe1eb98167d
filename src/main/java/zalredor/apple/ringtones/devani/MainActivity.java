/*
 * Hosts the main screen: a four-tab pager of ringtone categories, with a media player and a tab
 * adapter kept in public static fields. onCreate first reloads the song table in the background
 * when the stored data version is older than 9. Below Android M it then builds the tabs at once.
 * On M and later it builds them only after a stored permission flag is set, and a fresh grant
 * reaches init by way of onRequestPermissionsResult and the handler. The class also applies the
 * selected tone when a permission request or the system settings screen returns, and sets a picked
 * contact's custom ringtone from the contact picker result.
 */
package zalredor.apple.ringtones.devani;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;

import zalredor.apple.ringtones.devani.adapter.TabsPagerAdapter;
import zalredor.apple.ringtones.devani.sqLite.SongHelper;
import zalredor.apple.ringtones.devani.utils.CDialog;
import zalredor.apple.ringtones.devani.utils.Const;
import zalredor.apple.ringtones.devani.utils.SetTone;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared player for the whole app. It is replaced on every onCreate and stopped on every tab
     * change.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set by init. The page change listener reads fragments back through it by position, so it
     * must exist before any page is selected.
     */
    public static TabsPagerAdapter mAdapter;
    SlidingTabLayout tabLayout;
    Fragment fragment;
    SharedPreferences prefs;
    private ViewPager viewPager;

    /**
     * Created during construction on the main thread, so its messages run there. Message 0 is
     * posted after a permission grant and leads to init through HandlerCallback.
     */
    Handler handler = new Handler(new HandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Runs before and apart from the permission check, so the song table can be reloading
        // while the tabs are being built or permissions are being asked for.
        insertSongData();

        // Created before the tabs so that PageChangeListener can always call stop() on it.
        // The player of an earlier instance of this screen is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.stop();

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Runtime permissions apply only from M onward. On M and later, a flag saved by an earlier
        // grant skips the request on later launches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            init();
        } else {
            if (prefs.getBoolean("permission",false)) {
                init();
            } else {
                getPermissionToRead();
            }
        }
    }

    private void init() {

        // Without system settings write access a dialog is shown, but init does not wait for it.
        // The tabs are built below either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                openAndroidPermissionsMenu();
            }
        }

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);
        // Exactly four titles are passed because the adapter's getCount is fixed at 4. Their order
        // matches the index each GenralFragment receives.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), new CharSequence[]{
                getResources().getString(R.string.cat_1),
                getResources().getString(R.string.cat_2),
                getResources().getString(R.string.cat_3),
                getResources().getString(R.string.cat_4)});
        viewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        tabLayout.setViewPager(viewPager);
        // Added after the pager is linked to the tab strip. From then on, each page change stops
        // the shared player.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Reloads the song table when the stored data version is older than 9
    private void insertSongData() {
        // Example: on a fresh install the key is absent and reads as 0, and 9 > 0, so the table is
        // rebuilt. insertTone's onPostExecute then stores 9, which skips the rebuild on later
        // launches. If the task never reaches onPostExecute, the rebuild runs again next time.
        if (9 > prefs.getInt("lastVersion", 0)) {
            new insertTone(MainActivity.this).execute("");
        }
    }

    @TargetApi(23)
    public void getPermissionToRead() {
        // When the checked permission is not granted, the external storage write permission is
        // requested with code 5. The answer arrives in onRequestPermissionsResult.
        int permissionCheck = checkSelfPermission("android.permission.WRITE_SETTINGS");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 5);
        }
        // requestPermissions does not wait for the user, so this check only sees a grant stored
        // earlier. A grant given now reaches init through the handler instead.
        if (prefs.getBoolean("permission",false)){
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 comes from requestContactPermission. The results are read in its order: read
            // contacts at index 0, write contacts at index 1.
            case 1:{
                if (grantResults.length > 0){
                    boolean readContacts = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeContacts = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (readContacts && writeContacts) {
                        // Both contact permissions are granted, so the pending tone in Const is
                        // applied with type 100.
                        new SetTone(Const.selFile,
                                Const.selTone,
                                Const.onlineUrl, 100, MainActivity.this).execute("");
                    } else {
                        requestContactPermission();
                    }
                }
                break;
            }
            // Any grant stores the flag and posts message 0. A denial asks again, unless the user
            // chose not to be asked again.
            case 5:
                // Every returned permission is checked. For the single permission sent from
                // getPermissionToRead, at most one message 0 is posted.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("permission", true);
                        editor.apply();
                        handler.sendEmptyMessage(0);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        getPermissionToRead();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * The empty body means the back key never leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @TargetApi(23)
    private void openAndroidPermissionsMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sys_permission));
        builder.setMessage(getString(R.string.permission_msg));
        // The positive button opens the system write settings screen for this package. The
        // negative one only closes the dialog.
        builder.setPositiveButton(getResources().getString(R.string.ok), new SettingsClickListener());
        builder.setNegativeButton(getResources().getString(R.string.cancel), new CancelClickListener());
        builder.create().show();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Code 1 here is a contact picker result. The chosen contact's URI gives its id and name,
        // and that contact's CUSTOM_RINGTONE is then set to Const.selUrl.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();

                try {
                    Cursor c = getContentResolver().query(contactData,
                            new String[]{ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.DISPLAY_NAME},
                            null,
                            null,
                            null);

                    // Only the first row is read, because the picked contact URI points to a
                    // single contact. Any exception in this block, such as an empty cursor, is
                    // shown as a toast instead.
                    c.moveToFirst();

                    int idColumn = c
                            .getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                    String id = c.getString(idColumn);

                    int nameColumn = c
                            .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                    String name = c.getString(nameColumn);

                    c.close();

                    ContentValues values = new ContentValues();
                    // The update targets the contacts table with a selection built from the id
                    // read above, so only that contact row changes.
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
                            Const.selUrl);
                    getContentResolver()
                            .update(ContactsContract.Contacts.CONTENT_URI,
                                    values, "_id = " + id, null);

                    Toast.makeText(MainActivity.this,
                            Const.selTone
                                    + " " + MainActivity.this.getString(R.string.success_contact_ring) + " " + name,
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 3) {
            // Code 3 marks a return from the settings screen. The tone is applied with
            // Const.selType only if write access is now granted.
            if (Settings.System.canWrite(this)) {
                new SetTone(Const.selFile,
                        Const.selTone,
                        Const.onlineUrl, Const.selType, MainActivity.this)
                        .execute("");
            }
        }
    }

    /**
     * True only when both contact permissions are granted. One alone is not enough.
     */
    public boolean checkContactPermission() {
        int ContactReadPermissionState = ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS");
        int ContactWritePermissionState = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS");
        return ContactReadPermissionState == PackageManager.PERMISSION_GRANTED && ContactWritePermissionState == PackageManager.PERMISSION_GRANTED;
    }

    public void requestContactPermission(){
        // The user's answer comes back to onRequestPermissionsResult under case 1.
        ActivityCompat.requestPermissions(MainActivity.this, new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 1);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stops playback from the tab being left before the new page shows.
            mediaPlayer.stop();

            // Null until the pager has created this page and its tag is recorded, so the guard
            // skips that case.
            fragment = mAdapter.getFragment(position);
            if (fragment != null) {
                // Called directly so the newly shown page can refresh itself on every switch, not
                // only when the activity resumes.
                fragment.onResume();
            }
        }

    }

    class SettingsClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI opens this app's own entry in the write settings list.
            // onActivityResult's code 3 branch then checks the outcome.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }


    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
        }
    }

    /**
     * Shows a loading dialog, refills the song table off the main thread, then hides the dialog
     * and records data version 9.
     */
    class insertTone extends AsyncTask<String, String, String> {
        Context context;
        SongHelper songHelper;

        public insertTone(Context context) {
            this.context = context;
            // The helper is built on the calling thread. Only its database calls move to the
            // background thread.
            songHelper = new SongHelper(context);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Both database calls run on the background thread, so the screen stays responsive
            // while the loading dialog shows.
            songHelper.deleteAllSongs();
            songHelper.insertSongs();
            return null;

        }

        @Override
        protected void onPreExecute() {
            CDialog.showLoading(context);
        }

        @Override
        protected void onPostExecute(String result) {
            CDialog.hideLoading();
            SharedPreferences.Editor editor = prefs.edit();
            // Must match the threshold in insertSongData, or the table would be rebuilt on every
            // launch.
            editor.putInt("lastVersion", 9);
            editor.apply();
        }
    }

    class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // Only message 0 is handled, and init still waits for the stored permission flag.
            if (message.what == 0) {
                if (prefs.getBoolean("permission",false)) {
                    init();

                }
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    }
}
