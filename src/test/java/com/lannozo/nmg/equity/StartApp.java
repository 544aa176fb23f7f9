/*
 * Finds the launcher activity through the package manager, sets it up under Robolectric and walks
 * its view tree depth first. It prints EditText hints in brackets and the text of every other
 * TextView. It asserts nothing, so it passes whenever the launcher starts.
 */
package com.lannozo.nmg.equity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host, Robolectric, against the stand-in server, and prints the texts that the launcher
 * activity's screen shows: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println(launcher.getSimpleName() + ", stand-in server on 127.0.0.1:" + server.getPort() + ":");
		print(activity.getWindow().getDecorView());
	}

	/**
	 * EditText is tested before TextView because it is a subclass of TextView. Leaf views that are
	 * neither print nothing.
	 */
	private static void print(View view) {
		if (view instanceof EditText)
			System.out.println("  [" + ((EditText) view).getHint() + "]");
		else if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
