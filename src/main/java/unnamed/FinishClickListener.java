package unnamed;

import android.view.View;

import com.tapjoy.DownloadVirtualGood;

/**
 * View.OnClickListener that finishes the given DownloadVirtualGood when clicked.
 */
public final class FinishClickListener implements View.OnClickListener {

	private DownloadVirtualGood good;

	/**
	 * The given DownloadVirtualGood is the one finished on every click.
	 */
	public FinishClickListener(DownloadVirtualGood good) {
		this.good = good;
	}

	@Override
	public final void onClick(View view) {

		good.finish();
	}

}
