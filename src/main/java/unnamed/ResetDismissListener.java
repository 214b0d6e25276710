/*
 * Clears the shared DownloadAdapter.dialogShowing flag whenever a dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

final class ResetDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {

        DownloadAdapter.dialogShowing = false;
    }
}
