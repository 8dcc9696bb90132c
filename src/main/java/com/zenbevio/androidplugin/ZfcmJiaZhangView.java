/*
 * Runs a parental play-time limit that alternates a game period and a rest period, and offers a
 * settings panel for their lengths. setActivity must be called first: it loads the chosen indexes,
 * starts or resumes a period from stored millisecond timestamps, and schedules a task that runs
 * once per second. Each tick ends an expired period, starts the other one, and switches views
 * through the host activity's _ad object. show() adds the panel, where dragging either slider
 * snaps it to one of five hooks and saves the index, and a confirm button starts a fresh game
 * period. All state lives as strings in the "data" shared preferences, with an empty string
 * meaning unset.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ginastar.MyLittleHospitalDoctor.tongshuo.R;
import com.ginastar.MyLittleHospitalDoctor.tongshuo.UnityPlayerActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the parental timer. The game period and the rest period each store a start timestamp in
 * preferences, and at most one of them should be non-empty at a time. Times are in seconds, chosen
 * by the indexes into gameTimes and xiuxiTimes.
 */
public class ZfcmJiaZhangView {
    /**
     * Static, so every instance shares the last activity passed to setActivity; every preference
     * read and view call goes through it, so none of them work before that call.
     */
    private static android.app.Activity _activity;
    private View  view;
    private int __x,__y,__z;
    private int  __width,  __height;
    private FrameLayout.LayoutParams __layoutParams;
    private String TAG = "ZfcmJiaZhangView";
    private boolean isTouchable = true;

    //拖动对象  0:无  1:game  2:xiuxi
    public int dragTarget;
    private ProgressBar _xiuxiPar, _gamePar;
    private ImageView _xiuxi, _game;
    //勾子
    private ImageView [] _xiuxis, _games;

    public int _xiuxiIndex, _gameIndex;

    /**
     * Each array has five entries, one per hook, read with _gameIndex or _xiuxiIndex; Pars gives
     * the progress-bar value for the same index, so index 2 means 2400 s of play, 900 s of rest
     * and a bar at 50.
     */
    public int[]   gameTimes = {1200, 1800, 2400, 3000,3600};
    public int[]   xiuxiTimes = {300, 600, 900, 1200, 1800};
    public int[]   Pars = {5, 30, 50, 70, 100};

    private   View splash_bg_view;


    public void setActivity(android.app.Activity activity) {
        _activity = activity;

        init_time();
        Timer timer = new Timer();//实例化Timer类

        // The task runs on the Timer's own thread, once at once and then every 1000 ms; each call
        // to setActivity schedules one more such task.
        timer.schedule(new TimerTask() {

            public void run() {

                // time_get returns 0 for an unset key, so when neither period is running both
                // values are 0; the first two branches then cannot fire, since every limit is at
                // least 300 s, and the third shows the full rest time.
                int xiuxiElapsed = time_get("saveXiuXiTime");
                int gameElapsed = time_get("saveGameTime");


                // Rest has run its full length: clear it, hide the rest view and start a new game
                // period. Requiring an empty game key keeps this branch from firing during play.
                if ("".equals(save_get("saveGameTime")) && xiuxiElapsed >=  xiuxiTimes[_xiuxiIndex]) {

                    time_clear("saveXiuXiTime");

                    ((UnityPlayerActivity) _activity)._ad.HideZfcmXiuXi();
                    addGameDate();

                } else if ("".equals(save_get("saveXiuXiTime")) && gameElapsed >= gameTimes[_gameIndex]) {
                        time_clear("saveGameTime");

                    ((UnityPlayerActivity) _activity)._ad.HideZfcmJiSuan();
                    ((UnityPlayerActivity) _activity)._ad.ShowZfcmXiuXi();
                        addXiuXiDate();
                } else if ("".equals(save_get("saveGameTime")) && xiuxiElapsed < xiuxiTimes[_xiuxiIndex]) {
                    daojishi(xiuxiElapsed);
                }
            }

        }, 0, 1000);//一秒钟执行一次
    }


