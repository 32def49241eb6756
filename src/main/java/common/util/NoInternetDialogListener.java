package common.util;

import android.app.Activity;
import android.content.DialogInterface;

/** The no-connection dialog's OK: closes the screen that showed it. */
public class NoInternetDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public NoInternetDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
