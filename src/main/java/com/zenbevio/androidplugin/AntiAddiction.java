/*
 * Gives the game one object through which the three parental views are shown, hidden and updated.
 * The views are built with the object but are only bound to an activity in setActivity, which must
 * run before any other method. Each public method returns as soon as its work is posted, so the
 * view changes only when the UI thread runs it.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;

/**
 * Holds the parental-control views of the game's activity. Each call runs its view call through
 * the activity's runOnUiThread, since the parental timer and the game call from their own threads.
 */
public class AntiAddiction {

    /**
     * Null until setActivity, so any show, hide or text call made before then throws
     * NullPointerException.
     */
    private Activity _activity;
    private final ZfcmJiSuanView jiSuanView = new ZfcmJiSuanView();
    private final ZfcmXiuXiView xiuXiView = new ZfcmXiuXiView();
    private final ZfcmJiaZhangView jiaZhangView = new ZfcmJiaZhangView();

    public void setActivity(Activity activity) {
        _activity = activity;
        jiSuanView.setActivity(activity);
        xiuXiView.setActivity(activity);
        // Last: it starts the parental timer, which may call back into this object at once.
        jiaZhangView.setActivity(activity);
    }

    /** The game's way in: the math gate that guards the parental settings. */
    public void ShowZfcmJiSuan() {
        _activity.runOnUiThread(jiSuanView::show);
    }

    public void HideZfcmJiSuan() {
        _activity.runOnUiThread(jiSuanView::hide);
    }

    public void ShowZfcmJiaZhang() {
        _activity.runOnUiThread(jiaZhangView::show);
    }

    public void ShowZfcmXiuXi() {
        _activity.runOnUiThread(xiuXiView::show);
    }

    public void HideZfcmXiuXi() {
        _activity.runOnUiThread(xiuXiView::hide);
    }

    public void TextZfcmXiuXi(String str) {
        // str is captured by the lambda and applied later, on the UI thread.
        _activity.runOnUiThread(() -> xiuXiView.Text_set(str));
    }

    /** Shows the rest time left, read by the parental timer from the stored rest start. */
    public void DaoJiShiZfcmXiuXi() {
        _activity.runOnUiThread(jiaZhangView::daojishi2);
    }
}
