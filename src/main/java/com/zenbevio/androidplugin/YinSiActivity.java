/*
 * Shows the privacy consent screen laid out in yinsi.xml and keeps the user on it until they
 * answer. Accepting records the consent in shared preferences, asks the running
 * UnityPlayerActivity instance to create its player, and closes this screen. Declining finishes
 * that activity and ends the process. Two text views open YinSiZhengCeActivity with a document
 * address, and the isTouchable flag stops either one from opening a second page within 1.5
 * seconds.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ginastar.MyLittleHospitalDoctor.tongshuo.R;
import com.ginastar.MyLittleHospitalDoctor.tongshuo.UnityPlayerActivity;

import java.util.Timer;
import java.util.TimerTask;

public class YinSiActivity extends Activity {

    private String TAG = "YinSiActivity";
    /**
     * Both document links share this flag. A tap clears it and a Timer thread sets it back 1500 ms
     * later, so a quick second tap on either link is ignored.
     */
    private boolean isTouchable = true;//判断当前activity内是否有element被点击.进行防误触

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yinsi); // 设置界面为 /res/layout/yinsi.xml 中描述的UI定义

        //按钮事件
        ImageView btn = findViewById(R.id.button2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored as the string "true" under key Pass in the private "onClick"
                // preferences file, so any reader must use the same file name and key.
                SharedPreferences preferences = getSharedPreferences("onClick", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Pass", "true");
                editor.apply();
                Log.i(TAG, "Pass == true");

                // UnityPlayerActivity.Instance must already be set here. The player is created
                // before this activity finishes.
                UnityPlayerActivity.Instance.CreateUnityPlayer();

                finish();
            }
        });

        ImageView btnNo = findViewById(R.id.button);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UnityPlayerActivity unityPlayerActivity = UnityPlayerActivity.Instance;
                // Runs on the Unity activity's UI thread, so that activity is finished there
                // before System.exit(0) ends the whole process.
                unityPlayerActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        unityPlayerActivity.finish();
                        onDestroy();
                        System.exit(0);
                    }
                });
            }
        });

        final Activity activity = this;
        TextView detailButton = findViewById(R.id.textView4);

        detailButton.setClickable(true);

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("isTouchable", "3");
                if (!isTouchable)
                    return;
                Log.i("isTouchable", "4");
                isTouchable = false;
                // Each accepted tap gets a new Timer. The task cancels its own timer, so the
                // thread ends after the single 1500 ms run.
                Timer timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Log.i("isTouchable", "5");
                        isTouchable = true;
                    }
                }, 1500);

                String detailUrl = "http://www.appdocs.example/port/api/protocal?p_type=1";
                Log.i("打开新页", "detailBtn Click");
                // Starts YinSiZhengCeActivity from this activity with the first document address
                // above.
                YinSiZhengCeActivity.ShowActivity(activity, detailUrl);
            }
        });

        TextView detailButton2 = findViewById(R.id.textView5);

        detailButton2.setClickable(true);

        detailButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("isTouchable", "1");
                if (!isTouchable)
                    return;
                Log.i("isTouchable", "2");
                // Same guard as the first link on the same isTouchable flag, so a tap on either
                // link also blocks the other.
                isTouchable = false;
                Timer timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Log.i("isTouchable", "0");
                        isTouchable = true;
                    }
                }, 1500);

                String detailUrl2 = "http://www.appdocs.example/port/api/protocal?p_type=2";
                Log.i("打开新页", "detailbtn2 Click");
                YinSiZhengCeActivity.ShowActivity(activity, detailUrl2);
            }
        });

        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        RelativeLayout layout = findViewById(R.id.layoutRoot);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super skips the default Back handling, so the user has to
        // pick one of the two buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
