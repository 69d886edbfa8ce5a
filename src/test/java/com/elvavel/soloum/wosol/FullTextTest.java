/*
 * Checks the full text screen, reached by tapping the main menu's full text image and building
 * FullManzoma from the intent that the tap started. It reuses ChapterTest's static helpers with
 * this screen's view ids, so both screens meet the same play, pause, repeat, share and copy
 * checks. The behaviour that differs is that this screen rewinds its sound to 0 when left, where a
 * chapter keeps its position.
 */
package com.elvavel.soloum.wosol;

import static com.elvavel.soloum.wosol.ChapterTest.idle;
import static com.elvavel.soloum.wosol.ChapterTest.player;
import static com.elvavel.soloum.wosol.ChapterTest.tap;
import static com.elvavel.soloum.wosol.ChapterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The full text screen, opened from the main menu: its text, share, copy, home, back and sound. */
@RunWith(RobolectricTestRunner.class)
public class FullTextTest {
	@Before
	public void soundLastsHalfASecond() {
		// The shared helpers count plays in 500 ms steps, so they need this length here as well.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	static ActivityController<FullManzoma> openFromMenu() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(menu, R.id.full_manzoma);
		// Passing on the menu's intent gives the screen whatever extras the menu set.
		return Robolectric.buildActivity(FullManzoma.class, shadowOf(menu).getNextStartedActivity()).setup();
	}

	@Test
	public void showsSharesAndCopiesTheWholeTextAndHomeOpensTheMenu() {
		FullManzoma screen = openFromMenu().get();
		String shown = text(screen, R.id.full_txt);
		// Only the first and last lines, each with its newline, are checked, so the middle can
		// change freely.
		assertTrue(shown.startsWith("هذا نص تجريبي في أول الفصل الأول\n"));
		assertTrue(shown.endsWith("\nآخر صفحة في الفصل الثاني"));
		// The text on screen is itself the expected share and copy text.
		ChapterTest.assertSharesAndCopies(screen, R.id.fullShare, R.id.fullCopy, shown);
		tap(screen, R.id.fullHome);
		StartTest.assertOpened(screen, MainActivity.class);
	}

	@Test
	public void backRewindsTheSoundAndOpensTheMenu() {
		FullManzoma screen = openFromMenu().get();
		MediaPlayer media = player(screen);
		// A single raw sound for the whole text is loaded as soon as the screen opens.
		assertEquals(ChapterTest.sound(R.raw.full_manzoma), shadowOf(media).getDataSource());
		tap(screen, R.id.fullPlay);
		idle(200);
		screen.onBackPressed();
		// Back is expected to stop the sound and rewind it to 0; a pause alone would fail the
		// check.
		idle(0);
		assertFalse(media.isPlaying());
		assertEquals(0, media.getCurrentPosition());
		StartTest.assertOpened(screen, MainActivity.class);
	}

	@Test
	public void fullTextSoundPlaysPausesAndRepeats() {
		ChapterTest.assertPlayPauseAndRepeats(openFromMenu().get(), R.id.fullPlay, R.id.fullPause, R.id.fullStop,
				R.id.fullRepeat, R.id.fullRepeatText);
	}

	@Test
	public void fullTextSoundRewindsWhenLeftRestartsOnReturnAndStopClearsRepeats() {
		ActivityController<FullManzoma> controller = openFromMenu();
		// 0 because, unlike a chapter, this screen rewinds when it is left.
		ChapterTest.assertLeaveAndComeBack(controller, R.id.fullPlay, R.id.fullPause, 0);
		ChapterTest.assertStopClearsRepeats(controller.get(), R.id.fullPlay, R.id.fullStop, R.id.fullRepeat,
				R.id.fullRepeatText);
	}
}
