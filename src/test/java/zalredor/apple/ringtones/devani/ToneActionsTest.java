/*
 * Tests the actions in an expanded tone row: ringtone, notification and alarm, the write-settings
 * detour, a contact's ringtone, sharing, and downloading a tone through SetTone. The MediaStore
 * and contacts authorities are served by TableProvider, one in-memory SQLite table each, so what
 * the app inserts or updates can be read back. setUp opens the main screen through
 * MainScreenTest.open, expands Opening on the Top page and clears the started activities, so every
 * tap lands on row 1, Opening's detail row.
 */
package zalredor.apple.ringtones.devani;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalredor.apple.ringtones.devani.MainScreenTest.dropStartedActivities;
import static zalredor.apple.ringtones.devani.MainScreenTest.page;
import static zalredor.apple.ringtones.devani.MainScreenTest.row;
import static zalredor.apple.ringtones.devani.MainScreenTest.setWriteSettings;
import static zalredor.apple.ringtones.devani.MainScreenTest.tapDialogOk;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import zalredor.apple.ringtones.devani.utils.SetTone;

@RunWith(RobolectricTestRunner.class)
public class ToneActionsTest {
    private static final String READ = "android.permission.READ_CONTACTS";
    private static final String WRITE = "android.permission.WRITE_CONTACTS";
    private MainActivity main;
    private RecyclerView list;
    /**
     * External storage folder Ringtones, where the tests expect the app's copied tone files.
     */
    private File folder;
    /** The host's MediaStore table for the app's folder, and the tone's row in it. */
    private Uri media;
    /**
     * Id 1 because each test starts with an empty table, so the first registered file gets row 1.
     */
    private Uri tone;

