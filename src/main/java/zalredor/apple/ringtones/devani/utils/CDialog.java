package zalredor.apple.ringtones.devani.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time: a spinner and a short word, which the user cannot cancel.
 */
public class CDialog {
    static ProgressDialog dialog;

    public static void showLoading(Context context) {
        dialog = ProgressDialog.show(context, null, "Loading...", true, false);
    }

    public static void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
