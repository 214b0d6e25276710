package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.tapjoy.TJCVirtualGoods;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShopShot {
	@Test
	public void shot() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TJCVirtualGoods.boughtGoods.clear();
		TJCVirtualGoods.boughtGoods.add(new DownloadKey("a", "Shield", null));
		TJCVirtualGoods s = Robolectric.buildActivity(TJCVirtualGoods.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadAdapter.dialogShowing = false;
		View v = s.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 320);
		Bitmap b = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/shop.png"));
	}
}
