// Stands in for the offer-wall / virtual-goods SDK's detail screen of one bought good.
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;

import sylalio.games.reactor.R;
import unnamed.FinishClickListener;

public class DownloadVirtualGood extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tjc_detail);
		TJCVirtualGoods.adapter.bindDetail(this);
		findViewById(R.id.tjc_detail_close).setOnClickListener(new FinishClickListener(this));
	}
}
