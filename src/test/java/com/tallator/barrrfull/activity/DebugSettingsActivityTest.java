/*
 * Checks the debug settings screen. Each on/off button pair sets a static flag and marks the
 * active button orange. The three input buttons switch recording and playback, and the
 * leaderboards button opens the online scores.
 */
package com.tallator.barrrfull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tallator.barrrfull.BarrrApplication;
import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.R;
import com.tallator.barrrfull.infoscreen.InfoScreenManager;
import com.tallator.barrrfull.level.LevelLoader;
import com.tallator.barrrfull.opengl.GameRenderer;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.system.RenderSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingsActivityTest {

	/**
	 * The flags are static and would carry into other tests, so every flag the buttons touch is
	 * set back to false.
	 */
	@After
	public void resetFlags() {
		InputSystem.record = InputSystem.playback = false;
		GameRenderer.slow = RenderSystem.showfps = GameStats.showmeasure = GameStats.showEndlessStats = false;
		InfoScreenManager.debugAlwaysShow = LevelLoader.loadFromWeb = BarrrApplication.isDemo = false;
	}

	/** Which of the buttons are orange, e.g. "10" when the first is. */
	private static String orange(DebugSettingsActivity a, int... ids) {
		// Builds one character per id: 1 for an orange background and 0 otherwise, read with the
		// helper of ScoresActivityTest.
		String s = "";
		for (int id : ids) s += ScoresActivityTest.background(a, id) == R.drawable.button_orange ? "1" : "0";
		return s;
	}

	@Test
	public void buttonsSetTheirFlagsAndMarkTheActiveOne() {
		DebugSettingsActivity a = Robolectric.buildActivity(DebugSettingsActivity.class).setup().get();
		int[][] pairs = {
				{ R.id.debug_slowon, R.id.debug_slowoff }, { R.id.debug_fpson, R.id.debug_fpsoff },
				{ R.id.debug_measureon, R.id.debug_measureoff }, { R.id.debug_infoscreenson, R.id.debug_infoscreensoff },
				{ R.id.debug_levelfromwebon, R.id.debug_levelfromweboff }, { R.id.debug_endlesson, R.id.debug_endlessoff },
				{ R.id.debug_demoon, R.id.debug_demooff } };
		// Every flag starts off, so the off button is marked; a click on the on button moves the
		// mark to it.
		for (int[] pair : pairs) {
			assertEquals("01", orange(a, pair));
			a.findViewById(pair[0]).performClick();
			assertEquals("10", orange(a, pair));
		}
		assertTrue(GameRenderer.slow && RenderSystem.showfps && GameStats.showmeasure && InfoScreenManager.debugAlwaysShow
				&& LevelLoader.loadFromWeb && GameStats.showEndlessStats && BarrrApplication.isDemo);
		a.findViewById(R.id.debug_slowoff).performClick();
		assertFalse(GameRenderer.slow);
		assertEquals("01", orange(a, R.id.debug_slowon, R.id.debug_slowoff));

		// Record, playback and disable act as one group. At the start only disable is marked,
		// record and playback exclude each other, and disable clears both.
		int[] input = { R.id.debug_record, R.id.debug_playback, R.id.debug_playbackdisable };
		assertEquals("001", orange(a, input));
		a.findViewById(R.id.debug_record).performClick();
		assertTrue(InputSystem.record);
		assertEquals("100", orange(a, input));
		a.findViewById(R.id.debug_playback).performClick();
		assertTrue(InputSystem.playback && !InputSystem.record);
		assertEquals("010", orange(a, input));
		a.findViewById(R.id.debug_playbackdisable).performClick();
		assertFalse(InputSystem.playback || InputSystem.record);

		// The leaderboards button asks to open the online scores activity.
		a.findViewById(R.id.debug_leaderboards).performClick();
		assertEquals(OnlineScoresActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
