// Stands in for the offer-wall / virtual-goods SDK's download list: one row per bought good,
// each downloaded by its DownloadItemHolder through a TaskQueue.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tapjoy.DownloadVirtualGood;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sylalio.games.reactor.R;

public class DownloadAdapter extends BaseAdapter {

	static boolean dialogShowing;
	static final TaskQueue queue = new TaskQueue();

	Context context;
	Map<String, DownloadItemHolder> holders = new HashMap<String, DownloadItemHolder>();
	List<DownloadKey> keys;
	List<DownloadKey> orderedKeys;
	int position;
	private final ArrayList<View> rows = new ArrayList<View>();

	public DownloadAdapter(Context context, List<DownloadKey> goods) {
		this.context = context;
		keys = new ArrayList<DownloadKey>(goods);
		orderedKeys = new ArrayList<DownloadKey>(goods);
		for (int i = 0; i < keys.size(); i++) {
			final int index = i;
			View row = LayoutInflater.from(context).inflate(R.layout.tjc_download_row, null);
			((TextView) row.findViewById(R.id.Index)).setText(String.valueOf(i));
			((TextView) row.findViewById(R.id.tjc_row_name)).setText(keys.get(i).name);
			DownloadItemHolder holder = new DownloadItemHolder(this);
			holder.progressBar = (ProgressBar) row.findViewById(R.id.tjc_row_progress);
			holder.altProgressBar = (ProgressBar) row.findViewById(R.id.tjc_row_wait);
			holder.statusText = (TextView) row.findViewById(R.id.tjc_row_status);
			holder.detailText = (TextView) row.findViewById(R.id.tjc_row_detail);
			holder.pauseButton = row.findViewById(R.id.tjc_row_pause);
			// The retry listeners treat retry and cancel as one view.
			holder.retryButton = holder.cancelButton = row.findViewById(R.id.tjc_row_retry);
			holder.retryButton.setOnClickListener(new RetryClickListener(this));
			holder.openButton = row.findViewById(R.id.tjc_row_open);
			holder.openButton.setOnClickListener(v -> {
				position = index;
				this.context.startActivity(new Intent(this.context, DownloadVirtualGood.class));
			});
			holders.put(keys.get(i).getId(), holder);
			rows.add(row);
			startDownload(holder, keys.get(i));
		}
	}

	static void startDownload(DownloadItemHolder holder, DownloadKey key) {
		queue.executeTask(holder, key);
	}

	/** Fills the detail screen of the good at position. */
	public void bindDetail(Activity screen) {
		((TextView) screen.findViewById(R.id.tjc_detail_name)).setText(orderedKeys.get(position).name);
		screen.findViewById(R.id.tjc_detail_retry).setOnClickListener(new RetryDetailClickListener(this));
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int i) {
		return orderedKeys.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		return rows.get(i);
	}
}
