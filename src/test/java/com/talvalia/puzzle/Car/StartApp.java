/*
 * A Robolectric run kept as a test: it starts the app to its menu, prints the visible view tree
 * and saves the drawn menu as a PNG. The bitmap takes the decor view's size, so the image covers
 * the whole window.
 */
package com.talvalia.puzzle.Car;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as a phone would (the README's start command): launches Splash,
 * follows it to the menu, prints the screen's views and draws it to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		View root = App.start().getWindow().getDecorView();
		print(root, "");
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory, and target must already exist, since
		// FileOutputStream creates no folders.
		File png = new File("target/menu.png");
		FileOutputStream out = new FileOutputStream(png);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The menu is drawn to " + png.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped with all its children; each level deeper adds two
		// spaces, and TextViews show their text in quotes.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
