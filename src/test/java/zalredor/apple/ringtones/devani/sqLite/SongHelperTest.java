/*
 * Runs SongHelper against a Robolectric application context, seeding the catalogue with
 * insertSongs and then checking category lookups, display-name lookups, the favourite flag and the
 * full song list in one sequence. All steps share one database, so each block depends on the ones
 * before it: the favourite checks expect "Marimba" to start unflagged, and the final count of 120
 * expects nothing removed earlier.
 */
package zalredor.apple.ringtones.devani.sqLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zalredor.apple.ringtones.devani.adapter.Item;

@RunWith(RobolectricTestRunner.class)
public class SongHelperTest {

    @Test
    public void catalogueQueriesFavouritesAndDeleteAll() {
        SongHelper songs = new SongHelper(RuntimeEnvironment.getApplication());
        songs.insertSongs();

        assertEquals("djdespacito", songs.getNameByCat("2").get(0));
        assertEquals("DJ Despacito", songs.getShowNameByCat("2").get(0));
        // Category "9" has no seeded rows, so the lookup yields an empty list rather than null.
        assertTrue(songs.getNameByCat("9").isEmpty());
        List<Item> sounds = songs.getItemByCat("4");
        assertEquals(17, sounds.size());
        Item apex = sounds.get(0);
        // The first category "4" item has type 0 and exactly one invisible child, which repeats
        // its display text and file name with type 1.
        assertEquals(Arrays.asList(0, "Apex", "apex.mp3", 1), Arrays.asList(apex.type, apex.dText, apex.fileName, apex.invisibleChildren.size()));
        Item child = apex.invisibleChildren.get(0);
        assertEquals(Arrays.asList(1, "Apex", "apex.mp3"), Arrays.asList(child.type, child.dText, child.fileName));
        assertEquals("applering", songs.getNameByShowName("Marimba"));
        // An unknown display name gives null, not an empty string.
        assertNull(songs.getNameByShowName("Nothing"));

        songs.addFavourites("Marimba");
        assertEquals("1", songs.getFavByShowName("Marimba"));
        assertEquals("1", songs.getFavByName("applering"));
        assertEquals(Collections.singletonList("applering"), songs.getNameByFavourites("1"));
        assertEquals(Collections.singletonList("Marimba"), songs.getShowNameByFavourites("1"));
        songs.removeFavourites("Marimba");
        // Removing a favourite sets the flag back to "0" rather than clearing it, so the list for
        // "1" is empty again.
        assertEquals("0", songs.getFavByName("applering"));
        assertTrue(songs.getNameByFavourites("1").isEmpty());

        List<Songs> all = songs.getAllSongs();
        assertEquals(120, all.size());
        assertEquals(Arrays.asList("opening", "1", "0"), Arrays.asList(all.get(0).getName(), all.get(0).getCategory(), all.get(0).getFavourite()));
        // deleteAllSongs returns 120 as an Integer, the same count getAllSongs reported just
        // before.
        assertEquals(Integer.valueOf(120), songs.deleteAllSongs());
        assertTrue(songs.getAllSongs().isEmpty());
    }
}
