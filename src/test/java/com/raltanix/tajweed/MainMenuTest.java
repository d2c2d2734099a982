/*
 * Checks the main menu against three parallel arrays in which index i ties a button id, its title
 * string and the lesson class it must open, so the arrays must keep the same length and order. It
 * also checks that a configuration change keeps the chosen language and that reshaping picks
 * letter forms by position. shaped is shared with SettingsTest.
 */
package com.raltanix.tajweed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	static final int[] LESSON_BUTTONS = { R.id.b_mukademah, R.id.b_esti3azah, R.id.b_makhareg,
			R.id.b_sefat, R.id.b_methlan, R.id.noonmushaddadah, R.id.noonsakenah, R.id.meem_sakenah,
			R.id.b_modood, R.id.b_tafkhim, R.id.b_haa2, R.id.b_laam, R.id.b_waqf, R.id.b_hamzah };
	static final int[] LESSON_TITLES = { R.string.Q_mukaddemah, R.string.Q_esti3azah,
			R.string.Q_makhareg, R.string.Q_sefat, R.string.Q_methlan, R.string.Q_meem_mushaddadah,
			R.string.Q_noon, R.string.Q_meem_sakenah, R.string.Q_modood, R.string.Q_tafkhim,
			R.string.Q_haa2, R.string.Q_laam, R.string.Q_waqf, R.string.Q_hamzah };
	static final Class<?>[] LESSONS = { Mukademah.class, esti3azah.class, Makhareg.class,
			Sefat.class, Methlan.class, Noon_Mushaddadah.class, Noon_Sakenah.class,
			Meem_Sakenah.class, Modood.class, Tafkhim.class, Haa2.class, Laam.class, Waqf.class,
			Hamzah.class };

	/** True when every Arabic letter of the text is in its joined presentation form. */
	static boolean shaped(CharSequence text) {
		// Presentation forms lie in 0xFE70 to 0xFEFF and base letters in 0x0622 to 0x064A; a
		// single shaped beh, 0xFE8F, gives true, a raw beh, 0x0628, gives false, and text with no
		// Arabic at all is false as well.
		return text.chars().anyMatch(c -> c >= 0xFE70 && c <= 0xFEFF)
				&& text.chars().noneMatch(c -> c >= 0x0622 && c <= 0x064A);
	}

	@Test
	public void menuShowsItsButtonsAndEachLessonOpensThroughItsAction() {
		RaltanixActvity menu = Robolectric.buildActivity(RaltanixActvity.class).setup().get();
		assertTrue(menu.getTitle().toString().startsWith("Raltanix Tajweed"));
		assertTrue(shaped(menu.getTitle()));
		for (int i = 0; i < LESSON_BUTTONS.length; i++) {
			Button button = menu.findViewById(LESSON_BUTTONS[i]);
			assertTrue(button.isShown());
			// Button text must equal the reshaped title string, so the menu must shape its titles
			// itself.
			assertEquals(DariGlyphUtils.reshapeText(menu.getString(LESSON_TITLES[i])), button.getText());
			assertTrue(shaped(button.getText()));
			button.performClick();
			// Taking the intent drains the queue, so each pass sees only the intent from its own
			// click.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(LESSONS[i].getName(),
					menu.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		}
		for (int id : new int[] { R.id.setting_main, R.id.help_main, R.id.exit_main, R.id.english }) {
			assertTrue(menu.findViewById(id).isShown());
		}
		// In the default Arabic menu only the English switch is shown.
		assertEquals(View.GONE, menu.findViewById(R.id.arabic).getVisibility());
	}

	@Test
	public void aConfigurationChangeKeepsTheChosenLanguageAndWorkingButtons() throws Exception {
		ActivityController<RaltanixActvity> shown = Robolectric.buildActivity(RaltanixActvity.class).setup();
		CharSequence arabic = ((Button) shown.get().findViewById(R.id.b_modood)).getText();
		// Copied so the activity's own configuration object is not changed before the call.
		Configuration turned = new Configuration(shown.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		turned.setLocale(Locale.US);
		// Called directly, without recreating the activity; the text must stay the same, so the US
		// locale in the new configuration must not override the stored language.
		shown.get().onConfigurationChanged(turned);
		// Runs anything the activity posted while handling the change, before the buttons are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		RaltanixActvity menu = shown.get();
		Button modood = menu.findViewById(R.id.b_modood);
		assertEquals(arabic, modood.getText());
		modood.performClick();
		assertEquals(Modood.class, LessonsTest.open(menu).getClass());
	}

	@Test
	public void reshapingJoinsLettersByTheirPlaceInTheWord() {
		// Beh alone, then as the first, middle and last letter of a word.
		assertEquals("\uFE8F", DariGlyphUtils.reshapeText("\u0628"));
		// Three behs: the first takes the initial form 0xFE91, the middle one the medial form
		// 0xFE92 and the last the final form 0xFE90.
		assertEquals("\uFE91\uFE92\uFE90", DariGlyphUtils.reshapeText("\u0628\u0628\u0628"));
		// Text without Arabic letters passes through unchanged.
		assertEquals("Tajweed", DariGlyphUtils.reshapeText("Tajweed"));
		assertFalse(shaped("\u0628"));
	}
}
