/*
 * Pins the rules beneath the features: how the math gate judges each digit, how the countdown
 * formats seconds, what a launch does with stored game and rest starts, how gameIndex and
 * xiuxiIndex choose the allowances, and which hook a dragged slider snaps to. State is set through
 * the "data" preferences, and results are read from the top content layer.
 */
package com.zenbevio.androidplugin;

import static com.zenbevio.androidplugin.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ginastar.MyLittleHospitalDoctor.tongshuo.R;
import com.ginastar.MyLittleHospitalDoctor.tongshuo.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the features rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void answerCheckKeepsRightDigitsAndRejectsWrongOnesAndLeadingZero() throws Exception {
        final UnityPlayerActivity main = game();
        main._ad.ShowZfcmJiSuan();
        final TextView typed = top(main).findViewById(R.id.textView9);

        // Tapping 0 first shows a red X. The field then clears back to white text after a delay,
        // which has to be awaited.
        click(main, R.id.button0);
        assertEquals("X", typed.getText().toString());
        assertEquals(Color.RED, typed.getCurrentTextColor());
        await(() -> typed.getText().length() == 0);
        assertEquals(Color.WHITE, typed.getCurrentTextColor());

        // Assumes a sum of two or more digits. The wrong second digit is the right one plus one,
        // mod 10, so 4 becomes 5 and 9 becomes 0.
        String z = answer(main);
        digit(main, z.charAt(0) - '0');
        // A right digit stays shown, while a wrong one replaces everything typed with X.
        assertEquals(z.substring(0, 1), typed.getText().toString());
        digit(main, (z.charAt(1) - '0' + 1) % 10);
        assertEquals("X", typed.getText().toString());
        await(() -> typed.getText().length() == 0);

        // button closes the math gate back to the player.
        click(main, R.id.button);
        assertTrue(top(main) instanceof UnityPlayer);
    }

    @Test
    public void countdownReadsMinutesAndSecondsWithLeadingZeros() {
        started("saveXiuXiTime", 10);
        UnityPlayerActivity main = game();
        // This view is never bound to an activity, yet its countdown appears on the rest overlay
        // shown by the app's own timer.
        ZfcmJiaZhangView timer = new ZfcmJiaZhangView();
        timer._xiuxiIndex = 4;
        // The argument is the seconds already rested, and index 4 allows 1800 s. So 75 leaves 1725
        // s, shown as 28:45, 1795 leaves 00:05, and 1200 leaves 10:00.
        timer.daojishi(75);
        assertEquals("28:45", text(main, R.id.textView9));
        timer.daojishi(1795);
        assertEquals("00:05", text(main, R.id.textView9));
        timer.daojishi(1200);
        assertEquals("10:00", text(main, R.id.textView9));
        prefs("data").edit().putString("saveXiuXiTime", "").commit();
        // With no rest start stored, nothing counts as rested and the full 30:00 shows.
        timer.daojishi2();
        assertEquals("30:00", text(main, R.id.textView9));
    }

    @Test
    public void startKeepsAGamePeriodAndEndsARestThatIsOver() {
        // A game period 100 s old survives a new launch unchanged.
        started("saveGameTime", 100);
        String game = prefs("data").getString("saveGameTime", "");
        game();
        assertEquals(game, prefs("data").getString("saveGameTime", ""));

        prefs("data").edit().putString("saveGameTime", "").commit();
        // A rest that has run 300 s is over at launch: it is cleared, the player is shown and a
        // new game period starts.
        started("saveXiuXiTime", 300);
        UnityPlayerActivity main = game();
        assertTrue(top(main) instanceof UnityPlayer);
        assertEquals("", prefs("data").getString("saveXiuXiTime", "x"));
        assertNotEquals("", prefs("data").getString("saveGameTime", ""));
    }

    @Test
    public void timerUsesTheChosenAllowances() throws Exception {
        prefs("data").edit().putString("gameIndex", "1").putString("xiuxiIndex", "1").commit();
        started("saveGameTime", 1200);
        final UnityPlayerActivity main = game();
        // Index 1 allows more than 1200 s of play, so the player stays. The sleep makes sure the
        // timer has ticked before await passes on a screen that was already right.
        Thread.sleep(1500);
        await(() -> top(main) instanceof UnityPlayer);

        // 1800 s exceeds index 1's allowance, so a rest begins.
        started("saveGameTime", 1800);
        await(() -> showsXiuXi(main));
        // With xiuxiIndex 1, 300 s into rest still shows 05:0x, so that rest is longer than the
        // default 300 s. The sleep again lets the timer re-read the new start.
        started("saveXiuXiTime", 300);
        Thread.sleep(1500);
        await(() -> text(main, R.id.textView9).matches("05:0\\d"));
    }

    @Test
    public void dragPicksTheLastHookLeftOfTheTouch() {
        UnityPlayerActivity main = game();
        main._ad.ShowZfcmJiaZhang();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = top(main);
        View slider = panel.findViewById(R.id.imageView1);
        View hook3 = panel.findViewById(R.id.imageView13);
        int[] hooks = {R.id.imageView11, R.id.imageView12, R.id.imageView13, R.id.imageView14, R.id.imageView15};
        // The hook that the move is made at, the move's distance right of its centre, the hook picked.
        int[][] moves = {{R.id.imageView13, -26, 1}, {R.id.imageView13, -25, 2}, {R.id.imageView15, 100, 4}, {R.id.imageView11, -40, 0}};

        // Moving to 25 px left of hook 3's centre still picks hook 3, while 26 px falls back to
        // the hook before it. A move far right of the last hook picks the last, and a move left of
        // the first picks the first.
        for (int[] move : moves) {
            touch(main, MotionEvent.ACTION_DOWN, slider, 0);
            touch(main, MotionEvent.ACTION_MOVE, panel.findViewById(move[0]), move[1]);
            int index = move[2];
            assertEquals(panel.findViewById(hooks[index]).getTranslationX(), slider.getTranslationX(), 0);
            // Each pick is stored at once as gameIndex, as a string.
            assertEquals(String.valueOf(index), prefs("data").getString("gameIndex", ""));
        }

        // A drag that starts on a hook rather than on the slider moves nothing. The slider stays
        // on the first hook, at translation 0.
        touch(main, MotionEvent.ACTION_DOWN, hook3, 0);
        touch(main, MotionEvent.ACTION_MOVE, panel.findViewById(R.id.imageView15), 0);
        assertEquals(0, slider.getTranslationX(), 0);
    }
}
