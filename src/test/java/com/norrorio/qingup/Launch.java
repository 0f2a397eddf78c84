/*
 * Renders the launcher screen once for inspection. The launcher Activity is taken from the package
 * manager's launch intent and built with Robolectric. After the main looper has run once, the
 * decor view is drawn into a bitmap, saved as a PNG, and every shown TextView's text is printed
 * depth-first.
 */
package com.norrorio.qingup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorio.qingup.server.StandInServer;

/**
 * The start example (mvn -q test -Dtest=Launch): starts the stand-in server, launches the
 * manifest's launcher screen under Robolectric, writes it to target/launch.png and prints the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void launch() throws Exception {
		// The returned server is not kept; starting it is enough for the screen's requests to be
		// answered.
		StandInServer.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded from the intent's component name, so whichever screen the manifest
		// marks as launcher is the one built.
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		// A condition that already holds makes waitFor idle the main looper once and return.
		AppTestSupport.waitFor(() -> true);
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which follows the w360dp-h640dp-xhdpi
		// qualifiers in @Config.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Launched " + screen.getClass().getName() + ":");
		print(root);
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			// An empty TextView prints its hint in brackets, so empty input fields still show what
			// they ask for.
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		// Children are visited in order, so the printed texts follow the layout tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
