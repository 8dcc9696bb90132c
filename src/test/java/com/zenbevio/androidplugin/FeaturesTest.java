/*
 * Drives each user-visible flow from launch: the consent screen with its agree and disagree, the
 * policy links and page, the math gate into the parental settings, the settings sliders and
 * buttons, and the timer's switch between game and rest. Outcomes are read only through the top
 * content layer and the "onClick" and "data" preferences. The timer cases wait through App.await,
 * because the timer runs on its own thread.
 */
package com.zenbevio.androidplugin;

import static com.zenbevio.androidplugin.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ginastar.MyLittleHospitalDoctor.tongshuo.R;
import com.ginastar.MyLittleHospitalDoctor.tongshuo.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each feature, as a user meets it from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

    /**
     * Takes the intent that the main activity started, checks that it targets the consent screen,
     * and builds that screen from the same intent.
     */
    private static YinSiActivity consentScreen(UnityPlayerActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(YinSiActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(YinSiActivity.class, next).setup().get();
    }

    @Test
    public void startOpensConsentScreenUntilConsentIsStored() {
        UnityPlayerActivity main = launch();
        consentScreen(main);
        // Without consent the main activity's content has no child, so top gives null.
        assertNull(top(main));
        assertSame(main, UnityPlayerActivity.Instance);
    }

    @Test
    public void startWithConsentShowsPlayerAndStartsTimer() {
        UnityPlayerActivity main = game();
        assertTrue(top(main) instanceof UnityPlayer);
        // A non-empty saveGameTime shows that the parental timer started a game period at launch.
        assertNotEquals("", prefs("data").getString("saveGameTime", ""));
    }

    @Test
    public void agreeStoresConsentAndShowsPlayer() {
        UnityPlayerActivity main = launch();
        YinSiActivity consent = consentScreen(main);
        // button2 is agree; the next test taps button, which is disagree.
        consent.findViewById(R.id.button2).performClick();
        assertEquals("true", prefs("onClick").getString("Pass", ""));
        // The same main activity now shows the player, so agree reaches back into it rather than
        // starting a new one.
        assertTrue(top(main) instanceof UnityPlayer);
        assertTrue(consent.isFinishing());
    }

    @Test
    public void disagreeEndsTheApp() {
        UnityPlayerActivity main = launch();
        YinSiActivity consent = consentScreen(main);
        // Lets every permission check pass except exit, which throws with its status. The click's
        // System.exit can then be caught without ending the test JVM.
        SecurityManager exit = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exit);
        try {
            consent.findViewById(R.id.button).performClick();
            fail("System.exit was not reached");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally, so no later test runs under it.
            System.setSecurityManager(null);
        }
        // The exception escaped the click, so finish must have been called before exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void linksOpenPolicyPagesOneTapAtATimeAndBackIsConsumed() throws Exception {
        YinSiActivity consent = consentScreen(launch());
        // The second tap comes at once and is swallowed: only the first starts a page, and it
        // carries p_type=1.
        consent.findViewById(R.id.textView4).performClick();
        consent.findViewById(R.id.textView5).performClick();
        assertTrue(shadowOf(consent).getNextStartedActivity().getStringExtra("url").endsWith("p_type=1"));
        assertNull(shadowOf(consent).getNextStartedActivity());

        // No looper time passes here, only real time, so the lock on repeated taps ends by elapsed
        // time of less than 1.6 s.
        Thread.sleep(1600);
        consent.findViewById(R.id.textView5).performClick();
        assertTrue(shadowOf(consent).getNextStartedActivity().getStringExtra("url").endsWith("p_type=2"));

        // A full back press, down then up, leaves the consent screen open.
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(consent.isFinishing());
    }

    @Test
    public void policyPageShowsItsUrl() {
        YinSiActivity consent = consentScreen(launch());
        consent.findViewById(R.id.textView4).performClick();
        Intent page = shadowOf(consent).getNextStartedActivity();
        YinSiZhengCeActivity policy = Robolectric.buildActivity(YinSiZhengCeActivity.class, page).setup().get();
        WebView web = (WebView) top(policy);
        // Robolectric's WebView records the url instead of fetching it, and the url matches the
        // one the consent screen put in the intent.
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rightSumOpensParentalSettings() throws Exception {
        final UnityPlayerActivity main = game();
        // _ad is public on the activity, so the entry points are called directly, as the game
        // would call them.
        main._ad.ShowZfcmJiSuan();
        for (char c : answer(main).toCharArray()) {
            digit(main, c - '0');
        }
        // The panel appears only after posted work runs, so it is awaited rather than checked at
        // once.
        await(() -> showsJiaZhang(main));
        // Three children: the player plus the panel's two layers, with the math gate gone.
        assertEquals(3, layers(main));
    }

    @Test
    public void settingsStandAtSavedIndexesAndDragAndButtonsWork() throws Exception {
        // gameIndex 3 is read on show: the progress is 70 and the slider stands on the fourth
        // hook, imageView14.
        prefs("data").edit().putString("gameIndex", "3").commit();
        UnityPlayerActivity main = game();
        main._ad.ShowZfcmJiaZhang();
        // ShowZfcmJiaZhang only posts, so the looper is run before the panel is read.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = top(main);
        assertEquals(70, ((ProgressBar) panel.findViewById(R.id.progressBar1)).getProgress());
        assertEquals(panel.findViewById(R.id.imageView14).getTranslationX(),
                panel.findViewById(R.id.imageView1).getTranslationX(), 0);
        // Opening the settings clears saveGameTime.
        assertEquals("", prefs("data").getString("saveGameTime", "x"));

        // Drags the rest slider imageView0 from its centre to imageView23's centre. It snaps
        // there, giving progress 50 and xiuxiIndex "2".
        touch(main, MotionEvent.ACTION_DOWN, panel.findViewById(R.id.imageView0), 0);
        touch(main, MotionEvent.ACTION_MOVE, panel.findViewById(R.id.imageView23), 0);
        assertEquals(panel.findViewById(R.id.imageView23).getTranslationX(),
                panel.findViewById(R.id.imageView0).getTranslationX(), 0);
        assertEquals(50, ((ProgressBar) panel.findViewById(R.id.progressBar2)).getProgress());
        assertEquals("2", prefs("data").getString("xiuxiIndex", ""));

        // Both button and button1 close the panel back to the player and store a new game start.
        for (int button : new int[] {R.id.button, R.id.button1}) {
            main._ad.ShowZfcmJiaZhang();
            assertEquals("", prefs("data").getString("saveGameTime", "x"));
            click(main, button);
            assertTrue(top(main) instanceof UnityPlayer);
            assertNotEquals("", prefs("data").getString("saveGameTime", ""));
        }
    }

    @Test
    public void timerSwitchesBetweenGameAndRest() throws Exception {
        final UnityPlayerActivity main = game();
        main._ad.ShowZfcmJiSuan();
        // With no gameIndex stored, 1200 s of play ends the period: the rest overlay replaces the
        // math gate and a rest start is stored.
        started("saveGameTime", 1200);
        await(() -> showsXiuXi(main));
        assertNotEquals("", prefs("data").getString("saveXiuXiTime", ""));
        assertNull(main.findViewById(R.id.textView8));

        // 75 s into rest the countdown reads 03:45 less any ticks, so with no xiuxiIndex stored a
        // rest lasts 300 s.
        started("saveXiuXiTime", 75);
        await(() -> text(main, R.id.textView9).matches("03:4[0-5]"));

        // A rest started 300 s ago is over, so the player returns and a new game period starts.
        started("saveXiuXiTime", 300);
        await(() -> top(main) instanceof UnityPlayer);
        assertNotEquals("", prefs("data").getString("saveGameTime", ""));
    }

    @Test
    public void restOverlayButtonOpensParentalSettings() {
        // A rest 10 s under way at launch shows the overlay at once with about 04:50 left; the
        // pattern allows 04:40 to 04:59.
        started("saveXiuXiTime", 10);
        UnityPlayerActivity main = game();
        assertTrue(showsXiuXi(main));
        assertTrue(text(main, R.id.textView9).matches("04:[45]\\d"));
        // button1 on the rest overlay opens the settings panel in its place, so there are still
        // three layers.
        click(main, R.id.button1);
        assertTrue(showsJiaZhang(main));
        assertEquals(3, layers(main));
    }
}
