/*
 * Checks app start: the launch intent must name SplashActivity, whose progress bar steps up as the
 * looper clock advances before it opens MainActivity. The menu's two images must open the chapter
 * list and the full text. assertOpened, shared by the other tests, consumes the next started
 * intent, compares its class and requires the source screen to be finishing.
 */
package com.elvavel.soloum.wosol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's splash, then the main menu and its two buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static void assertOpened(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	@Test
	public void launcherShowsSplashStepsThenOpensMainMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ProgressBar bar = splash.findViewById(R.id.splashActivity_progressBar_load);
		List<Integer> steps = new ArrayList<>();
		// Samples the bar every 100 ms of looper time up to 3.5 s and records each new nonzero
		// value once; the steps must be 100, 200, 300 in that order.
		for (int ms = 0; ms <= 3500; ms += 100) {
			if (bar.getProgress() > 0 && !steps.contains(bar.getProgress())) {
				steps.add(bar.getProgress());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(Arrays.asList(100, 200, 300), steps);

		// Waits in real time, up to 100 sleeps of 100 ms (10 s), stopping early once the splash is
		// finishing. This lets the test pass when the finish comes from work that the looper clock
		// does not drive.
		for (int wait = 0; wait < 100 && !splash.isFinishing(); wait++) {
			Thread.sleep(100);
		}
		assertOpened(splash, MainActivity.class);
	}

	@Test
	public void mainMenuImagesOpenTheirScreens() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.fosol_manzoma).performClick();
		assertOpened(menu, FosolManzoma.class);

		menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.full_manzoma).performClick();
		assertOpened(menu, FullManzoma.class);
	}
}
