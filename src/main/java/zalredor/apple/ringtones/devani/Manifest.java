/*
 * Holds the app's custom message permission name as a string constant.
 */
package zalredor.apple.ringtones.devani;

public final class Manifest
{

	public static final class permission
	{
		public static final String C2D_MESSAGE = "zalredor.apple.ringtones.devani.permission.C2D_MESSAGE";
	}
}
