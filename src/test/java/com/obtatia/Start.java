/*
 * Starts whichever activity the manifest marks as the launcher under Robolectric, runs the work
 * queued on the main looper, captures the screen with Harness's snap and prints each shown text
 * view in view-tree order.
 */
package com.obtatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches the app in Robolectric as a phone does, against the backend
 * stand-in, writes target/start.png and prints the screen's texts.
 */
public class Start extends Harness {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + host());
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent is null when the package declares no launcher activity, so this line
		// then throws a NullPointerException.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Robolectric's main looper holds posted runnables until it is idled, so this runs them
		// before the capture and the texts reflect their effects.
		shadowOf(Looper.getMainLooper()).idle();
		File png = snap(activity, "start");
		System.out.println(app.getClass().getName() + " started " + activity.getClass().getName() + ", screen: " + png.getAbsolutePath());
		printTexts(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth first in child order and prints only shown TextView leaves, which also
	 * covers EditText and Button; an EditText adds its hint in parentheses.
	 */
	static void printTexts(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			String hint = view instanceof EditText && text.getHint() != null ? " (" + text.getHint() + ")" : "";
			System.out.println("  " + text.getText() + hint);
		}
	}
}
