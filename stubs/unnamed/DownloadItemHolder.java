// Stands in for the offer-wall / virtual-goods SDK's download task of one bought good: copies the
// good's source (a URL) into the app's files; a missing or unreadable source fails.
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import sylalio.games.reactor.R;

public class DownloadItemHolder extends AsyncTask<Object, Integer, String> {

	ProgressBar progressBar;
	ProgressBar altProgressBar;
	View pauseButton;
	View retryButton;
	View cancelButton;
	View openButton;
	TextView statusText;
	TextView detailText;
	boolean failed;
	private final DownloadAdapter adapter;

	public DownloadItemHolder(DownloadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		statusText.setText("Downloading");
		progressBar.setVisibility(View.GONE);
		altProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(Object... params) {
		DownloadKey key = (DownloadKey) params[0];
		try {
			URLConnection con = new URL(key.source).openConnection();
			int size = con.getContentLength();
			try (InputStream in = con.getInputStream();
					OutputStream out = new FileOutputStream(new File(adapter.context.getFilesDir(), key.getId()))) {
				byte[] buffer = new byte[4096];
				int total = 0;
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					total += n;
					publishProgress(size > 0 ? total * 100 / size : 0);
				}
				return total + " bytes";
			}
		} catch (IOException e) {
			ErrorLogger.logError();
			failed = true;
			return "Download Failed";
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		altProgressBar.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String detail) {
		progressBar.setVisibility(View.GONE);
		altProgressBar.setVisibility(View.GONE);
		openButton.setVisibility(View.VISIBLE);
		detailText.setText(detail);
		statusText.setText(failed ? "Download Failed" : "Download Complete");
		if (failed) {
			retryButton.setVisibility(View.VISIBLE);
			if (!DownloadAdapter.dialogShowing) {
				DownloadAdapter.dialogShowing = true;
				new AlertDialog.Builder(adapter.context).setTitle(R.string.tjc_download_failed)
						.setNegativeButton(R.string.tjc_cancel, new CancelDialogClickListener())
						.setOnDismissListener(new ResetDismissListener()).show();
			}
		}
		next();
	}

	@Override
	protected void onCancelled() {
		next();
	}

	// Frees this task's place in the queue and starts the next waiting one.
	private void next() {
		DownloadAdapter.queue.runningTasks.remove(this);
		if (!DownloadAdapter.queue.pendingTasks.isEmpty()) {
			Object[] task = (Object[]) DownloadAdapter.queue.pendingTasks.remove(0);
			DownloadAdapter.queue.executeTask((AsyncTask) task[0], (Object[]) task[1]);
		}
	}
}
