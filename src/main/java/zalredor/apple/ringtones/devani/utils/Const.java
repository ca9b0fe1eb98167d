/*
 * Mutable static fields shared app-wide; SetTone writes selUrl before opening the contact picker.
 */
package zalredor.apple.ringtones.devani.utils;

public class Const {
    public static int selType;
    public static String selFile,selUrl,selTone;
    public static String onlineUrl=null,data="data";

}
