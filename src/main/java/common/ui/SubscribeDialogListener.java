package common.ui;

import android.app.Activity;

import common.util.NoInternetDialogListener;

/** The subscription dialog's OK: closes the screen that showed it, as the no-connection OK does. */
public class SubscribeDialogListener extends NoInternetDialogListener {
    public SubscribeDialogListener(Activity activity) {
        super(activity);
    }
}
