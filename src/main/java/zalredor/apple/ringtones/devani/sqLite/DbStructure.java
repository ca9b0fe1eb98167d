/*
 * Names the songs table and its columns and builds the SQL that creates and drops it. The column
 * order in SQL_CREATE_SONG_INFO (id, name, category, favourite, showName) is the order SELECT *
 * returns, and SongHelper reads cursor columns by those positions.
 */
package zalredor.apple.ringtones.devani.sqLite;

import android.provider.BaseColumns;

public class DbStructure {
    public static abstract class SongInfo implements BaseColumns {
        public static final String TABLE_SONGS = "songs";
        public static final String COLUMN_SONG_ID = "id";
        public static final String COLUMN_SONG_NAME = "name";
        public static final String COLUMN_SONG_CATEGORY = "category";
        public static final String COLUMN_IS_FAV = "favourite";
        public static final String COLUMN_SONG_SHOW_NAME = "showName";

    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out; the favourite
     * flag is stored as TEXT, not as a number.
     */
    public static final String SQL_CREATE_SONG_INFO =
            "CREATE TABLE " + SongInfo.TABLE_SONGS + "(" + SongInfo.COLUMN_SONG_ID + " INTEGER PRIMARY KEY," +
                    SongInfo.COLUMN_SONG_NAME + TEXT_TYPE + COMMA_SEP +
                    SongInfo.COLUMN_SONG_CATEGORY + TEXT_TYPE + COMMA_SEP +
                    SongInfo.COLUMN_IS_FAV + TEXT_TYPE + COMMA_SEP +
                    SongInfo.COLUMN_SONG_SHOW_NAME + TEXT_TYPE +
                    ")";

    public static final String SQL_DELETE_SONG_INFO =
            "DROP TABLE IF EXISTS " + SongInfo.TABLE_SONGS;
}
