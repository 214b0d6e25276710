// Stands in for the offer-wall / virtual-goods SDK's store screen. There is no server: the store
// reads its own account answer (0 points, unpaid), and nothing is bought unless a test adds a good.
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import sylalio.games.reactor.R;
import unnamed.ContextUtils;
import unnamed.DownloadAdapter;
import unnamed.DownloadKey;
import unnamed.TapPointsStore;
import unnamed.TaskQueue;

public class TJCVirtualGoods extends Activity {

	static final String ACCOUNT_ANSWER = "<TapjoyConnectReturnObject><UserAccountObject>"
			+ "<TapPoints>0</TapPoints><PointsID>points</PointsID><CurrencyName>Tap Points</CurrencyName>"
			+ "</UserAccountObject><Success>true</Success></TapjoyConnectReturnObject>";

	/** Bought goods; the stand-in sells nothing, only tests add to this. */
	public static final ArrayList<DownloadKey> boughtGoods = new ArrayList<DownloadKey>();

	private static TapPointsStore pointsStore;
	static DownloadAdapter adapter;

	public static TapPointsStore d() {
		return pointsStore;
	}

	public static void a(TapPointsStore store) {
		pointsStore = store;
	}

	public static String h() {
		return ContextUtils.getContext().getPackageName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tjc_store);
		TaskQueue.parseResponse(new ByteArrayInputStream(ACCOUNT_ANSWER.getBytes()), this);
		((TextView) findViewById(R.id.tjc_points)).setText(getString(R.string.tjc_points,
				TapPointsStore.getPoints(this), TapPointsStore.getCurrencyName(this)));
		ListView list = (ListView) findViewById(R.id.tjc_goods);
		list.setEmptyView(findViewById(R.id.tjc_empty));
		adapter = new DownloadAdapter(this, boughtGoods);
		list.setAdapter(adapter);
	}
}