    /**
     * The full-screen background is clickable so touches stop there, and the centred panel is
     * added after it so it sits on top; both go through addContentView above the activity's
     * existing content.
     */
    public void showView() {
        Point size = new Point();
        _activity.getWindowManager().getDefaultDisplay().getSize(size);
        __layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);


        __layoutParams.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams bgParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        splash_bg_view = View.inflate(_activity, R.layout.zfcm_bg, null);
        _activity.addContentView(splash_bg_view, bgParam);
        splash_bg_view.setVisibility(View.VISIBLE);
        splash_bg_view.setClickable(true);

        view = View.inflate(_activity, R.layout.zfcm_jiazhang, null);
        _activity.addContentView(view, __layoutParams);
        view.setVisibility(View.VISIBLE);
        view.setClickable(true);

        //progress
        _xiuxiPar = view.findViewById(R.id.progressBar2);
        _gamePar = view.findViewById(R.id.progressBar1);

        //image
        _xiuxi = view.findViewById(R.id.imageView0);
        _game = view.findViewById(R.id.imageView1);
        //勾
        _xiuxis = new ImageView[5];
        _xiuxis[0] = view.findViewById(R.id.imageView21);
        _xiuxis[1] = view.findViewById(R.id.imageView22);
        _xiuxis[2] = view.findViewById(R.id.imageView23);
        _xiuxis[3] = view.findViewById(R.id.imageView24);
        _xiuxis[4] = view.findViewById(R.id.imageView25);

        _games = new ImageView[5];

        _games[0] = view.findViewById(R.id.imageView11);
        _games[1] = view.findViewById(R.id.imageView12);
        _games[2] = view.findViewById(R.id.imageView13);
        _games[3] = view.findViewById(R.id.imageView14);
        _games[4] = view.findViewById(R.id.imageView15);

        //设置

