package com.tallator.barrrfull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the phone would: the launcher activity of the manifest, then prints what its
 * screen shows and the activity it asks to open next. An example to run, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The class is read from the launch intent, so the run follows whatever the manifest marks
		// as launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() takes the activity through create, start and resume, so its views are laid out
		// before printing.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + activity.getClass().getSimpleName() + ", the screen shows:");
		print(activity.getWindow().getDecorView());
		// Null when the activity opens nothing.
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("It asks to open: " + (next == null ? "nothing" : next.getComponent().getClassName() + " " + next.getExtras()));
	}

	private static void print(View view) {
		// An invisible or gone view is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
