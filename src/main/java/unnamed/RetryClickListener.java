/*
 * Restarts one download row when its retry button is clicked. The handler reads the row index from
 * a TextView in the clicked view's grandparent. It builds a fresh DownloadItemHolder that reuses
 * the old holder's widgets and cancels the old task if it is still running. It then puts the new
 * holder into the adapter's holders map and starts it. If the start throws, the row is shown as
 * failed instead.
 */
package unnamed;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapjoy.TJCVirtualGoods;

import java.util.concurrent.RejectedExecutionException;

final class RetryClickListener implements View.OnClickListener {

    private DownloadAdapter adapter;

    RetryClickListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {

        // Placeholder only; it is always overwritten by the parsed index before use.
        int currentIndex = -1;

        ErrorLogger.logDebug();

        // Expects the clicked view's grandparent to be a LinearLayout that holds the row's "Index"
        // TextView; any other layout shape throws ClassCastException here.
        LinearLayout contentLayout = (LinearLayout) view.getParent().getParent();
        TextView currentTextIndex =
                (TextView) contentLayout.findViewById(adapter.context.getResources().getIdentifier("Index", "id", TJCVirtualGoods.h()));

        // A new holder is required because an AsyncTask instance can be executed only once.
        DownloadItemHolder newAsyncTask = new DownloadItemHolder(adapter);

        // The index is stored as text, so "3" gives row 3; non-numeric text throws
        // NumberFormatException, which this handler does not catch.
        currentIndex = Integer.parseInt(currentTextIndex.getText().toString());

        ErrorLogger.logDebug();

        // Every widget is taken from the holder found through orderedKeys at this index, so the
        // new task drives the same on-screen row.
        newAsyncTask.progressBar = adapter.holders.get(adapter.orderedKeys.get(currentIndex).getId()).progressBar;
        newAsyncTask.progressBar.setVisibility(View.GONE);
        newAsyncTask.progressBar.setProgress(0);

        newAsyncTask.altProgressBar = adapter.holders.get(adapter.orderedKeys.get(currentIndex).getId()).altProgressBar;
        newAsyncTask.cancelButton = adapter.holders.get(adapter.orderedKeys.get(currentIndex).getId()).cancelButton;
        newAsyncTask.detailText = adapter.holders.get(adapter.orderedKeys.get(currentIndex).getId()).detailText;
        newAsyncTask.openButton = adapter.holders.get(adapter.orderedKeys.get(currentIndex).getId()).openButton;

        newAsyncTask.pauseButton = adapter.holders.get(adapter.orderedKeys.get(currentIndex).getId()).pauseButton;

        newAsyncTask.statusText = adapter.holders.get(adapter.orderedKeys.get(currentIndex).getId()).statusText;
        newAsyncTask.retryButton = adapter.holders.get(adapter.orderedKeys.get(currentIndex).getId()).retryButton;

        newAsyncTask.statusText = adapter.holders.get(adapter.orderedKeys.get(currentIndex).getId()).statusText;
        // The row is put into a pending state before the start is attempted, so the user sees
        // feedback at once.
        newAsyncTask.statusText.setText("Download Pending");

        newAsyncTask.retryButton.setVisibility(View.GONE);
        newAsyncTask.pauseButton.setVisibility(View.GONE);

        try {
            newAsyncTask.retryButton = newAsyncTask.cancelButton;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // The entry to restart is looked up in keys, not orderedKeys, at the same index.
        DownloadKey currentKey = adapter.keys.get(currentIndex);

        // A still-running old task is cancelled with interruption allowed; otherwise it would keep
        // updating the widgets the new holder now shares.
        if (adapter.holders.get(currentKey.getId()).getStatus() == AsyncTask.Status.RUNNING) {
            adapter.holders.get(currentKey.getId()).cancel(true);
        }
        adapter.holders.remove(currentKey.getId());
        adapter.holders.put(currentKey.getId(), newAsyncTask);
        try {
            // Starting may throw RejectedExecutionException or IllegalStateException; both catch
            // blocks below apply the same failed state.
            DownloadAdapter.startDownload(adapter.holders.get(currentKey.getId()), currentKey);
        } catch (RejectedExecutionException e) {
            newAsyncTask.detailText.setText("Download Failed");
            newAsyncTask.statusText.setText("Download Failed");
            // Flags the holder as failed, hides both progress bars and shows the action buttons
            // again.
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
    }
}
