/*
 * Drives the chapter list and chapter screens under Robolectric by tapping views, moving the main
 * looper's clock and reading shadow state for intents, players, toasts and dialogs. Every player's
 * sound is given a 500 ms length before each test, so the sound helpers can count plays by idling
 * in 500 ms steps. The static helpers and assert methods are shared with FullTextTest, which
 * passes its own view ids. They read a screen's media field by reflection, so they see whatever
 * player the screen holds at that moment. The rate prompt tests move the stored first-launch time
 * in the rate_app preferences and leave the clock alone.
 */
package com.elvavel.soloum.wosol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The chapter list and the chapter screen: pages, their sounds, share, copy, rate prompt, ads. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest {
	/**
	 * Expected text of page index 1 of chapter fasl1. The share and copy checks compare it
	 * exactly, newline included.
	 */
	static final String FIRST_CHAPTER_PAGE_2 = "وهذه الصفحة الثانية من الفصل الأول\nوفيها البيت الثاني";

	@Before
	public void soundsLastHalfASecond() {
		// MediaInfo(500, 0) gives every data source a 500 ms duration and no preparation delay, so
		// a prepare finishes without any clock time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * Taps row n of the chapter list and opens the chapter screen that the tap starts. The list,
	 * which finished itself, is destroyed as Android does: under Robolectric its scroll bars would
	 * fade without end once the clock runs.
	 */
	static ActivityController<MatnScreen> openChapter(int row) {
		ActivityController<FosolManzoma> list = Robolectric.buildActivity(FosolManzoma.class).setup();
		// The shadow's item click goes through the list's click listener, which the tests expect
		// to start MatnScreen and finish the list.
		shadowOf((ListView) list.get().findViewById(R.id.fosol_lisView)).performItemClick(row);
		// The started intent is consumed here and passed on unchanged, so the xmlName extra
		// reaches the chapter screen.
		Intent chapter = shadowOf(list.get()).getNextStartedActivity();
		list.pause().stop().destroy();
		// setup() runs create, start, resume and makes the screen visible, so the returned screen
		// already shows its first page.
		return Robolectric.buildActivity(MatnScreen.class, chapter).setup();
	}

	static MediaPlayer player(Activity screen) {
		// Reads the private field named media. Its value can change, because a page turn swaps in
		// a new player.
		return ReflectionHelpers.getField(screen, "media");
	}

	static void idle(long millis) {
		// Runs the main looper tasks due within millis and moves its clock forward; idle(0) runs
		// only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Lets minutes pass for the rate prompt, which reads the wall clock that Robolectric leaves
	 * running: the first opening it recorded moves that far back.
	 */
	static void later(int minutes) {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rate_app", 0);
		// Reads 0 when no opening has been recorded, so call this only after a screen has opened
		// once.
		long first = prefs.getLong("date_first_launch", 0);
		// Example: later(21) subtracts 1,260,000 ms, so a launch stored at T reads as T minus 21
		// minutes. commit writes at once, so the next opening sees the new value.
		prefs.edit().putLong("date_first_launch", first - Duration.ofMinutes(minutes).toMillis()).commit();
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void chapterListOpensTheTappedChapterAndBackOpensTheMenu() {
		FosolManzoma list = Robolectric.buildActivity(FosolManzoma.class).setup().get();
		ListView rows = list.findViewById(R.id.fosol_lisView);
		// The child count is the number of laid-out rows, which setup's layout pass creates; two
		// chapters give two rows.
		assertEquals(2, rows.getChildCount());
		assertEquals("الفصل الثاني", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
		// getCreatedFromResId gives the drawable resource the row button's background was loaded
		// from.
		assertEquals(R.drawable.bullet,
				shadowOf(rows.getChildAt(1).findViewById(R.id.listBtn).getBackground()).getCreatedFromResId());

		shadowOf(rows).performItemClick(1);
		Intent chapter = shadowOf(list).getNextStartedActivity();
		assertEquals(MatnScreen.class.getName(), chapter.getComponent().getClassName());
		assertEquals("fasl2", chapter.getStringExtra("xmlName"));
		// Opening a chapter finishes the list, which is why openChapter destroys it.
		assertTrue(list.isFinishing());

		// A new list is used, so the finishing check in assertOpened can pass only because of the
		// back press.
		list = Robolectric.buildActivity(FosolManzoma.class).setup().get();
		list.onBackPressed();
		StartTest.assertOpened(list, MainActivity.class);
	}

	@Test
	public void turningThePageUpdatesTheCounterAndSwapsTheSound() {
		MatnScreen screen = openChapter(1).get();
		// viewPager is a static field, so it holds the pager of whichever screen set it last.
		assertEquals(3, MatnScreen.viewPager.getAdapter().getCount());
		assertEquals("1 من 3", text(screen, R.id.counterText).trim());
		// Row 1 is fasl2, so its first page loads raw fasl2_1 as soon as the screen opens.
		assertEquals(sound(R.raw.fasl2_1), shadowOf(player(screen)).getDataSource());
		ViewPagerAdapter pages = (ViewPagerAdapter) MatnScreen.viewPager.getAdapter();

		MatnScreen.viewPager.setCurrentItem(1);
		// idle(0) runs whatever the page change posted to the looper before the checks.
		idle(0);
		assertEquals(1, pages.getCurrentPageIndex());
		// The page-2 player is kept so the next check can show that the turn released it: END is
		// the shadow state after release().
		MediaPlayer left = player(screen);
		MatnScreen.viewPager.setCurrentItem(2);
		idle(0);
		assertEquals(2, pages.getCurrentPageIndex());
		// The counter text and the new data source are read only after the idle, once the page
		// change has been applied.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
		assertEquals("3 من 3", text(screen, R.id.counterText).trim());
		assertEquals(sound(R.raw.fasl2_3), shadowOf(player(screen)).getDataSource());
	}

	static DataSource sound(int id) {
		// The android.resource form is the package name plus the raw resource id; DataSource
		// equality compares this string.
		return DataSource.toDataSource("android.resource://com.elvavel.soloum.wosol/" + id);
	}

	@Test
	public void shareCopyHomeAndBackOnTheCurrentPage() {
		MatnScreen screen = openChapter(0).get();
		MatnScreen.viewPager.setCurrentItem(1);
		assertSharesAndCopies(screen, R.id.metoontShare, R.id.metoontCopy, FIRST_CHAPTER_PAGE_2);
		tap(screen, R.id.metoontHome);
		StartTest.assertOpened(screen, MainActivity.class);

		ActivityController<MatnScreen> controller = openChapter(0);
		screen = controller.get();
		MediaPlayer media = player(screen);
		// EMULATE makes the shadow treat calls made in the wrong state as a real player would,
		// instead of using its default handling.
		shadowOf(media).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		screen.onBackPressed();
		// Back only finishes the screen. The pause and stop are driven here, and the test expects
		// the player to be STOPPED after them.
		controller.pause().stop();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(media).getState());
		StartTest.assertOpened(screen, FosolManzoma.class);
	}

	static void assertSharesAndCopies(Activity screen, int share, int copy, String text) {
		tap(screen, share);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		// The test checks only that a subject is present, not its wording.
		assertNotNull(send.getStringExtra(Intent.EXTRA_SUBJECT));

		tap(screen, copy);
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		// Item 0 of the primary clip holds the copied text, and the toast must show the app's
		// fixed message.
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("تم النسخ", ShadowToast.getTextOfLatestToast());
	}

	/** Play, pause, and two repeats that play the sound three times. */
	static void assertPlayPauseAndRepeats(Activity screen, int play, int pause, int stop, int repeat,
			int repeatText) {
		MediaPlayer media = player(screen);
		// Stopping first starts the sequence from 0, whatever sound the opening or an earlier step
		// left playing.
		tap(screen, stop);
		tap(screen, play);
		assertTrue(media.isPlaying());
		// While playing, play is disabled; pause is expected to enable it again.
		assertFalse(screen.findViewById(play).isEnabled());
		idle(200);
		tap(screen, pause);
		assertFalse(media.isPlaying());
		assertTrue(screen.findViewById(play).isEnabled());
		// The shadow advances the position with the looper clock, so 200 ms of idling gives 200.
		assertEquals(200, media.getCurrentPosition());

		tap(screen, stop);
		// Two taps set the repeat count to 2, and 2 repeats plus the first play make 3 plays.
		tap(screen, repeat);
		tap(screen, repeat);
		assertEquals("  :  2", text(screen, repeatText));
		tap(screen, play);
		// Each pass checks that the sound plays, then idles one full 500 ms length; after 1500 ms
		// nothing is playing.
		for (int plays = 1; plays <= 3; plays++) {
			assertTrue(media.isPlaying());
			idle(500);
		}
		assertFalse(media.isPlaying());
	}

	/** Stop rewinds and drops the repeats still queued, so the next play is a single one. */
	static void assertStopClearsRepeats(Activity screen, int play, int stop, int repeat, int repeatText) {
		MediaPlayer media = player(screen);
		tap(screen, repeat);
		// The repeat tap sets the count to 1, which stop must then reset to 0.
		idle(100);
		tap(screen, stop);
		idle(0);
		assertFalse(media.isPlaying());
		// Stop rewinds to position 0; it does more than pause.
		assertEquals(0, media.getCurrentPosition());
		assertEquals("  :  0", text(screen, repeatText));
		tap(screen, play);
		// One 500 ms length later nothing plays, which shows the cleared count gave one play, not
		// two.
		idle(500);
		assertFalse(media.isPlaying());
	}

	@Test
	public void chapterSoundPlaysPausesAndRepeats() {
		assertPlayPauseAndRepeats(openChapter(0).get(), R.id.metoontPlay, R.id.metoontPause, R.id.metoontStop,
				R.id.metoontRepeat, R.id.metoontRepeatText);
	}

	/**
	 * Leaving the screen while the sound plays leaves it at the given position; coming back plays
	 * it again, but not once it was paused.
	 */
	static void assertLeaveAndComeBack(ActivityController<? extends Activity> controller, int play, int pause,
			int positionLeft) {
		Activity screen = controller.get();
		tap(screen, play);
		idle(200);
		// Leaving is a pause and stop of the activity. positionLeft is 200 for a chapter, which
		// keeps its place, and 0 for the full text, which rewinds.
		controller.pause().stop();
		idle(0);
		assertFalse(player(screen).isPlaying());
		assertEquals(positionLeft, player(screen).getCurrentPosition());
		// restart then resume is the way back from stopped, and the sound is expected to play
		// again.
		controller.restart().resume();
		assertTrue(player(screen).isPlaying());

		tap(screen, pause);
		// After a pause tap, leaving and returning must not start the sound again.
		controller.pause().stop().restart().resume();
		assertFalse(player(screen).isPlaying());
	}

	@Test
	public void chapterSoundPausesWhenLeftResumesOnReturnAndStopClearsRepeats() {
		ActivityController<MatnScreen> controller = openChapter(0);
		// Stopping first makes the helper's 200 ms count from 0, even if the opening started a
		// sound.
		tap(controller.get(), R.id.metoontStop);
		assertLeaveAndComeBack(controller, R.id.metoontPlay, R.id.metoontPause, 200);
		assertStopClearsRepeats(controller.get(), R.id.metoontPlay, R.id.metoontStop, R.id.metoontRepeat,
				R.id.metoontRepeatText);
	}

	/** The intent that a tap on the first chapter of the list starts. */
	static Intent firstChapter() {
		// Built directly, without the list screen, with the xmlName that the list passes for row
		// 0.
		return new Intent(RuntimeEnvironment.getApplication(), MatnScreen.class).putExtra("xmlName", "fasl1");
	}

	static MatnScreen openChapterDirectly() {
		return Robolectric.buildActivity(MatnScreen.class, firstChapter()).setup().get();
	}

	static boolean dontShowAgain() {
		// False until the rate prompt stores it after a rate or a decline.
		return RuntimeEnvironment.getApplication().getSharedPreferences("rate_app", 0).getBoolean("dontshowagain", false);
	}

	static void press(AlertDialog dialog, int button) {
		// Clicks the button, then runs what the click posted to the main looper.
		dialog.getButton(button).performClick();
		idle(0);
	}

	@Test
	public void ratePromptFromTheSecondOpeningAfterTwentyMinutesOpensTheStore() {
		openChapterDirectly();
		// The first opening records the launch and shows no prompt.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// 21 minutes passes the twenty-minute threshold; the next test's later(19) does not.
		later(21);

		MatnScreen screen = openChapterDirectly();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.please_take), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(dontShowAgain());
		assertEquals("market://details?id=com.elvavel.soloum.wosol",
				shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void ratePromptWaitsTwentyMinutesReturnsAfterNotNowAndEndsAfterNoThanks() {
		openChapterDirectly();
		later(19);
		openChapterDirectly();
		// At 19 minutes even a second opening shows nothing.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// 19 + 2 = 21 minutes, so this opening prompts.
		later(2);
		openChapterDirectly();
		AlertDialog notNow = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button closes the dialog without setting the flag, so the next opening
		// builds a new prompt.
		press(notNow, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(notNow.isShowing());
		assertFalse(dontShowAgain());

		openChapterDirectly();
		AlertDialog noThanks = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(notNow, noThanks);
		press(noThanks, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dontShowAgain());

		openChapterDirectly();
		// The same dialog object means no new prompt followed No thanks.
		assertSame(noThanks, ShadowAlertDialog.getLatestAlertDialog());
	}

	static void assertBanner(Activity screen, int container) {
		// The banner must be the container's first child. The stub AdView has no size, so only its
		// presence is checked.
		assertTrue(((ViewGroup) screen.findViewById(container)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void bannersShowAndTheClosedInterstitialStartsThePageSound() {
		assertBanner(Robolectric.buildActivity(FosolManzoma.class).setup().get(), R.id.listScreen_ads);
		assertBanner(Robolectric.buildActivity(FullManzoma.class).setup().get(), R.id.fullScreen_ads);
		// In the stubs the interstitial reports loaded on a later looper pass and closed as soon
		// as it is shown. The test expects that close to have started page 1's sound by the time
		// setup returns.
		MatnScreen screen = openChapter(1).get();
		assertBanner(screen, R.id.metoonScreen_ads);
		assertTrue(player(screen).isPlaying());
		assertEquals(sound(R.raw.fasl2_1), shadowOf(player(screen)).getDataSource());
	}

	@Test
	public void noInterstitialWhenTheScreenPausesBeforeItLoads() {
		ActivityController<MatnScreen> controller = Robolectric.buildActivity(MatnScreen.class, firstChapter());
		// Pausing right after resume, before any idle, leaves the stub's posted onAdLoaded queued;
		// idle(0) then runs it on a paused screen, and no sound may start.
		controller.create().start().resume().pause();
		idle(0);
		assertFalse(player(controller.get()).isPlaying());
	}
}
