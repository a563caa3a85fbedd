/*
 * Launches the app's launcher activity the way a device would, lets background work post its
 * results for about three seconds, then prints the app and activity class names and every visible
 * text, and renders the window into a PNG. run() relies on launch() returning an activity already
 * taken to resumed and visible, so the decor view has been measured and laid out before it is
 * sized and drawn. printTexts walks that same view tree.
 */
package cn.brirovia.iqtest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app as Android would, under Robolectric. The launcher intent (MAIN/LAUNCHER)
 * is resolved through the package manager from the manifest, the activity it names is launched
 * (Robolectric creates the manifest's Application class first), the texts on the screen are
 * printed and the screen is drawn into target/start.png.
 * Run with: mvn -o -q test -Dtest=Start (its name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/** Launches what the launcher intent resolves to, up to resumed and visible. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		// The package name limits the lookup below to this app's own manifest.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// info is used without a check, so the manifest must declare an activity for MAIN/LAUNCHER
		// in this package or the next line fails.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		// Makes the intent explicit, so the launched activity's getIntent() carries the resolved
		// component.
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// asSubclass throws ClassCastException if the manifest entry is not an Activity; setup()
		// drives create, start, resume and makes the window visible.
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup();
	}

	@Test
	public void run() throws Exception {
		Activity activity = launch().get();
		// Gives the ad banner time to fetch its ad, when an ad server answers.
		for (int i = 0; i < 30; i++) {
			// Real sleeping lets other threads run; idling afterwards delivers what they posted to
			// the main looper, 30 × 100 ms ≈ 3 s in all.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("Application: " + activity.getApplication().getClass().getName());
		System.out.println("Screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// createBitmap rejects a zero width or height, which is why the view must already be laid
		// out; the qualifiers give a 720 × 1280 px screen at xhdpi's 2 px per dp.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; target/ must already exist, as it does after a Maven
		// build.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("PNG: " + png.getAbsolutePath());
	}

	/**
	 * Depth-first: a view that is not VISIBLE is skipped together with all its children, and any
	 * TextView subclass, such as a Button, is printed too.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("Text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
