/*
 * Tests the launch path from NoticeSplashActivity through the terms dialog and the age notice to
 * SplashActivity and then the game's main activity. Agreement is remembered in the agreementResult
 * preferences, which decide whether the dialog appears, and a channel placement can skip the
 * dialog too. Dialog views are found by resource name through IdentifierGetter, and link targets
 * are read from the URLSpan on each text. Delayed steps run by advancing the main looper's clock
 * rather than by waiting.
 */
package com.oo.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.oo.sdk.commonlibrary.DialogAgreement;
import com.oo.sdk.utils.IdentifierGetter;
import com.oo.sdk.utils.PlacementIdUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

	/**
	 * The id is looked up by resource name in the view's own context, then searched for under
	 * root.
	 */
	private static View find(View root, String name) {
		return root.findViewById(IdentifierGetter.getIDIndentifier(root.getContext(), name));
	}

	/**
	 * This reads the first URLSpan within the first two characters, so the link must start the
	 * text, and an empty span array throws ArrayIndexOutOfBoundsException.
	 */
	private static String link(View dialogView, String name) {
		return ((Spanned) ((TextView) find(dialogView, name)).getText()).getSpans(0, 2, URLSpan.class)[0].getURL();
	}

	/**
	 * It writes the same flag that the agree button stores, using commit so the value is saved
	 * before the activity reads it.
	 */
	private static void agreeBefore() {
		RuntimeEnvironment.getApplication().getSharedPreferences("agreementResult", 0).edit().putBoolean("agreementResult", true).commit();
	}

	@Test
	public void firstLaunchShowsTermsThenAgeNoticeThenGame() {
		// With no stored agreement, setup() opens the terms dialog at once.
		NoticeSplashActivity activity = Robolectric.buildActivity(NoticeSplashActivity.class).setup().get();
		View dialogView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// With no privacy_url placement set, both links use the DialogAgreement defaults.
		assertEquals(DialogAgreement.DEFAULT_USER_AGREEMENT, link(dialogView, "tv_agreement_privacy2"));
		assertEquals(DialogAgreement.DEFAULT_PRIVACY, link(dialogView, "tv_agreement_privacy4"));

		// Agreeing stores the flag and shows the age notice, but does not yet start another
		// activity.
		find(dialogView, "btn_agree").performClick();
		assertTrue(activity.getSharedPreferences("agreementResult", 0).getBoolean("agreementResult", false));
		assertEquals(IdentifierGetter.getDrawableIdentifier(activity, "year_8"),
				shadowOf(find(activity.getWindow().getDecorView(), "id_year_view").getBackground()).getCreatedFromResId());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Advancing the looper clock three seconds runs the delayed step: the ad SDK initialises,
		// SplashActivity starts and this activity finishes.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("Admob initialize onInitializationComplete", ShadowLog.getLogsForTag("BBAd").get(0).msg);
		Intent splash = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// SplashActivity is built from the captured intent, and its setup starts the game's main
		// activity and finishes straight away.
		Activity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		assertEquals("com.jalnoren.game.MainActivity", shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splashActivity.isFinishing());
	}

	@Test
	public void laterLaunchAndM233ChannelSkipTheDialog() {
		agreeBefore();
		NoticeSplashActivity activity = Robolectric.buildActivity(NoticeSplashActivity.class).setup().get();
		// With the flag already stored, no dialog appears and the age notice shows directly.
		assertNull(ShadowDialog.getLatestDialog());
		assertNotNull(find(activity.getWindow().getDecorView(), "id_year_view"));

		// Clearing the flag would bring the dialog back, so the next launch shows that the channel
		// alone skips it.
		RuntimeEnvironment.getApplication().getSharedPreferences("agreementResult", 0).edit().clear().commit();
		Map<Object, Object> placements = PlacementIdUtil.getOtherPlacements(activity);
		// put returns the previous channel so the finally block can restore the shared placements
		// map for later code.
		Object channel = placements.put("channel", "cn_m233");
		try {
			Robolectric.buildActivity(NoticeSplashActivity.class).setup();
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			placements.put("channel", channel);
		}
	}

	@Test
	public void disagreeEndsTheProcess() {
		Robolectric.buildActivity(NoticeSplashActivity.class).setup();
		// Disagreeing kills the process, and Robolectric records the kill instead of exiting.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_disagree").performClick();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void termsShownAgainOnlyClose() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<Object, Object> placements = PlacementIdUtil.getOtherPlacements(activity);
		// A custom privacy URL replaces only the privacy link, while the user agreement link keeps
		// its default.
		placements.put("privacy_url", "https://terms.example/p.html");
		try {
			// The placement is restored as soon as show() returns, and the assertions below show
			// the dialog had already taken the custom link.
			DialogAgreement.show(activity);
		} finally {
			placements.put("privacy_url", "");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View dialogView = dialog.getWindow().getDecorView();
		// When the dialog is opened this way the disagree button is hidden, so it can only be
		// closed.
		assertEquals(View.GONE, find(dialogView, "btn_disagree").getVisibility());
		assertEquals(DialogAgreement.DEFAULT_USER_AGREEMENT, link(dialogView, "tv_agreement_privacy2"));
		assertEquals("https://terms.example/p.html", link(dialogView, "tv_agreement_privacy4"));
		find(dialogView, "btn_agree").performClick();
		assertFalse(dialog.isShowing());
		// Agreeing here only dismisses the dialog: it neither stores the flag nor kills the
		// process.
		assertFalse(activity.getSharedPreferences("agreementResult", 0).getBoolean("agreementResult", false));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void startMainActivityOpensTheGameOnce() {
		agreeBefore();
		NoticeSplashActivity activity = Robolectric.buildActivity(NoticeSplashActivity.class).setup().get();
		// It is called twice, yet the loop below drains every started intent and must count
		// exactly one start of the main activity.
		activity.startMainActivity();
		activity.startMainActivity();
		int games = 0;
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			games += started.getComponent().getClassName().equals("com.jalnoren.game.MainActivity") ? 1 : 0;
		}
		assertEquals(1, games);
		assertTrue(activity.isFinishing());
	}
}
