/*
 * Background task that makes sure a tone file exists in an app-named folder on external storage,
 * then registers it with MediaStore and acts on it. doInBackground reuses an existing file, or
 * else downloads it from onlineUrl plus fName, or copies a bundled raw resource when onlineUrl is
 * null. It stores the result in the field file, which onPostExecute later reads, so the task must
 * run through execute. onPostExecute inserts or updates the MediaStore row. Then type 100 opens a
 * contact picker, type 101 opens a share chooser, and any other type sets the system default tone.
 */
package zalredor.apple.ringtones.devani.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import zalredor.apple.ringtones.devani.MainActivity;
import zalredor.apple.ringtones.devani.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint({"WrongConstant"})
public class SetTone extends AsyncTask<String, String, String> {

    // Null until doInBackground runs; onPostExecute reads it for the path, size and MediaStore
    // lookup.
    File file;
    Context context;
    // fName is the file name with its extension, used on disk and in the download URL; dName is
    // the title for MediaStore and the toasts; a null onlineUrl selects the bundled raw resource.
    String dName,fName,onlineUrl;
    // Either a RingtoneManager TYPE_ constant, or 100 (assign to a contact) or 101 (share); for
    // 100 and 101 the context must be a MainActivity because of the casts below.
    int type;

    public SetTone(String fName, String dName,String onlineUrl, int type, Context context) {
        this.fName = fName;
        this.dName = dName;
        this.onlineUrl = onlineUrl;
        this.type = type;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
      // Hidden again at the start of onPostExecute, whatever the result.
      CDialog.showLoading(context);
    }

    @Override
    protected String doInBackground(String... params) {
        String result;
        try {
            // Folder named after the app_name string, directly under the external storage root.
            File appDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name));
            appDirectory.mkdir();
            file = new File(appDirectory, fName);
            // An existing file is reused as is, with no download or copy.
            if (file.exists()) {
                result="Success";
            } else {
                if (onlineUrl!=null) {
                    // Only spaces are encoded: base ".../tones/" with "My Tone.mp3" gives
                    // ".../tones/My%20Tone.mp3".
                    URL url = new URL((onlineUrl + fName).replace(" ", "%20"));
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setRequestMethod("GET");
                    c.setDoOutput(false);
                    c.connect();
                    FileOutputStream f = new FileOutputStream(file);
                    InputStream in = c.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len1 = in.read(buffer)) > 0) {
                        f.write(buffer, 0, len1);
                    }
                    f.close();
                    in.close();
                    c.disconnect();
                }else {
                    // copy the bundled raw resource (file name without extension) to external storage
                    String rawUri = "android.resource://" + context.getPackageName() + "/raw/" + fName.substring(0,fName.lastIndexOf('.'));
                    // The resource name is fName without its extension ("bell.mp3" gives
                    // "raw/bell"), so fName must contain a '.'.
                    AssetFileDescriptor toneAsset = null;
                    try {
                        toneAsset = context.getContentResolver().openAssetFileDescriptor(Uri.parse(rawUri), "r");
                    } catch (FileNotFoundException e) {
                    }
                    byte[] readData = new byte[1024];
                    FileInputStream fis = toneAsset.createInputStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    // Same chunked copy as the download branch, ending when read returns -1.
                    int i = fis.read(readData);
                    while (i != -1) {
                        fos.write(readData, 0, i);
                        i = fis.read(readData);
                    }
                    fos.close();
                    fis.close();
                    toneAsset.close();
                }
                    result="Success";
            }
        } catch (IOException e) {
            // With "fail", onPostExecute only hides the dialog.
            result="fail";
            // A partial file is deleted, so that the next call does not reuse it.
            file.delete();
            Log.d("Error....", e.toString());
        }
        return result;
    }
    protected void onProgressUpdate(String... progress) {
    }
    @Override
    protected void onPostExecute(String result) {
        CDialog.hideLoading();
        if (result.equals("Success")) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Raw MediaStore column names are used; the MIME type is always audio/mp3, whatever
            // the extension.
            values.put("_data", file.getAbsolutePath());
            values.put("title", dName);
            values.put("mime_type", "audio/mp3");
            values.put("_size", file.length());
            values.put("artist", context.getString(R.string.app_name));
            // Types 100 and 101 fall to default: they are marked as ringtones and show no toast.
            switch (type) {
                case RingtoneManager.TYPE_ALARM:
                    values.put("is_alarm", true);
                    Toast.makeText(context, dName+context.getString(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_RINGTONE:
                    values.put("is_ringtone", true);
                    Toast.makeText(context,dName+context.getString(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    values.put("is_notification", true);
                    Toast.makeText(context, dName+context.getString(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    values.put("is_ringtone", true);
                    break;
            }
            // Picks the MediaStore audio table that matches the volume holding this path.
            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(this.file.getAbsolutePath());
            // Looks for an existing row with the same file path, so repeat calls update that row
            // instead of adding a duplicate.
            Cursor cursor = resolver.query(contentUri, new String[]{"_id"}, "_data=?", new String[]{this.file.getAbsolutePath()}, null);
            Uri newUri = null;
            // A null or empty cursor means the file is not registered yet, so a new row is
            // inserted.
            if (cursor == null || cursor.getCount() <= 0) {
                newUri = resolver.insert(contentUri, values);
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                cursor.moveToFirst();
                long id = cursor.getLong(0);
                // If the update throws, the existing row's id is still used, so the later steps go
                // ahead with the old values.
                try {
                    resolver.update(contentUri, values, "_data=?", new String[]{this.file.getAbsolutePath()});
                    newUri = ContentUris.withAppendedId(contentUri, id);
                    cursor.close();
                } catch (Exception e) {
                    newUri = ContentUris.withAppendedId(contentUri, id);
                    cursor.close();
                }
            }
            // A failed insert leaves this null, and then nothing further happens.
            if (newUri != null) {
                if (this.type == 100) {
                    try {
                        // Keeps the tone URI for use after the contact picker returns with request
                        // code 1.
                        Const.selUrl = newUri.toString();
                        ((MainActivity)context).startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 1);
                    } catch (Throwable th) {
                    }
                } else if (this.type == 101) {
                    // Sends the MediaStore URI, not the file path, as the shared stream.
                    Intent share = new Intent("android.intent.action.SEND");
                    share.setType("audio/mp3");
                    share.putExtra("android.intent.extra.STREAM", Uri.parse(newUri.toString()));
                    ((MainActivity)context).startActivity(Intent.createChooser(share, "Share audio File"));
                } else {
                    // The type is passed straight through, so here it must be a valid
                    // RingtoneManager TYPE_ constant.
                    RingtoneManager.setActualDefaultRingtoneUri(context, this.type, newUri);
                }
            }
        }
    }
}
