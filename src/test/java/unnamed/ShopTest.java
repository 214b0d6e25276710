/*
 * Drives the in-game shop under Robolectric, from the game's shop button to the store screen, then
 * through the per-good download rows and their detail screen. openStore seeds the static
 * bought-goods list with one good and builds the store, whose adapter starts one download per good
 * as it is created. Each test then reads the row's status only after idling the main looper, so
 * the task's posted results have been applied. The bought-goods list and the dialog flag are
 * static and survive between tests. setUp resets them before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tapjoy.DownloadVirtualGood;
import com.tapjoy.TJCVirtualGoods;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import sylalio.games.reactor.GameActivity;
import sylalio.games.reactor.R;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A new instance is made for each test. Its null source makes every download fail until
	 * makeReadable sets one.
	 */
	private final DownloadKey good = new DownloadKey("shield", "Shield", null);

	@Before
	public void setUp() {
		// Runs AsyncTask bodies inline on the calling thread, so each download has finished by the
		// time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DownloadAdapter.dialogShowing = false;
		TJCVirtualGoods.boughtGoods.clear();
	}

	private DownloadAdapter openStore() {
		// This must happen before the store is built, because the adapter copies the list once,
		// during onCreate.
		TJCVirtualGoods.boughtGoods.add(good);
		TJCVirtualGoods store = Robolectric.buildActivity(TJCVirtualGoods.class).setup().get();
		// Lets the first download attempt's results reach the row before the adapter is handed
		// back.
		shadowOf(Looper.getMainLooper()).idle();
		return (DownloadAdapter) ((ListView) store.findViewById(R.id.tjc_goods)).getAdapter();
	}

	private String status(DownloadAdapter adapter) {
		shadowOf(Looper.getMainLooper()).idle();
		// Each retry puts a new holder under the good's id, so the current one is looked up on
		// every call.
		return adapter.holders.get("shield").statusText.getText().toString();
	}

	private void makeReadable() throws Exception {
		File file = tmp.newFile();
		// Writes six bytes, which gives the "6 bytes" detail checked after a successful retry.
		Files.write(file.toPath(), "shield".getBytes());
		good.source = file.toURI().toString();
	}

	private static Intent started(Activity from, Class<?> screen) {
		// Takes the intent off the shadow's queue. If nothing was started, this is null and the
		// test fails at getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private DownloadVirtualGood openDetail(DownloadAdapter adapter) {
		adapter.holders.get("shield").openButton.performClick();
		// adapter.context is the store activity that launched the detail screen.
		Intent intent = started((Activity) adapter.context, DownloadVirtualGood.class);
		return Robolectric.buildActivity(DownloadVirtualGood.class, intent).setup().get();
	}

	@Test
	public void shopButtonOpensStoreWithAccountPoints() {
		// commit() writes synchronously, so the value is in place before the game activity is set
		// up.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_unlockShopActive", true).commit();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		View view = GameActivity.getMainView(game);
		// Gives the view a 480x320 size and draws it once before the touch is sent.
		view.layout(0, 0, 480, 320);
		view.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
		// Touches the centre of the shop button's bounds, e.g. left 400 and right 460 give x =
		// 430.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				(GameActivity.shopButtonLeft + GameActivity.shopButtonRight) / 2f,
				(GameActivity.shopButtonTop + GameActivity.shopButtonBottom) / 2f, 0));
		Intent intent = started(game, TJCVirtualGoods.class);
		TJCVirtualGoods store = Robolectric.buildActivity(TJCVirtualGoods.class, intent).setup().get();
		// The store parses its built-in account answer, which has 0 points and the currency "Tap
		// Points".
		assertEquals("You have 0 Tap Points", ((TextView) store.findViewById(R.id.tjc_points)).getText().toString());
		assertEquals("points", TJCVirtualGoods.d().pointsId);
		// Nothing was bought in this test, so the list is empty and its empty view is shown.
		assertEquals(View.VISIBLE, store.findViewById(R.id.tjc_empty).getVisibility());
	}

	@Test
	public void boughtGoodDownloads() throws Exception {
		// The good is made readable before the store opens, so the very first attempt succeeds.
		makeReadable();
		DownloadAdapter adapter = openStore();
		assertEquals("Download Complete", status(adapter));
		assertTrue(new File(adapter.context.getFilesDir(), "shield").exists());
	}

	@Test
	public void failedDownloadRetriesFromRowAgainAndAgain() throws Exception {
		DownloadAdapter adapter = openStore();
		DownloadItemHolder failed = adapter.holders.get("shield");
		// The source is still null, so the first attempt fails and the retry button shows.
		assertEquals("Download Failed", status(adapter));
		assertEquals(View.VISIBLE, failed.retryButton.getVisibility());
		// A row retry that fails again can be retried from the detail screen, then from the row
		failed.retryButton.performClick();
		assertEquals("Download Failed", status(adapter));
		DownloadItemHolder again = adapter.holders.get("shield");
		// An AsyncTask can run only once, so a retry must bring a new holder.
		assertNotSame(failed, again);
		// A retry from the detail screen also replaces the row's holder.
		openDetail(adapter).findViewById(R.id.tjc_detail_retry).performClick();
		assertNotSame(again, adapter.holders.get("shield"));
		assertEquals("Download Failed", status(adapter));
		makeReadable();
		adapter.holders.get("shield").retryButton.performClick();
		assertEquals("Download Complete", status(adapter));
		assertEquals("6 bytes", adapter.holders.get("shield").detailText.getText().toString());
	}

	@Test
	public void failedDownloadRetriesFromDetailScreen() throws Exception {
		DownloadAdapter adapter = openStore();
		DownloadVirtualGood detail = openDetail(adapter);
		assertEquals("Shield", ((TextView) detail.findViewById(R.id.tjc_detail_name)).getText().toString());
		makeReadable();
		detail.findViewById(R.id.tjc_detail_retry).performClick();
		assertEquals("Download Complete", status(adapter));
	}

	@Test
	public void failureDialogCancelClearsFlag() {
		openStore();
		// The first failure shows the dialog and raises the flag.
		assertTrue(DownloadAdapter.dialogShowing);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dismiss handling is applied through the looper, so it is idled before the flag is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(DownloadAdapter.dialogShowing);
	}

	@Test
	public void detailCloseButtonFinishes() {
		DownloadVirtualGood detail = openDetail(openStore());
		detail.findViewById(R.id.tjc_detail_close).performClick();
		assertTrue(detail.isFinishing());
	}
}
