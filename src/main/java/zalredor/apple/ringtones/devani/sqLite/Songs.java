/*
 * Holds one row of the songs table as strings: raw name, category, favourite flag, show name and
 * id. SongHelper builds it with the four-argument constructor to insert rows and with the empty
 * constructor plus setters when reading them back.
 */
package zalredor.apple.ringtones.devani.sqLite;

public class Songs {

    String _rawname;
    String _category;
    String _favourite;
    String _showname;
    /**
     * Stays null unless the five-argument constructor or setID sets it; insertData never reads it.
     */
    String id;

    public Songs(String _id,String _name, String _category, String _favourite, String _showname){
        this.id = _id;
        this._rawname = _name;
        this._category = _category;
        this._favourite = _favourite;
        this._showname = _showname;
    }
    public Songs(String _name, String _category, String _favourite, String _showname){
        this._rawname = _name;
        this._category = _category;
        this._favourite = _favourite;
        this._showname = _showname;
    }

    // Empty constructor
    public Songs(){

    }


    public String getID(){ return this.id; }
    public void setID(String _id){ this.id = _id; }


    public void setshowName(String showname){ this._showname = showname;}
    public String getshowName(){ return this._showname; }


    /**
     * Returns the raw name, such as "opening", which getItemByCat turns into a file name; the
     * display label is getshowName.
     */
    public String getName(){
        return this._rawname;
    }
    public void setName(String _name){
        this._rawname= _name;
    }

    public String getCategory(){
        return this._category;
    }
    public void setCategory(String _category){
        this._category= _category;
    }

    public String getFavourite(){
        return this._favourite;
    }
    public void setFavourite(String _favourite){
        this._favourite= _favourite;
    }


}
