/*
 * Plain data holder for a list entry: a type code, display text, a file name, and a child list the
 * constructor leaves null.
 */
package zalredor.apple.ringtones.devani.adapter;

import java.util.List;

public class Item {
    public String fileName;
    public String dText;
    public int type;
    public List<Item> invisibleChildren;

    public Item(int type, String dText, String fileName) {
        super();
        this.type = type;
        this.dText = dText;
        this.fileName = fileName;
    }
}
