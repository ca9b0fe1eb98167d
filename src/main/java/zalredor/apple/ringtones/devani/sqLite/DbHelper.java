/*
 * Opens the app's SQLite file and creates the song table from DbStructure the first time the
 * database is opened.
 */
package zalredor.apple.ringtones.devani.sqLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade once on each existing install, the next
     * time the database is opened.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Songs.db";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbStructure.SQL_CREATE_SONG_INFO);
    }

    /**
     * The table holds only the seeded catalogue, so it is dropped and created again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DbStructure.SQL_DELETE_SONG_INFO);
        onCreate(db);
    }
}
