/*
 * Drives each lesson screen through Robolectric: a test reaches a lesson by clicking a menu button
 * and starting whatever activity the sent intent resolves to, then finds views by the prefix of
 * their id names. The create listener records every shadow player in creation order, so lastPlayer
 * is the most recent clip, and the END state of an earlier player shows that it was released.
 * Further tests cover the Hamzah progress thread, a ringing phone, a stop button with nothing
 * playing, and the English menu hiding Arabic-only audio.
 */
package com.raltanix.tajweed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

	/**
	 * Filled by the create listener registered in host; JUnit builds a new test instance for each
	 * test method, so every test starts with an empty list.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void host() {
		Launcher.decodeClips();
		// Registered before any activity is built, so no player created by a lesson escapes the
		// list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Starts the activity that the last intent started from this one resolves to, as Android would. */
	static Activity open(Activity from) throws Exception {
		// getNextStartedActivity also removes the intent from the queue, so the next call sees
		// only later starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Resolving through the package manager, rather than reading the intent's component, also
		// covers intents that name an action declared in the manifest.
		String name = from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// asSubclass throws ClassCastException at once if the resolved name is not an activity.
		return start(Class.forName(name).asSubclass(Activity.class), intent);
	}

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	static Activity fromMenu(int menuButton) throws Exception {
		RaltanixActvity menu = Robolectric.buildActivity(RaltanixActvity.class).setup().get();
		menu.findViewById(menuButton).performClick();
		return open(menu);
	}

	private ShadowMediaPlayer lastPlayer() {
		// Throws IndexOutOfBoundsException when no player has been created yet, so a listen button
		// that plays nothing fails here.
		return players.get(players.size() - 1);
	}

	/** The lesson's views whose id names start with the prefix, in layout order. */
	static List<View> views(View view, String prefix) {
		List<View> found = new ArrayList<>();
		// Views without an id carry NO_ID, which is -1, so the positive check keeps
		// getResourceEntryName from failing on them; a parent is added before its children, which
		// gives layout order.
		if (view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).startsWith(prefix)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) view).getChildAt(i), prefix));
			}
		}
		return found;
	}

	static View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/**
	 * Opens the lesson from its menu button, plays each clip, the lesson-wide clips with their
	 * bars and stop buttons, reveals hidden texts, then follows previous, next and back.
	 */
	private void lesson(int menuButton, Class<?> lessonClass, Class<?> previous, Class<?> next) throws Exception {
		Activity lesson = fromMenu(menuButton);
		assertEquals(lessonClass, lesson.getClass());
		View root = lesson.getWindow().getDecorView();

		List<View> listens = views(root, "lestin_");
		ShadowMediaPlayer playing = null;
		for (View listen : listens) {
			listen.performClick();
			// Each click must create a new player; on the first pass playing is null, so only the
			// player's existence is checked.
			assertNotSame(playing, lastPlayer());
			assertEquals(STARTED, lastPlayer().getState());
			// The clip must come from res/raw, so the decodeClips provider gives it CLIP_MS.
			assertEquals("raw", lesson.getResources().getResourceTypeName(lastPlayer().getSourceResId()));
			if (playing != null) {
				// Starting a new clip must release the one before it, which moves the shadow
				// player to END.
				assertEquals(END, playing.getState());
			}
			playing = lastPlayer();
		}
		if (!listens.isEmpty()) {
			// A clip that plays to its end is released, and so is one still playing when the
			// screen is destroyed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launcher.CLIP_MS));
			assertEquals(END, lastPlayer().getState());
			// A second copy is built so the first lesson stays alive for the later checks;
			// destroying the copy while its clip plays must release that player.
			ActivityController<?> shown = Robolectric.buildActivity(lesson.getClass(), lesson.getIntent()).setup();
			views(shown.get().getWindow().getDecorView(), "lestin_").get(0).performClick();
			shown.destroy();
			assertEquals(END, lastPlayer().getState());
		}
		for (View stop : views(root, "tawakf_")) {
			// Each tawakf_ button is paired by suffix, for example tawakf_waqf gives waqf, which
			// names pr_waqf and lestin_waqf.
			String name = lesson.getResources().getResourceEntryName(stop.getId()).substring("tawakf_".length());
			ProgressBar bar = (ProgressBar) view(lesson, "pr_" + name);
			view(lesson, "lestin_" + name).performClick();
			assertEquals(View.VISIBLE, bar.getVisibility());
			// The bar's maximum must equal the clip duration, 500 milliseconds here.
			assertEquals(Launcher.CLIP_MS, bar.getMax());
			stop.performClick();
			assertEquals(END, lastPlayer().getState());
			assertEquals(View.GONE, bar.getVisibility());
		}
		for (View show : views(root, "show_")) {
			// Each show_ button reveals the TV_ text with the same suffix, which must start out
			// GONE.
			View text = view(lesson, "TV_" + lesson.getResources().getResourceEntryName(show.getId()).substring("show_".length()));
			assertEquals(View.GONE, text.getVisibility());
			show.performClick();
			assertEquals(View.VISIBLE, text.getVisibility());
		}

		// Navigation is checked on fresh copies, so the original lesson is not finished before the
		// back check.
		leadsTo(lesson, "prev_", previous);
		leadsTo(lesson, "next_", next);
		if (!listens.isEmpty()) {
			// Starts a clip so that back must also stop it; the final check accepts any state
			// other than STARTED.
			listens.get(0).performClick();
		}
		views(root, "back_").get(0).performClick();
		assertTrue(lesson.isFinishing());
		if (!listens.isEmpty()) {
			assertNotEquals(STARTED, lastPlayer().getState());
		}
	}

	/** In a fresh copy of the lesson, the button named by the prefix finishes it and opens target. */
	private static void leadsTo(Activity lesson, String prefix, Class<?> target) throws Exception {
		// A null target means the lesson has no button in that direction: the first lesson has no
		// previous one and the last has no next one.
		if (target == null) {
			return;
		}
		Activity again = start(lesson.getClass(), lesson.getIntent());
		// get(0) throws if the layout has no view with this prefix.
		views(again.getWindow().getDecorView(), prefix).get(0).performClick();
		assertTrue(again.isFinishing());
		assertEquals(target, open(again).getClass());
	}

	@Test
	public void mukademah() throws Exception {
		lesson(R.id.b_mukademah, Mukademah.class, null, esti3azah.class);
	}

	@Test
	public void esti3azah() throws Exception {
		lesson(R.id.b_esti3azah, esti3azah.class, Mukademah.class, Makhareg.class);
	}

	@Test
	public void makhareg() throws Exception {
		lesson(R.id.b_makhareg, Makhareg.class, esti3azah.class, Sefat.class);
	}

	@Test
	public void sefat() throws Exception {
		lesson(R.id.b_sefat, Sefat.class, Makhareg.class, Methlan.class);
	}

	@Test
	public void methlan() throws Exception {
		lesson(R.id.b_methlan, Methlan.class, Sefat.class, Noon_Mushaddadah.class);
	}

	@Test
	public void noonMushaddadah() throws Exception {
		lesson(R.id.noonmushaddadah, Noon_Mushaddadah.class, Methlan.class, Noon_Sakenah.class);
	}

	@Test
	public void noonSakenah() throws Exception {
		lesson(R.id.noonsakenah, Noon_Sakenah.class, Noon_Mushaddadah.class, Meem_Sakenah.class);
	}

	@Test
	public void meemSakenah() throws Exception {
		lesson(R.id.meem_sakenah, Meem_Sakenah.class, Noon_Sakenah.class, Modood.class);
	}

	@Test
	public void modood() throws Exception {
		lesson(R.id.b_modood, Modood.class, Meem_Sakenah.class, Tafkhim.class);
	}

	@Test
	public void tafkhim() throws Exception {
		lesson(R.id.b_tafkhim, Tafkhim.class, Modood.class, Haa2.class);
	}

	@Test
	public void haa2() throws Exception {
		lesson(R.id.b_haa2, Haa2.class, Tafkhim.class, Laam.class);
	}

	@Test
	public void laam() throws Exception {
		lesson(R.id.b_laam, Laam.class, Haa2.class, Waqf.class);
	}

	@Test
	public void waqf() throws Exception {
		lesson(R.id.b_waqf, Waqf.class, Laam.class, Hamzah.class);
	}

	@Test
	public void hamzah() throws Exception {
		lesson(R.id.b_hamzah, Hamzah.class, Waqf.class, null);
	}

	@Test
	public void anotherClipEndsTheProgressThreadOfTheFirst() throws Exception {
		Activity lesson = fromMenu(R.id.b_hamzah);
		// Threads that were alive before the click are excluded, so only those spawned by the
		// lesson are counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		view(lesson, "lestin_hamzah").performClick();
		// The first thread takes its player when it starts; the second clip waits until it sleeps.
		for (int i = 0; i < 500 && hamzahThreads(before).noneMatch(
				thread -> thread.getState() == Thread.State.TIMED_WAITING); i++) {
			Thread.sleep(10);
		}
		view(lesson, "lestin_hamzah1").performClick();
		// Waits in real time, because the progress thread runs outside the Robolectric looper;
		// afterwards only the second clip's thread may remain.
		Thread.sleep(2500);
		assertEquals(1, hamzahThreads(before).count());
	}

	private static Stream<Thread> hamzahThreads(Set<Thread> before) {
		// A thread counts when it is new, still alive and has a Hamzah frame on its stack.
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(thread -> !before.contains(thread.getKey()) && thread.getKey().isAlive())
				.filter(thread -> Arrays.stream(thread.getValue())
						.anyMatch(frame -> frame.getClassName().equals(Hamzah.class.getName())))
				.map(Map.Entry::getKey);
	}

	@Test
	public void ringingPhoneStopsTheClipAndItsBar() throws Exception {
		Activity lesson = fromMenu(R.id.b_modood);
		view(lesson, "lestin_modood").performClick();
		// Setting the call state notifies the registered phone state listeners; the lesson must
		// then release the player and hide the bar.
		shadowOf(lesson.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(END, lastPlayer().getState());
		assertEquals(View.GONE, view(lesson, "pr_modood").getVisibility());
	}

	@Test
	public void stopWithNothingPlayingDoesNothing() throws Exception {
		Activity lesson = fromMenu(R.id.b_waqf);
		view(lesson, "tawakf_waqf").performClick();
		// Not even one player may have been created: a stop click before any listen click neither
		// creates nor touches one.
		assertTrue(players.isEmpty());
		assertEquals(View.GONE, view(lesson, "pr_waqf").getVisibility());
	}

	@Test
	public void englishHidesTheArabicOnlyAudioOfMakharegAndSefat() throws Exception {
		RaltanixActvity menu = Robolectric.buildActivity(RaltanixActvity.class).setup().get();
		menu.findViewById(R.id.english).performClick();
		// Clicking English restarts the menu, and the restarted copy is then started through open.
		RaltanixActvity english = (RaltanixActvity) open(menu);
		english.findViewById(R.id.b_makhareg).performClick();
		Activity makhareg = open(english);
		for (String name : new String[] { "lestin_makhareg", "tawakf_makhareg", "Makhareg_3_1" }) {
			assertEquals(View.GONE, view(makhareg, name).getVisibility());
		}
		english.findViewById(R.id.b_sefat).performClick();
		Activity sefat = open(english);
		for (String name : new String[] { "lestin_sefat", "tawakf_sefat", "Sefat_1_1" }) {
			assertEquals(View.GONE, view(sefat, name).getVisibility());
		}
		// The kalkalah clip stays visible, so only the Arabic-only audio is hidden and not every
		// listen button of Sefat.
		assertEquals(View.VISIBLE, view(sefat, "lestin_kalkalah").getVisibility());
	}
}
