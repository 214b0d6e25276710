/*
 * Launches GameActivity from the package's launcher intent against the server started by
 * StandInServers with the text of start-message.txt, runs the UI for three seconds of real time,
 * saves the last frame as start.png and checks the menu state and drawing. The server's address
 * reaches the app through the reactor.server property, and the server is stopped in finally so a
 * failed assertion does not leave it running.
 */
package sylalio.games.reactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServers;
import unnamed.MainMenuScreen;

/** The start: GameActivity from its launcher intent, with the stand-in servers up; writes target/start.png */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsTheMenu() throws Exception {
		String message = new String(Files.readAllBytes(Paths.get("src/test/resources/start-message.txt")), StandardCharsets.UTF_8);
		// The property is set before the activity is built, so the app already has the address
		// when it starts.
		System.setProperty("reactor.server", StandInServers.start(message));
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("sylalio.games.reactor");
			GameActivity a = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
			GameView view = GameActivity.getGameView(a);
			// The frame takes the view's own size rather than a fixed one.
			Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			long end = System.currentTimeMillis() + 3000;
			// Each pass advances the looper 34 ms, draws and sleeps 20 ms, so the server answer
			// can arrive and be drawn within the three seconds.
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34));
				view.draw(new Canvas(frame));
				Thread.sleep(20);
			}
			// reactor.shots chooses the output folder, target when unset.
			File png = new File(System.getProperty("reactor.shots", "target"), "start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Start screen written to " + png.getAbsolutePath());

			assertTrue(GameActivity.getCurrentGame(a).scene instanceof MainMenuScreen);
			assertEquals(-1, a.gameIndex);
			// serverMessage must hold the greeting, showing the answer was read within the three
			// seconds.
			assertEquals("Welcome to the stand-in server", a.serverMessage);
			// Counts pixels of rgb(70, 70, 70) down column x 40; more than half the height must
			// match, e.g. over 160 rows of a 320-pixel frame.
			int gray = 0;
			for (int y = 0; y < frame.getHeight(); y++) {
				if (frame.getPixel(40, y) == Color.rgb(70, 70, 70)) gray++;
			}
			assertTrue("the Quick game column is drawn", gray > frame.getHeight() / 2);
		} finally {
			StandInServers.stop();
		}
	}
}
