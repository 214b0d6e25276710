/*
 * Robolectric tests of AboutActivity and its DemoView: each test seeds the default preferences and
 * launch extras, builds the activity, draws one frame, then touches a button row or sends a key
 * and checks the dialog, the started intent or whether the activity is finishing. Preview
 * switching is checked through DemoView's private scene field, read by reflection, either by
 * drawing frames in real time or by calling advanceScene directly.
 */
package sylalio.games.reactor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {
	private AboutActivity a;
	private DemoView d;

	/**
	 * Preferences are committed before the activity is built, so they are already stored during
	 * setup; the three flags fill pref_showbuydev, pref_buydev_checkout and pref_buydev_paypal in
	 * that order, and exit adds the "exit" extra.
	 */
	private void start(boolean showBuy, boolean checkout, boolean paypal, boolean exit) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putBoolean("pref_showbuydev", showBuy).putBoolean("pref_buydev_checkout", checkout)
			.putBoolean("pref_buydev_paypal", paypal).commit();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
		if (exit) {
			i.putExtra("exit", true);
		}
		a = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
		d = (DemoView) a.findViewById(R.id.demoview);
		d.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * The y lands half a buttonGap plus 2 pixels below the given row top, e.g. a top of 600 and a
	 * gap of 40 give y 622.
	 */
	private void touch(float x, int top) {
		d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, top + d.buttonGap / 2 + 2, 0));
	}

	@Test
	public void upgradeDialogOffersAllowedPayments() {
		// Buy option shown, checkout off, PayPal on: the positive button must be gone, the neutral
		// one visible, and its click must start a view intent for the PayPal host.
		start(true, false, true, false);
		touch(100, d.devButtonTop);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dlg.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.VISIBLE, dlg.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		dlg.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling the main looper runs anything the click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertEquals("paypal.example", pay.getData().getHost());
	}

	@Test
	public void noUpgradeDialogWithoutPaymentWay() {
		// With both payment ways off, a touch on the buy row opens no dialog and leaves the
		// activity running.
		start(true, false, false, false);
		touch(100, d.devButtonTop);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void exitButtonFinishes() {
		start(true, true, true, true);
		// With the exit extra set, a touch 10 pixels from the right edge of the same row finishes
		// the activity and opens no dialog.
		touch(d.width - 10, d.devButtonTop);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backFinishesInExitMode() {
		// Exit mode alone, with every buy option off, is enough for Back to finish the activity.
		start(false, false, false, true);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void marketButtonOpensMarketPage() {
		start(false, false, false, false);
		// A touch on the row at marketButtonTop must start an ACTION_VIEW intent whose data uses
		// the market scheme.
		touch(100, d.marketButtonTop);
		Intent m = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, m.getAction());
		assertEquals("market", m.getData().getScheme());
	}

	@Test
	public void touchAboveTheButtonsFadesToTheNextPreview() throws Exception {
		start(false, false, false, false);
		// scene is private, so reflection reads the preview object before and after the frames.
		java.lang.reflect.Field scene = DemoView.class.getDeclaredField("scene");
		scene.setAccessible(true);
		Object first = scene.get(d);
		// The preview fades in over ten frames at most one per 30 ms; then a touch fades it out
		for (int i = 0; i < 24; i++) {
			// The touch at y 0 comes on the thirteenth of 24 frames; the 35 ms sleeps keep each
			// draw past the 30 ms spacing, so twelve frames cover the ten-frame fade-in and twelve
			// more leave room for the fade-out.
			if (i == 12) touch(100, 0);
			Thread.sleep(35);
			d.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
		assertNotSame(first, scene.get(d));
		assertTrue(scene.get(d) instanceof unnamed.GameBase);
	}

	@Test
	public void gameExtraOfALockedGameChoosesItsPreviewUpright() throws Exception {
		java.lang.reflect.Field scene = DemoView.class.getDeclaredField("scene");
		scene.setAccessible(true);
		// shown[id - 3] is the class expected for game extra id, so ids 3, 4 and 5 expect
		// ConnectFourGame, FlagGame and CountShapesGame.
		Class<?>[] shown = { unnamed.ConnectFourGame.class, unnamed.FlagGame.class, unnamed.CountShapesGame.class };
		for (int id = 3; id <= 5; id++) {
			// The extra is put as a long, the type the other tests read back with getLongExtra.
			Intent i = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("game", (long) id);
			a = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
			// The activity's declared screenOrientation is read from the package manager and must
			// be portrait for each of these games.
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
			d = (DemoView) a.findViewById(R.id.demoview);
			// Fading in the first preview and out again to the chosen one takes 21 steps; the next switch needs 20 more
			for (int step = 0; step < 25; step++) {
				// 25 direct steps, with no drawing or sleeping, pass the 21 needed to reach the
				// chosen preview but stop short of the 41 the next switch would need.
				d.advanceScene();
			}
			assertEquals(shown[id - 3], scene.get(d).getClass());
		}
	}
}
