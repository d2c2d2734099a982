/*
 * Covers the options menu, the Setting screen, the language switches, share, rate, references and
 * help. A change of language finishes the menu and starts a new one, and restarted checks both
 * steps and then starts the sent intent as Android would. Text sizes live in static globals of
 * BuyButton and exampl_Text_View, derived from RaltanixActvity.width and the stored size
 * preference.
 */
package com.raltanix.tajweed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static RaltanixActvity menu() {
		return Robolectric.buildActivity(RaltanixActvity.class).setup().get();
	}

	/** Starts the restarted menu, as Android does with the intent that restartActivity sends. */
	static RaltanixActvity restarted(RaltanixActvity menu) {
		// The old menu must already be finishing, and the intent must name RaltanixActvity by its
		// explicit component.
		assertTrue(menu.isFinishing());
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(RaltanixActvity.class.getName(), intent.getComponent().getClassName());
		return LessonsTest.start(RaltanixActvity.class, intent);
	}

	static String word(Activity screen, int id) {
		// The cast fails if the id does not belong to a Button.
		return ((Button) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsChangeTheSizeAndLanguageOfTheMenuAndTheLessons() throws Exception {
		RaltanixActvity menu = menu();
		menu.findViewById(R.id.setting_main).performClick();
		// The first options item's title must already be shaped when the menu opens after the
		// settings click.
		assertTrue(MainMenuTest.shaped(shadowOf(menu).getOptionsMenu().getItem(0).getTitle()));
		assertTrue(shadowOf(menu).clickMenuItem(R.id.lang_font_menu_size));
		// Started for a result, because the menu applies the new settings only when that result
		// comes back.
		Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(Setting.class.getName(), intent.getComponent().getClassName());

		Setting setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
		ListPreference size = (ListPreference) setting.findPreference("pref_font_size");
		ListPreference language = (ListPreference) setting.findPreference("pref_lang");
		// The size list offers four values and the language list two.
		assertEquals(4, size.getEntryValues().length);
		assertEquals(2, language.getEntryValues().length);
		// setValue stores each choice in the default shared preferences, where the menu reads them
		// when the result arrives.
		size.setValue("30");
		language.setValue("EN");

		// Delivering RESULT_OK is what makes the menu restart; the Setting activity itself is
		// never finished here.
		shadowOf(menu).receiveResult(intent, Activity.RESULT_OK, null);
		RaltanixActvity english = restarted(menu);
		// The default screen's smaller side is under 400 pixels, where 30 gives 20 to buttons.
		assertEquals(20f, ((Button) english.findViewById(R.id.b_waqf)).getTextSize(), 0.01f);
		assertEquals("Stopping and starting", word(english, R.id.b_waqf));
		assertEquals(View.VISIBLE, english.findViewById(R.id.arabic).getVisibility());

		english.findViewById(R.id.b_waqf).performClick();
		Activity waqf = LessonsTest.open(english);
		// Lessons read the same static sizes, so their buttons also get 20.
		assertEquals(20f, ((Button) waqf.findViewById(R.id.lestin_waqf)).getTextSize(), 0.01f);
		assertEquals("Listen", word(waqf, R.id.lestin_waqf));
	}

	@Test
	public void languageButtonsSwitchTheMenuBetweenArabicAndEnglish() {
		RaltanixActvity menu = menu();
		menu.findViewById(R.id.english).performClick();
		// The English button stores EN under the same key the Setting list uses before it restarts
		// the menu.
		assertEquals("EN", PreferenceManager.getDefaultSharedPreferences(menu).getString("pref_lang", null));
		RaltanixActvity english = restarted(menu);
		assertEquals("Introduction", word(english, R.id.b_mukademah));
		assertEquals(View.GONE, english.findViewById(R.id.english).getVisibility());

		english.findViewById(R.id.arabic).performClick();
		RaltanixActvity arabic = restarted(english);
		// The Arabic title is compared after reshaping, the same way the menu shows it.
		assertEquals(DariGlyphUtils.reshapeText("\u0645\u0642\u062F\u0645\u0629"), word(arabic, R.id.b_mukademah));
		assertEquals(View.VISIBLE, arabic.findViewById(R.id.english).getVisibility());
		assertEquals(View.GONE, arabic.findViewById(R.id.arabic).getVisibility());
	}

	@Test
	public void shareOffersTheStoreLinkAsPlainText() {
		RaltanixActvity menu = menu();
		shadowOf(menu).clickMenuItem(R.id.Share_App);
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in its EXTRA_INTENT extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.raltanix.tajweed",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheStoreOrSaysThatNoStoreTakesIt() {
		RaltanixActvity menu = menu();
		shadowOf(menu).clickMenuItem(R.id.Rate_App);
		Intent rate = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.raltanix.tajweed"), rate.getData());

		// With checkActivities on, startActivity throws ActivityNotFoundException when nothing
		// resolves, and the menu must answer with this toast instead of crashing.
		shadowOf(menu.getApplication()).checkActivities(true);
		shadowOf(menu).clickMenuItem(R.id.Rate_App);
		assertEquals("Could not find the wanted package, please check Internet Connectivity",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void referencesShowTheirTextAndGoBack() {
		RaltanixActvity menu = menu();
		shadowOf(menu).clickMenuItem(R.id.marage3);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Marage3.class.getName(), intent.getComponent().getClassName());
		Marage3 references = Robolectric.buildActivity(Marage3.class, intent).setup().get();
		// The text is taken as the first child of the back button's parent, so the layout must
		// keep it in that place.
		TextView text = (TextView) ((android.view.ViewGroup) references.findViewById(R.id.back_marage3).getParent()).getChildAt(0);
		assertEquals(DariGlyphUtils.reshapeText(references.getString(R.string.marage3_1)), text.getText().toString());
		references.findViewById(R.id.back_marage3).performClick();
		assertTrue(references.isFinishing());
	}

	@Test
	public void helpShowsBothTextsAndItsLinkOpens() throws Exception {
		RaltanixActvity menu = menu();
		menu.findViewById(R.id.help_main).performClick();
		Activity help = LessonsTest.open(menu);
		assertEquals(Help.class, help.getClass());
		TextView first = help.findViewById(R.id.help_TV1);
		TextView second = help.findViewById(R.id.help_TV2);
		assertTrue(second.getText().length() > 0);
		assertTrue(first.getMovementMethod() instanceof LinkMovementMethod);
		URLSpan[] links = ((Spanned) first.getText()).getSpans(0, first.length(), URLSpan.class);
		// Exactly one link is expected; clicking it must start a VIEW intent for the span's own
		// URL.
		assertEquals(1, links.length);
		links[0].onClick(first);
		Intent opened = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse(links[0].getURL()), opened.getData());
		help.findViewById(R.id.back_help).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void sizesFollowTheSmallerSideOfTheScreen() {
		// { smaller side, BuyButton size, exampl_Text_View size } for a preference of 20, then 30
		int[][] twenty = { { 399, 18, 18 }, { 400, 20, 20 }, { 699, 20, 20 }, { 700, 25, 25 }, { 999, 25, 25 }, { 1000, 30, 30 } };
		// With 30, buttons stay at 20 between 400 and 699 while text already takes 30; at 700 both
		// become 35.
		int[][] thirty = { { 399, 20, 20 }, { 400, 20, 30 }, { 699, 20, 30 }, { 700, 35, 35 }, { 1000, 40, 40 } };
		// hight is static and set above every width tried, so width is always the smaller side.
		RaltanixActvity.hight = 2000;
		for (int[][] rows : new int[][][] { twenty, thirty }) {
			for (int[] row : rows) {
				RaltanixActvity.width = row[0];
				BuyButton.setGlobalSize_button(rows == twenty ? 20 : 30);
				exampl_Text_View.setGlobalSize(rows == twenty ? 20 : 30);
				assertEquals("button at " + row[0], row[1], BuyButton.getGlobalSize(), 0);
				assertEquals("text at " + row[0], row[2], exampl_Text_View.getGlobalSize(), 0);
			}
		}
		// Below 400, a preference of 12 stays 12 for buttons, so small values pass through
		// unchanged.
		RaltanixActvity.width = 399;
		BuyButton.setGlobalSize_button(12);
		assertEquals(12, BuyButton.getGlobalSize(), 0);
	}

	@Test
	public void anUnknownStoredLanguageLeavesTheLocaleAsItWas() {
		RaltanixActvity arabic = menu();
		// commit writes synchronously, so the next menu reads FR when it is created.
		PreferenceManager.getDefaultSharedPreferences(arabic).edit().putString("pref_lang", "FR").commit();
		RaltanixActvity menu = menu();
		// An unknown code keeps the Arabic locale and shows the Nothing toast, and the English
		// switch stays visible as in the Arabic menu.
		assertEquals(new Locale("ar"), menu.getResources().getConfiguration().locale);
		assertEquals("Nothing", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.english).getVisibility());
	}
}