    /** One SQLite table behind a content URI: the host's MediaStore and contacts providers here. */
    public static class TableProvider extends ContentProvider {
        /**
         * Created in memory for each provider instance, so nothing carries over between tests.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only _id is typed; one schema covers both the audio and the contact columns because
            // the same class serves both authorities.
            db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, _data, title, mime_type, _size, artist,"
                    + " is_alarm, is_ringtone, is_notification, display_name, custom_ringtone)");
            return true;
        }

        /** A URI ending in an id names that one row; the callers here pass no selection with it. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = uri.getLastPathSegment();
            // For example, media/1 is queried as _id = 1 and the selection is ignored, while a URI
            // that does not end in digits uses the caller's selection.
            if (id.matches("\\d+")) {
                return db.query("t", projection, "_id = ?", new String[]{id}, null, null, order);
            }
            return db.query("t", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given URI, for example media/1 for the first insert,
            // which is what tone expects; if the insert fails, SQLite's -1 is appended unchanged.
            return ContentUris.withAppendedId(uri, db.insert("t", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Any delete the app attempts throws and fails the test.
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The row id in the URI is not used here; the caller's selection alone decides which
            // rows change.
            return db.update("t", values, selection, args);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Registered before the screen opens, so the app's first queries already reach these
        // tables.
        Robolectric.setupContentProvider(TableProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        main = MainScreenTest.open();
        folder = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        // getContentUriForPath chooses the external or the internal audio table from the path;
        // tone is built on this URI.
        media = MediaStore.Audio.Media.getContentUriForPath(folder.getPath());
        tone = ContentUris.withAppendedId(media, 1);
        list = page(0);
        // Expands Opening so that its detail row, which holds the action buttons, sits at position
        // 1.
        row(list, 0).findViewById(R.id.relativeFull).performClick();
        dropStartedActivities(main);
    }

    private void tap(int id) {
        row(list, 1).findViewById(id).performClick();
    }

    private static String toastAfterTasks() throws Exception {
        // Reset first so that a toast from an earlier action cannot end the wait.
        ShadowToast.reset();
        assertTrue(Start.runUntil(() -> ShadowToast.getLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    private Cursor media(String column) {
        // No selection, so the whole media table is read; the cursor is placed on the first row,
        // with the requested column at index 1.
        Cursor c = main.getContentResolver().query(media, new String[]{"_id", column}, null, null, null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void ringtoneNotificationAndAlarmCopyRegisterAndSetTheTone() throws Exception {
        tap(R.id.relativeViewRingtone);
        assertEquals("Opening is set as ringtone", toastAfterTasks());
        File copy = new File(folder, "opening.mp3");
        try (InputStream raw = main.getResources().openRawResource(R.raw.opening)) {
            // The raw resource is copied unchanged into the folder as opening.mp3.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        tap(R.id.relativeViewNotification);
        assertEquals("Opening is set as notification sound", toastAfterTasks());
        tap(R.id.relativeViewAlaram);
        assertEquals("Opening is set as alarm sound", toastAfterTasks());
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));
        Cursor row = media("is_alarm");
        // Three actions on one tone leave a single media row, and after the alarm action that row
        // has is_alarm = 1.
        assertEquals(1, row.getCount());
        assertEquals(copy.getAbsolutePath(), media("_data").getString(1));
        assertEquals(1, row.getInt(1));
    }

    @Test
    public void withoutWriteSettingsTheToneIsSetOnReturnFromSettings() throws Exception {
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        tap(R.id.relativeViewNotification);
        tapDialogOk();
        // Without the op, the action shows the dialog, and OK starts the settings screen for a
        // result with code 3.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());

        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        // A cancelled result still leads to the tone being set, because the op was allowed in the
        // meantime.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Opening is set as notification sound", toastAfterTasks());
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void contactRingtoneAsksPermissionPicksContactAndSetsIt() throws Exception {
        tap(R.id.relativeViewContact);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{READ, WRITE}, request.requestedPermissions);
        // READ granted but WRITE denied ([0, -1]) makes the screen request both again with code 1.
        main.onRequestPermissionsResult(1, new String[]{READ, WRITE}, new int[]{0, -1});
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        // Grants at the application level too, so permission checks agree with the result fed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        main.onRequestPermissionsResult(1, new String[]{READ, WRITE}, new int[]{0, 0});
        ShadowActivity.IntentForResult[] picked = new ShadowActivity.IntentForResult[1];
        // The pick can follow background work, so the loop waits for an ACTION_PICK intent instead
        // of taking the first started activity.
        assertTrue(Start.runUntil(() -> (picked[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && Intent.ACTION_PICK.equals(picked[0].intent.getAction())));
        ShadowActivity.IntentForResult pick = picked[0];
        assertEquals(1, pick.requestCode);
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

        ContentValues ann = new ContentValues();
        ann.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        Uri contact = main.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, ann);
        // The contact URI ends in its id, so TableProvider finds Ann's row, and custom_ringtone
        // must end up holding the tone URI as a string.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("Opening is now the ringtone of Ann", ShadowToast.getTextOfLatestToast());
        try (Cursor c = main.getContentResolver().query(contact, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            c.moveToFirst();
            assertEquals(tone.toString(), c.getString(0));
        }

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 99)));
        // Id 99 matches no row; the message of the exception raised on reading the empty cursor is
        // shown as the toast.
        assertEquals("Index 0 requested, with a size of 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheRegisteredFileAsAnAudioStream() throws Exception {
        // Share goes through a chooser that wraps ACTION_SEND, and its stream is the MediaStore
        // URI of the registered copy, not a file path.
        tap(R.id.relativeViewShare);
        Intent[] chooser = new Intent[1];
        assertTrue(Start.runUntil(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        assertEquals(tone, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(new File(folder, "opening.mp3").getAbsolutePath(), media("_data").getString(1));
    }

    @Test
    public void toneFromUrlIsDownloadedWithSpacesEncodedAndSet() throws Exception {
        // Five bytes compared with the saved file at the end.
        byte[] body = {1, 2, 3, 4, 5};
        String[] asked = new String[1];
        // Starts at 500, so the first download fails.
        int[] status = {500};
        // Port 0 lets the system choose a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // getRawPath keeps percent-encoding, so the check at the end sees how the space was
            // sent.
            asked[0] = exchange.getRequestURI().getRawPath();
            exchange.sendResponseHeaders(status[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tones/";
        // A failed download leaves no file behind, so that the next try downloads again.
        assertEquals("fail", new SetTone("my tone.mp3", "My Tone", url, 1, main).execute("").get());
        assertFalse(new File(folder, "my tone.mp3").exists());
        status[0] = 200;
        new SetTone("my tone.mp3", "My Tone", url, 1, main).execute("");
        assertEquals("My Tone is set as ringtone", toastAfterTasks());
        server.stop(0);
        // The space in the file name reaches the server as %20 after the /tones/ prefix.
        assertEquals("/tones/my%20tone.mp3", asked[0]);
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "my tone.mp3").toPath()));
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }
}
