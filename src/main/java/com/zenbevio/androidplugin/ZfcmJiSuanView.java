/*
 * Lays an addition quiz over the given activity: a full-screen background view plus a centered
 * panel with ten digit buttons, a close button, and two text views for the question and the typed
 * answer. show adds both views and calls init to draw a new sum. Each digit tap goes through
 * addNum, which builds the answer left to right and checks it once it has as many digits as the
 * sum. A wrong answer runs redX and a right one runs success; both lock input through __isClick
 * for 350 ms and finish on the UI thread. setActivity must be called first.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ginastar.MyLittleHospitalDoctor.tongshuo.R;
import com.ginastar.MyLittleHospitalDoctor.tongshuo.UnityPlayerActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ZfcmJiSuanView {
    private String TAG = "ZfcmJiSuanView";
    private boolean isTouchable = true;

    /**
     * Guards show and hide, so the views are added at most once and removed only while present.
     */
    private boolean __isShow = false;
    /**
     * Static, so every instance uses the activity last passed to setActivity.
     */
    private static Activity _activity;

    private View view;
    private View splash_bg_view;

    private FrameLayout.LayoutParams __layoutParams ;

    private int __x; //+x
    private int __y; //y =
    private int __z; //=xxxx 结果
    private int __width; //宽度
    private int __height; //高

    /**
     * Cleared while the red X or success delay runs. Every button listener checks it, so taps
     * during those 350 ms are dropped.
     */
    private boolean __isClick = true;

    private TextView text;
    private TextView text2;

    public void setActivity(Activity a){
        _activity = a;
    }

    public void showView(){

        Point screenSize = new Point();
        _activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

         __layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
         __layoutParams.gravity = Gravity.CENTER;


        final FrameLayout.LayoutParams bgParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // The background fills the parent and is clickable, so it takes touches aimed at the
        // screen behind the panel. It is added before the panel so the panel sits on top.
        splash_bg_view = View.inflate(_activity, R.layout.zfcm_bg, null);
        _activity.addContentView(splash_bg_view, bgParam);
        splash_bg_view.setVisibility(View.VISIBLE);
        splash_bg_view.setClickable(true);

        view = View.inflate(_activity, R.layout.zfcm_jisuan, null);
        _activity.addContentView(view, __layoutParams);
        view.setVisibility(View.VISIBLE);
        view.setClickable(true);

        text = view.findViewById(R.id.textView8);
        text2 = view.findViewById(R.id.textView9);

        //关闭事件
        ImageView btn = view.findViewById(R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    hide();
            }
        });


        ImageView btn0 = view.findViewById(R.id.button0);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(0);
            }
        });

        ImageView btn1 = view.findViewById(R.id.button1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(1);
            }
        });

        ImageView btn2 = view.findViewById(R.id.button2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(2);
            }
        });

        ImageView btn3 = view.findViewById(R.id.button3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(3);
            }
        });

        ImageView btn4 = view.findViewById(R.id.button4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(4);
            }
        });

        ImageView btn5 = view.findViewById(R.id.button5);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(5);
            }
        });

        ImageView btn6 = view.findViewById(R.id.button6);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(6);
            }
        });

        ImageView btn7 = view.findViewById(R.id.button7);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(7);
            }
        });

        ImageView btn8 = view.findViewById(R.id.button8);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(8);
            }
        });

        ImageView btn9 = view.findViewById(R.id.button9);
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(__isClick)
                    addNum(9);
            }
        });
    }

    public void show(){
        if(__isShow) return;
        __isShow = true;
        showView();

        init();
    }

    public void hide(){

        if(!__isShow) return;
        __isShow = false;
        // Both views were added to the same content parent, so removing them from view's parent
        // takes off the whole overlay.
        ViewGroup parent = (ViewGroup)view.getParent();
        parent.removeView(view);
        parent.removeView(splash_bg_view);
    }

    /**
     * 生成新的加法题并清空输入
     */
    public void init(){
        Random r = new Random();

        // nextInt(69) gives 0..68, and % 60 folds 60..68 back to 0..8, so __x falls in 10..69.
        __x = r.nextInt(70 - 1) % (60) + 10;
        // The bound 80 - __x is at least 11, and the modulo by one more never changes the value,
        // so __y falls in 10..(89 - __x). For example, __x = 69 gives __y in 10..20. The sum __z
        // is therefore always two digits, from 20 to 89.
        __y = r.nextInt(90 - 10 - __x) % (90 - 10 - __x + 1) + 10;
        __z = __x + __y;


        text.setText(""+__x + "+" + __y + "=");
        // Clearing the answer makes the next addNum treat its digit as the first one.
        text2.setText("");
    }

    public void addNum(int num){

        // The target as text. Its length, always 2 after init, decides when the typed answer is
        // checked.
        String xx = String.valueOf(__z);

        if("".equals(text2.getText().toString()))
        {
            // A leading 0 is rejected at once, because no sum produced by init starts with 0.
            if("0".equals(String.valueOf(num))){
                redX();
            }else{
                text2.setText(String.valueOf(num));
            }
        }
        else{
            String x = text2.getText() + String.valueOf(num);
            Log.i("Zfcm","--" + x + "-----" + xx + "--");
            // Example: for 23+45 the target is "68". Typing 6 shows "6"; typing 8 next makes "68",
            // which matches and calls success, while 7 would make "67" and call redX.
            if(x.length() == xx.length()){
                if(xx.equals(x)){
                    text2.setText(x);
                    success();
                }else{
                    redX();
                }
            }else{
                text2.setText(x);
            }

        }

    }

    public void redX(){

        text2.setTextColor(Color.parseColor("#FF0000"));
        text2.setText("X");
        __isClick = false;
        // The Timer fires on a background thread, so the view updates are posted to text2's UI
        // thread. The task cancels its timer after this one run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                text2.post(new Runnable() {
                    @Override
                    public void run() {
                        text2.setTextColor(Color.parseColor("#FFFFFF"));
                        // A wrong answer replaces the question with a new one instead of letting
                        // the user retry.
                        init();
                        __isClick = true;
                    }
                });

            }
        },350);

    }

    private void success(){
        __isClick = false;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                text2.post(new Runnable() {
                    @Override
                    public void run() {

                        // Hides the overlay, then calls ShowZfcmJiaZhang through the activity's
                        // _ad member. The cast requires that setActivity received a
                        // UnityPlayerActivity.
                        hide();
                        ((UnityPlayerActivity)_activity)._ad.ShowZfcmJiaZhang();
                        // Input is re-enabled even though the views are gone, so a later show
                        // starts with the buttons active.
                        __isClick = true;
                    }
                });

            }
        },350);
    }

}