        ImageView settingBu = view.findViewById(R.id.button);
        // Either button confirms: success() starts a new game period with the saved indexes, and
        // then the panel is removed.
        settingBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                success();
                hide();
            }
        });
        ImageView settingBu2 = view.findViewById(R.id.button1);

        settingBu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                success();
                hide();
            }
        });

        // The listener is on the whole panel, not on the sliders, and returns true for every event
        // so that MOVE events keep arriving after DOWN.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //判断按下的是哪个滑块
                        dragTarget = 0;
                        // Both hit tests run, so a touch on both sliders selects the rest slider,
                        // which is checked last. A DOWN outside both leaves dragTarget at 0 and
                        // MOVE then does nothing.
                        if (TouchClickRange(_game, event)) {
                            dragTarget = 1;
                            Log.i("Zfcm", "点击_game");
                        }
                        if (TouchClickRange(_xiuxi, event)) {
                            dragTarget = 2;
                            Log.i("Zfcm", "点击_xiuxi");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragTarget > 0) {
                            Touch_Move(event);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void show() {
        // Keeps a second call from adding the views again; hide() resets the flag.
        if (__isShow) {
            return;
        }
        __isShow = true;


        showView();
        init();
    }

    private boolean __isShow = false;

    private void hide() {
        if (!__isShow) {
            return;
        }
        __isShow = false;

        // Both views are removed from the panel's parent; in the button handlers success() runs
        // before this, while the panel is still attached.
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.removeView(splash_bg_view);
    }


    /**
     * Formats the rest time left as mm:ss from num elapsed seconds: minutes are (limit - num) / 60
     * and seconds are the remainder. With a 600 s limit and num 125, 475 s remain, giving 7 and
     * 55, so "07:55" is sent to the rest view.
     */
    public void daojishi(int num){

        String str;

        str = ""+ (xiuxiTimes[_xiuxiIndex]-num)/60;
        String num2 =""+(xiuxiTimes[_xiuxiIndex]- num-((xiuxiTimes[_xiuxiIndex]-num)/60 *60));
        Log.i("Zfcm", str+"时间num"+num2);

        // Values under 10 get a leading zero so both parts have two digits.
        if (Integer.parseInt(str)<10){
            str = "0"+ (xiuxiTimes[_xiuxiIndex]-num)/60;
        }else if(Integer.parseInt(str)<1){
            str = "00";
        }

        if (Integer.parseInt(num2)<10){
            num2 = "0"+(xiuxiTimes[_xiuxiIndex]- num-((xiuxiTimes[_xiuxiIndex]-num)/60 *60));
        }else if(Integer.parseInt(num2)<1){
            num2 = "00";
        }
        Log.i("Zfcm", str+"时间str"+num2);
        ((UnityPlayerActivity) _activity)._ad.TextZfcmXiuXi(str+":"+num2);

    }
    /**
     * Same formatting as daojishi, but reads the elapsed rest seconds from the stored start time
     * itself.
     */
    public void daojishi2(){
        int num = time_get("saveXiuXiTime");

        String str;

        str = ""+ (xiuxiTimes[_xiuxiIndex]-num)/60;
        String num2 =""+(xiuxiTimes[_xiuxiIndex]- num-((xiuxiTimes[_xiuxiIndex]-num)/60 *60));
        Log.i("Zfcm", str+"时间num"+num2);

        if (Integer.parseInt(str)<10){
            str = "0"+ (xiuxiTimes[_xiuxiIndex]-num)/60;
        }else if(Integer.parseInt(str)<1){
            str = "00";
        }

        if (Integer.parseInt(num2)<10){
            num2 = "0"+(xiuxiTimes[_xiuxiIndex]- num-((xiuxiTimes[_xiuxiIndex]-num)/60 *60));
        }else if(Integer.parseInt(num2)<1){
            num2 = "00";
        }
        Log.i("Zfcm", str+"时间str"+num2);
        ((UnityPlayerActivity) _activity)._ad.TextZfcmXiuXi(str+":"+num2);

    }


    public void init() {

        // A stored index is restored and the slider moved to it. dragTarget is set first because
        // change_pos picks the slider from it.
        if ("".equals(save_get("xiuxiIndex"))){
            save_set("xiuxiIndex", String.valueOf(_xiuxiIndex));
        }else{

            _xiuxiIndex = Integer.parseInt(save_get("xiuxiIndex"));
            dragTarget = 2;
            change_pos(_xiuxis[_xiuxiIndex], _xiuxiIndex);
        }

        if ("".equals(save_get("gameIndex"))){
            save_set("gameIndex", String.valueOf(_gameIndex));
        }else{
            _gameIndex = Integer.parseInt(save_get("gameIndex"));
            dragTarget = 1;
            change_pos(_games[_gameIndex], _gameIndex);

        }
        // Both start times are cleared while the panel is open, so neither period can expire on a
        // tick until success() stores a new game start.
        time_clear("saveXiuXiTime");
        time_clear("saveGameTime");
    }

    /**
     * Loads both indexes, defaulting to 0, then picks the phase from the stored start times. With
     * none stored, play starts; an unfinished rest shows the rest view again; a finished rest is
     * cleared and play starts. If a game start is stored, no branch matches and the tick task
     * carries on from it.
     */
    void init_time(){
        if ("".equals(save_get("xiuxiIndex"))){
            _xiuxiIndex = 0;
        }else{
            _xiuxiIndex =Integer.parseInt(save_get("xiuxiIndex"));
        }

        if ("".equals(save_get("gameIndex"))){
            _gameIndex = 0;
        }else{
            _gameIndex = Integer.parseInt(save_get("gameIndex"));
        }
//事件初始化
        if ("".equals(save_get("saveXiuXiTime")) && "".equals(save_get("saveGameTime"))) {
//            游戏时间记录
            addGameDate();
        } else if ("".equals(save_get("saveGameTime")) && time_get("saveXiuXiTime") < xiuxiTimes[_xiuxiIndex]) {

            ((UnityPlayerActivity) _activity)._ad.ShowZfcmXiuXi();
        } else if ("".equals(save_get("saveGameTime")) && time_get("saveXiuXiTime") >= xiuxiTimes[_xiuxiIndex]) {
            time_clear("saveXiuXiTime");
            addGameDate();
        }
    }

    private void addXiuXiDate() {

        time_set("saveXiuXiTime");
    }

    private void addGameDate() {

        time_set("saveGameTime");
    }

    /**
     * addGameDate runs first, so init_time finds a game start stored and only reloads the indexes.
     */
    private void success() {
        //重新计算
        addGameDate();
        init_time();
    }


    /*触点范围判定方法，view为判定view，event为点击属性，event属性可以直接获得x和y坐标*/
    public boolean TouchClickRange(ImageView view, MotionEvent event) {
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        //图片中点位置=左上角开始+图片宽或高（要除以2）
        int locationX = location[0];
        int locationY = location[1];
        //图片宽度的一半作为半径
        int radius = (view.getRight() - view.getLeft()) / 2;


        // The centre is the view's top-left corner plus the radius on both axes. For a 60 px wide
        // view at (100, 200) the centre is (130, 230); a touch at (150, 240) is about 22 px away,
        // inside the radius of 30.
        int distanceX =  Math.abs ( (locationX + radius)- eventX);
        int distanceY =  Math.abs ( (locationY + radius )- eventY);
        //勾股定理计算两点间距离，大于半径时不在范围内
        int z = (int) Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
        if (z > radius) {
            return false;
        }
        return true;
    }

    /**
     * Snaps to the last hook whose x minus 10 px is left of the touch, or to hook 0 if there is
     * none. With hooks at x 0, 100, 200, 300 and 400, a touch at x 195 passes for i 0 to 2, so
     * hook 2 is chosen. event.getX() is measured in the panel that owns the listener.
     */
    public void Touch_Move(MotionEvent event) {
        int moveX = (int) event.getX();
        int ind = 0;
        if(dragTarget ==1){
//        取最后一个位于触点左侧的勾子位置
            for (int i = 0; i < _games.length; i++) {
                if (moveX > (int) _games[i].getX()-10) {
                    ind = i;
                }
            }
            change_pos(_games[ind], ind);
            Log.i("Zfcm", "游戏点" + ind);
        }else if (dragTarget ==2){
            for (int i = 0; i < _xiuxis.length; i++) {
                if (moveX > (int) _xiuxis[i].getX()-10) {
                    ind = i;
                }
            }
            change_pos(_xiuxis[ind], ind);
            Log.i("Zfcm", "休息点" + ind);

        }


    }

    /**
     * dragTarget decides which slider moves, and with 0 nothing changes. The slider copies the
     * hook's translationX, the index is saved at once, so every move event writes preferences, and
     * the bar shows the Pars value for that index.
     */
    public void change_pos(ImageView hook, int ind) {
        if (dragTarget == 1) {
            _gameIndex =  ind;
            save_set("gameIndex", String.valueOf(ind));
            _game.setTranslationX(hook.getTranslationX());

            _gamePar.setProgress(Pars[_gameIndex]);
        } else if (dragTarget == 2) {
            _xiuxiIndex =  ind;
            save_set("xiuxiIndex", String.valueOf(ind));
            _xiuxi.setTranslationX(hook.getTranslationX());
            _xiuxiPar.setProgress(Pars[_xiuxiIndex]);
        }

    }

    //数据存储
    void save_set(String key, String value) {
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // an immediate save_get sees the new value.
        SharedPreferences sp = _activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    String save_get(String key) {
        SharedPreferences sp = _activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    void time_set(String key) {
        long time = System.currentTimeMillis();
        save_set(key, String.valueOf(time));

        Log.i("Zfcm", key + "时间" + time);
    }

    //    获取已过去的秒数
    int time_get(String key) {
        long now = System.currentTimeMillis();
        // An unset key counts as starting now, so it yields 0. Stored values are milliseconds and
        // integer division by 1000 already floors, so a start 65400 ms ago gives 65.
        long start = "".equals(save_get(key)) ? now : Long.parseLong(save_get(key));
        long elapsed = (now - start) / 1000;
        int num = (int) Math.floor(elapsed);
        Log.i("Zfcm", key + "时间已过" + num);
        return num;
    }

    /**
     * Stores an empty string rather than removing the key, and every check here treats that as not
     * running.
     */
    void time_clear(String key) {
        save_set(key, "");
    }


}
