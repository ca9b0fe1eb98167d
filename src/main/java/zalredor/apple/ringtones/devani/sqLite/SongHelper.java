/*
 * Reads and writes the songs table through one DbHelper created per instance. insertSongs seeds
 * the catalog through insertData. The query methods filter rows by category, favourite flag, raw
 * name or show name and return names, flags or expandable list Items. addFavourites and
 * removeFavourites set the favourite flag to "1" or "0". Query and update methods open a database
 * handle on each call and close it before returning, so between calls only the helper and the
 * projection array are shared; values are read by cursor position, so the column order in
 * projection ties the methods together.
 */
package zalredor.apple.ringtones.devani.sqLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import zalredor.apple.ringtones.devani.adapter.ExpandableRecyclerView;
import zalredor.apple.ringtones.devani.adapter.Item;
import zalredor.apple.ringtones.devani.sqLite.DbStructure.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class SongHelper {

    /**
     * Built once in the constructor; each method asks it for a new readable or writable database
     * rather than keeping one open.
     */
    DbHelper mDbHelper;
    Context context;
    /**
     * The order here fixes the cursor indexes used below: 0 id, 1 name, 2 category, 3 favourite, 4
     * showName. Reordering it silently changes what cursorToName, cursorToshowName, getFavByName,
     * getFavByShowName, getNameByShowName and getItemByCat return.
     */
    String[] projection = {SongInfo.COLUMN_SONG_ID, SongInfo.COLUMN_SONG_NAME,
            SongInfo.COLUMN_SONG_CATEGORY, SongInfo.COLUMN_IS_FAV, SongInfo.COLUMN_SONG_SHOW_NAME};

    public SongHelper(Context context) {
        this.context = context;
        mDbHelper = new DbHelper(context);
    }

    /**
     * Seeds the catalog with one insertData call per song, so the database is opened and closed
     * once per row. Arguments are raw name, category, favourite and show name; every row starts
     * with favourite "0", and the categories used are "1" to "4". Nothing checks for rows already
     * present and no column but id is unique, so a second call adds every song again.
     */
    public void insertSongs() {
        insertData(new Songs("opening", "1", "0", "Opening"));
        insertData(new Songs("xylophone", "1", "0", "Xylophone"));
        insertData(new Songs("applering", "1", "0", "Marimba"));
        insertData(new Songs("perfect", "1", "0", "Perfect Stranger"));
        insertData(new Songs("portland", "1", "0", "iPhone Portland"));
        insertData(new Songs("noflavor", "1", "0", "No Flavor"));
        insertData(new Songs("mrex", "1", "0", "Opening Loved Mixed"));
        insertData(new Songs("opening2", "1", "0", "Openning MixDJ"));
        insertData(new Songs("ormix", "1", "0", "Open Remix"));
        insertData(new Songs("im", "1", "0", "IM The One"));
        insertData(new Songs("il", "1", "0", "Cax Tone"));
        insertData(new Songs("opening1", "1", "0", "Opening Mixup"));
        insertData(new Songs("openingmix", "1", "0", "Openning mixed"));
        insertData(new Songs("atone", "1", "0", "2016 Tone"));
        insertData(new Songs("despacito", "1", "0", "Despacito Tone"));
        insertData(new Songs("gooff", "1", "0", "Go Off Mixxo"));
        insertData(new Songs("xo", "1", "0", "XO Tourlife"));
        insertData(new Songs("humble", "1", "0", "Humble Tone"));
        insertData(new Songs("iletme", "1", "0", "iLet Me Love"));


        // Category "2" starts here; getItemByCat("2") and getNameByCat("2") return these rows.
        insertData(new Songs("djdespacito", "2", "0", "DJ Despacito"));
        insertData(new Songs("shape", "2", "0", "Shape Of You"));
        insertData(new Songs("wouldjump", "2", "0", "Would Jump"));
        insertData(new Songs("getflow", "2", "0", "F7 Get Low"));
        insertData(new Songs("fast", "2", "0", "Fast7"));
        insertData(new Songs("oldphone", "2", "0", "Old Phone"));
        insertData(new Songs("amazed", "2", "0", "Amazed"));
        insertData(new Songs("banana", "2", "0", "Banana"));
        insertData(new Songs("let", "2", "0", "Let Me Love"));
        insertData(new Songs("xy", "2", "0", "Sexy Romantic"));

        insertData(new Songs("tommorrow", "2", "0", "Tommorrow"));
        insertData(new Songs("behappy", "2", "0", "Be Happy"));
        insertData(new Songs("bestmusical", "2", "0", "Musical"));
        insertData(new Songs("jaiho", "2", "0", "Jai Ho"));
        insertData(new Songs("bytheseaside", "2", "0", "By The Sea Side"));
        insertData(new Songs("circuit", "2", "0", "Circuit"));
        insertData(new Songs("darthvader", "2", "0", "Darth Vader"));
        insertData(new Songs("galaxy", "2", "0", "Galaxy"));
        insertData(new Songs("jumppingdance", "2", "0", "Jumpping Dance"));
        insertData(new Songs("mili", "2", "0", "Military Telephone"));
        insertData(new Songs("nokia", "2", "0", "Nokia 3310"));
        insertData(new Songs("oldsimple", "2", "0", "Old Simple"));
        insertData(new Songs("police", "2", "0", "POLICE"));
        insertData(new Songs("zigzag", "2", "0", "Zigzag"));
        insertData(new Songs("twinkle", "2", "0", "Twinkle"));


        // Rows from here to the next gap are category "3", the largest group.
        insertData(new Songs("drump", "3", "0", "Drump"));
        insertData(new Songs("uplift", "3", "0", "Up Lift"));
        insertData(new Songs("playtime", "3", "0", "Play Time"));
        insertData(new Songs("morning", "3", "0", "Morning"));
        insertData(new Songs("tschaikowsky", "3", "0", "Tschaikowsky"));
        insertData(new Songs("silk", "3", "0", "Silk"));
        insertData(new Songs("sencha", "3", "0", "Sencha"));
        insertData(new Songs("redbone", "3", "0", "Redbone"));
        insertData(new Songs("ascending", "3", "0", "Ascending"));
        insertData(new Songs("silentmusic", "3", "0", "Silent Music"));
        insertData(new Songs("summer", "3", "0", "Summer"));
        insertData(new Songs("oweme", "3", "0", "Don't Own me"));
        insertData(new Songs("brazil", "3", "0", "Brazil"));
        insertData(new Songs("ambiental", "3", "0", "Ambiental"));
        insertData(new Songs("crystals", "3", "0", "Crystals"));
        insertData(new Songs("coldpyano", "3", "0", "Pyano"));
        insertData(new Songs("ingto", "3", "0", "Grip"));
        insertData(new Songs("elegent", "3", "0", "Elegant tone"));
        insertData(new Songs("strum", "3", "0", "Strum"));
        insertData(new Songs("cool", "3", "0", "Cool"));
        insertData(new Songs("kishna", "3", "0", "Kishna Flute"));
        insertData(new Songs("stone", "3", "0", "Tone"));
        insertData(new Songs("sflute", "3", "0", "Flute"));
        insertData(new Songs("li", "3", "0", "Lovely Instrument"));
        insertData(new Songs("ringtone", "3", "0", "Simple Tone"));
        insertData(new Songs("opazic", "3", "0", "Opazic"));
        insertData(new Songs("belltower", "3", "0", "Bell Tower"));
        insertData(new Songs("blues", "3", "0", "Blues"));
        insertData(new Songs("bulletin", "3", "0", "BulletIn"));
        insertData(new Songs("coldlife", "3", "0", "Cold Life"));
        insertData(new Songs("constellation", "3", "0", "Cnstellation"));
        insertData(new Songs("cosmic", "3", "0", "Cosmic"));
        insertData(new Songs("digitaltone", "3", "0", "Digital Tone"));
        insertData(new Songs("fabtingtong", "3", "0", "Fabting Tong"));
        insertData(new Songs("frozen", "3", "0", "Frozen"));
        insertData(new Songs("galliard", "3", "0", "Galliard"));
        insertData(new Songs("harp", "3", "0", "Harp"));
        insertData(new Songs("illusion", "3", "0", "Illusion"));
        insertData(new Songs("infinity", "3", "0", "Infinity"));
        insertData(new Songs("loclz", "3", "0", "Lox DJ"));
        insertData(new Songs("mixup", "3", "0", "Mixed Up"));
        insertData(new Songs("nice", "3", "0", "Nice"));
        insertData(new Songs("nightowl", "3", "0", "Nightowl"));
        insertData(new Songs("old", "3", "0", "Old School Phone"));
        insertData(new Songs("ring", "3", "0", "1985 Ring"));
        insertData(new Songs("pianoriff", "3", "0", "Piano Riff"));
        insertData(new Songs("popstar", "3", "0", "Pop Star"));
        insertData(new Songs("radiate", "3", "0", "Radiate"));
        insertData(new Songs("robot", "3", "0", "Robot"));
        insertData(new Songs("scifi", "3", "0", "Sci-Fi"));
        insertData(new Songs("silkremix", "3", "0", "Silk Remix"));
        insertData(new Songs("tictoc", "3", "0", "Tic Toc"));
        insertData(new Songs("slowrise", "3", "0", "Slowrise"));
        insertData(new Songs("summit", "3", "0", "Summit"));
        insertData(new Songs("timba", "3", "0", "Timba"));
        insertData(new Songs("timepassing", "3", "0", "Time Passing"));
        insertData(new Songs("tiptip", "3", "0", "Tiptip"));
        insertData(new Songs("trill", "3", "0", "Trill"));
        insertData(new Songs("waves", "3", "0", "Waves"));


        // Category "4" rows; the group continues after the gap below.
        insertData(new Songs("apex", "4", "0", "Apex"));
        insertData(new Songs("beacon", "4", "0", "Beacon"));
        insertData(new Songs("hillside", "4", "0", "Hillside"));
        insertData(new Songs("illuminate", "4", "0", "Illuminate"));
        insertData(new Songs("presto", "4", "0", "Presto"));
        insertData(new Songs("abstracts", "4", "0", "Abstracts"));
        insertData(new Songs("radar", "4", "0", "Radar"));
        insertData(new Songs("pinball", "4", "0", "Pinball"));
        insertData(new Songs("ripples", "4", "0", "Ripples"));
        insertData(new Songs("signal", "4", "0", "Signal"));
        insertData(new Songs("sonar", "4", "0", "Sonar"));
        insertData(new Songs("stargaze", "4", "0", "Stargaze"));


        // Still category "4", so these sounds are listed together with the twelve tones above
        // rather than in a group of their own.
        insertData(new Songs("alarm", "4", "0", "Alarm"));
        insertData(new Songs("bark", "4", "0", "Bark"));
        insertData(new Songs("duck", "4", "0", "Duck"));
        insertData(new Songs("motorcycle", "4", "0", "Motorcycle"));
        insertData(new Songs("oldcarhorn", "4", "0", "Old Car Horn"));

    }

    // Inserts one song row
    public long insertData(Songs songs) {

        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // Only four columns are put; id is left out so SQLite assigns the next key, and any id set
        // on the Songs object is ignored.
        values.put(SongInfo.COLUMN_SONG_NAME, songs.getName());
        values.put(SongInfo.COLUMN_SONG_CATEGORY, songs.getCategory());
        values.put(SongInfo.COLUMN_IS_FAV, songs.getFavourite());
        values.put(SongInfo.COLUMN_SONG_SHOW_NAME, songs.getshowName());


        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(SongInfo.TABLE_SONGS, null, values);
        // Closing here means each call pays for opening the database; a batch like insertSongs
        // opens it once per row.
        db.close();
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be inserted,
        // and that value is passed back unchanged.
        return newRowId;
    }

    /**
     * Returns the raw names of rows whose category equals cat, or an empty list when none match.
     * cat is bound through a ? placeholder and compared as text against the stored category, e.g.
     * "1" yields "opening", "xylophone" and the rest of the first group.
     */
    public ArrayList<String> getNameByCat(String cat) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = { cat };
        Cursor cursor = db.query(
                SongInfo.TABLE_SONGS, projection,
                SongInfo.COLUMN_SONG_CATEGORY + "= ?", selectionArgs, null, null, null);

        ArrayList<String> songName = new ArrayList<>();

        // moveToFirst is false on an empty result, so the do-while runs only when there is at
        // least one row; both branches close the database, and the cursor is closed afterwards.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursorToName(cursor);
                songName.add(name);
            } while (cursor.moveToNext());

            db.close();
        } else {
            // no record found
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return songName;
    }

    /**
     * Same flow as getNameByCat but filters on the favourite column: "1" returns the raw names of
     * favourites and "0" the others, those being the only values insertSongs, addFavourites and
     * removeFavourites write.
     */
    public ArrayList<String> getNameByFavourites(String fav) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = { fav };
        Cursor cursor = db.query(
                SongInfo.TABLE_SONGS, projection,
                SongInfo.COLUMN_IS_FAV + "= ?", selectionArgs, null, null, null);

        ArrayList<String> songName = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursorToName(cursor);
                songName.add(name);
            } while (cursor.moveToNext());

            db.close();
        } else {
            // no record found
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return songName;
    }

    /**
     * Like getNameByFavourites but collects show names (column 4) through cursorToshowName, e.g.
     * "Marimba" rather than "applering".
     */
    public ArrayList<String> getShowNameByFavourites(String fav) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = { fav };
        Cursor cursor = db.query(
                SongInfo.TABLE_SONGS, projection,
                SongInfo.COLUMN_IS_FAV + "= ?", selectionArgs, null, null, null);

        ArrayList<String> songName = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String showName = cursorToshowName(cursor);
                songName.add(showName);
            } while (cursor.moveToNext());

            db.close();
        } else {
            // no record found
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return songName;
    }

    /**
     * Returns the favourite flag of the first row whose raw name equals name, or null when no row
     * matches; with several matches only the first row the cursor returns is read.
     */
    public String getFavByName(String name) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = { name };
        Cursor cursor = db.query(
                SongInfo.TABLE_SONGS, projection,
                SongInfo.COLUMN_SONG_NAME + "= ?", selectionArgs, null, null, null);

        String fav = null;
        // The count check is what keeps getString off an empty cursor, which would throw.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fav = cursor.getString(3);
        }
        cursor.close();
        db.close();
        return fav;
    }

    /**
     * Maps a show name back to its raw name from column 1, e.g. "Marimba" gives "applering";
     * returns null when no row has that show name.
     */
    public String getNameByShowName(String name) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = { name };
        Cursor cursor = db.query(
                SongInfo.TABLE_SONGS, projection,
                SongInfo.COLUMN_SONG_SHOW_NAME + "= ?", selectionArgs, null, null, null);

        String rawName = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            rawName = cursor.getString(1);
        }
        cursor.close();
        db.close();
        return rawName;
    }


    /**
     * Returns show names for category cat in the same way getNameByCat returns raw names; an
     * unknown category gives an empty list.
     */
    public ArrayList<String> getShowNameByCat(String cat) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = { cat };
        Cursor cursor = db.query(
                SongInfo.TABLE_SONGS, projection,
                SongInfo.COLUMN_SONG_CATEGORY + "= ?", selectionArgs, null, null, null);

        ArrayList<String> songName = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String showName = cursorToshowName(cursor);
                songName.add(showName);
            } while (cursor.moveToNext());

            db.close();
        } else {
            // no record found
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return songName;
    }


    /**
     * Builds one entry per song from the show name (index 4) and the raw name (index 1) plus
     * ".mp3", so "opening" becomes "opening.mp3". Each entry carries exactly one child Item with
     * the same names. The entry is a HEADER and its child a CHILD.
     */
    public ArrayList<Item> getItemByCat(String cat) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = { cat };
        Cursor cursor = db.query(
                SongInfo.TABLE_SONGS, projection,
                SongInfo.COLUMN_SONG_CATEGORY + "= ?", selectionArgs, null, null, null);

        ArrayList<Item> songItem = new ArrayList<>();

        // An unknown category skips the loop and returns an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String showName = cursor.getString(4);
                String name = cursor.getString(1);
                name += ".mp3";
                Item item = new Item(ExpandableRecyclerView.HEADER, showName, name);
                // Each header gets its own new list before its child is added, so no two headers
                // share one list.
                item.invisibleChildren = new ArrayList<>();
                item.invisibleChildren.add(new Item(ExpandableRecyclerView.CHILD, showName, name));
                songItem.add(item);
            } while (cursor.moveToNext());
            db.close();
        } else {
            // no record found
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return songItem;
    }


    /**
     * Sets favourite to "1" on every row whose show name equals name, so callers pass show names
     * such as "Marimba", not raw names. A name that matches nothing updates no rows and raises no
     * error.
     */
    public void addFavourites(String name) {
        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // New value for one column
        ContentValues values = new ContentValues();
        values.put(SongInfo.COLUMN_IS_FAV, "1");

        // Which row to update, based on the show name
        String selection = SongInfo.COLUMN_SONG_SHOW_NAME + " = ?";
        String[] selectionArgs = {name};

        // The count of updated rows that update returns is discarded, so the caller cannot tell
        // whether any row matched.
        db.update(
                SongInfo.TABLE_SONGS,
                values,
                selection,
                selectionArgs);
        db.close();
    }

    /**
     * Show-name counterpart of getFavByName: returns the favourite flag ("0" or "1") of the first
     * row with that show name, or null when none matches.
     */
    public String getFavByShowName(String name) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = { name };
        Cursor cursor = db.query(
                SongInfo.TABLE_SONGS, projection,
                SongInfo.COLUMN_SONG_SHOW_NAME + "= ?", selectionArgs, null, null, null);

        String fav = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fav = cursor.getString(3);
        }
        cursor.close();
        db.close();
        return fav;
    }

     /**
      * Sets favourite back to "0", the value insertSongs seeds, so the song is again returned by
      * getNameByFavourites("0") and no longer by ("1"); matching is by show name as in
      * addFavourites.
      */
     public void removeFavourites(String name) {
        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // New value for one column
        ContentValues values = new ContentValues();
        values.put(SongInfo.COLUMN_IS_FAV, "0");

        // Which row to update, based on the show name
        String selection = SongInfo.COLUMN_SONG_SHOW_NAME + " = ?";
        String[] selectionArgs = {name};

        db.update(
                SongInfo.TABLE_SONGS,
                values,
                selection,
                selectionArgs);
        db.close();
    }

    /**
     * Loads every row with SELECT *, whose column order comes from the table definition and
     * matches projection, so cursorToGetterSetter can use the same indexes. An empty table gives
     * an empty list.
     */
    public List<Songs> getAllSongs() {
        List<Songs> songList = new ArrayList<Songs>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + SongInfo.TABLE_SONGS;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Songs songs = cursorToGetterSetter(cursor);
                // Adding song to list
                songList.add(songs);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return song list
        return songList;
    }

    /**
     * Copies positions 0 to 3 into a Songs; position 4 is not copied, so getshowName returns null
     * on songs from getAllSongs.
     */
    Songs cursorToGetterSetter(Cursor cursor) {
        Songs song = new Songs();
        song.setID(cursor.getString(0));
        song.setName(cursor.getString(1));
        song.setCategory(cursor.getString(2));
        song.setFavourite(cursor.getString(3));
        return song;
    }

    /**
     * Column 1 is name in both projection order and SELECT * order.
     */
    String cursorToName(Cursor cursor) {
        return cursor.getString(1);
    }

    /**
     * Column 4 is showName; used by getShowNameByFavourites and getShowNameByCat.
     */
    String cursorToshowName(Cursor cursor) {
        return cursor.getString(4);
    }

    /**
     * A null where clause makes delete remove every row and return how many were removed; the
     * table itself stays, so insertSongs can refill it. The int count is boxed to Integer on
     * return.
     */
    public Integer deleteAllSongs() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.delete(
                SongInfo.TABLE_SONGS,
                null,
                null);
    }
}
