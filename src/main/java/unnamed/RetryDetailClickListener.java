/*
 * Retries the download at the adapter's current position when clicked. It builds a fresh
 * DownloadItemHolder that takes over the old holder's widgets and resets them to a pending state.
 * It cancels the old task if it is running, replaces it in the holders map and starts it through
 * DownloadAdapter.startDownload. A failed start marks the row failed, and any other exception in
 * the handler is caught and logged.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import java.util.concurrent.RejectedExecutionException;

final class RetryDetailClickListener implements View.OnClickListener {

    private DownloadAdapter adapter;

    RetryDetailClickListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {

        ErrorLogger.logDebug();

        // Any exception, such as a missing holder or an out-of-range position, is caught below and
        // only logged. The widgets are left in whatever state they had reached.
        try {
            // A fresh holder is needed because an AsyncTask instance can be executed only once.
            DownloadItemHolder newAsyncTask = new DownloadItemHolder(adapter);
            // The row comes from adapter.position, not from a TextView in the clicked view. Each
            // widget is borrowed from the holder found through orderedKeys at that position.
            newAsyncTask.progressBar = adapter.holders.get(adapter.orderedKeys.get(adapter.position).getId()).progressBar;
            newAsyncTask.progressBar.setVisibility(View.GONE);
            newAsyncTask.progressBar.setProgress(0);

            newAsyncTask.altProgressBar = adapter.holders.get(adapter.orderedKeys.get(adapter.position).getId()).altProgressBar;
            // Both progress bars are reset to zero and hidden, so a later run starts from an empty
            // bar.
            newAsyncTask.altProgressBar.setProgress(0);
            newAsyncTask.altProgressBar.setVisibility(View.GONE);

            newAsyncTask.cancelButton = adapter.holders.get(adapter.orderedKeys.get(adapter.position).getId()).cancelButton;

            newAsyncTask.statusText = adapter.holders.get(adapter.orderedKeys.get(adapter.position).getId()).statusText;
            newAsyncTask.retryButton = adapter.holders.get(adapter.orderedKeys.get(adapter.position).getId()).retryButton;

            newAsyncTask.detailText = adapter.holders.get(adapter.orderedKeys.get(adapter.position).getId()).detailText;
            newAsyncTask.statusText = adapter.holders.get(adapter.orderedKeys.get(adapter.position).getId()).statusText;

            newAsyncTask.openButton = adapter.holders.get(adapter.orderedKeys.get(adapter.position).getId()).openButton;
            newAsyncTask.openButton.setVisibility(View.GONE);

            newAsyncTask.pauseButton = adapter.holders.get(adapter.orderedKeys.get(adapter.position).getId()).pauseButton;
            newAsyncTask.pauseButton.setVisibility(View.GONE);

            newAsyncTask.statusText.setText("Download Pending");
            newAsyncTask.detailText.setText("Download Pending");
            // Only this widget is null-checked, so a holder without a retry button does not throw
            // at this step.
            if (newAsyncTask.retryButton != null) {
                newAsyncTask.retryButton.setVisibility(View.GONE);
            }
            newAsyncTask.cancelButton.setVisibility(View.GONE);

            newAsyncTask.retryButton = newAsyncTask.cancelButton;

            // The entry to restart is looked up in keys, not orderedKeys, at the same position.
            DownloadKey currentKey = adapter.keys.get(adapter.position);

            // A running old task is cancelled with interruption allowed; otherwise two tasks would
            // update the same widgets.
            if (adapter.holders.get(currentKey.getId()).getStatus() == AsyncTask.Status.RUNNING) {
                adapter.holders.get(currentKey.getId()).cancel(true);
            }
            adapter.holders.remove(currentKey.getId());
            adapter.holders.put(currentKey.getId(), newAsyncTask);
            try {
                // RejectedExecutionException and IllegalStateException from the start are handled
                // by the same failed-state steps in both catch blocks.
                DownloadAdapter.startDownload(adapter.holders.get(currentKey.getId()), currentKey);
            } catch (RejectedExecutionException e) {
                newAsyncTask.detailText.setText("Download Failed");
                newAsyncTask.statusText.setText("Download Failed");
                // Flags the holder as failed, hides the progress bars and shows the action buttons
                // again so the user can act on the row.
                newAsyncTask.failed = true;
                newAsyncTask.progressBar.setVisibility(View.GONE);
                newAsyncTask.altProgressBar.setVisibility(View.GONE);
                newAsyncTask.openButton.setVisibility(View.VISIBLE);
                newAsyncTask.pauseButton.setVisibility(View.VISIBLE);
                newAsyncTask.cancelButton.setVisibility(View.VISIBLE);
                newAsyncTask.retryButton.setVisibility(View.VISIBLE);
            } catch (IllegalStateException e) {
                newAsyncTask.detailText.setText("Download Failed");
                newAsyncTask.statusText.setText("Download Failed");
                newAsyncTask.failed = true;
                newAsyncTask.progressBar.setVisibility(View.GONE);
                newAsyncTask.altProgressBar.setVisibility(View.GONE);
                newAsyncTask.openButton.setVisibility(View.VISIBLE);
                newAsyncTask.pauseButton.setVisibility(View.VISIBLE);
                newAsyncTask.cancelButton.setVisibility(View.VISIBLE);
                newAsyncTask.retryButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Only logs; the handler does not rethrow and does not restore the row's previous
            // state.
            ErrorLogger.logError();
        }
    }
}
