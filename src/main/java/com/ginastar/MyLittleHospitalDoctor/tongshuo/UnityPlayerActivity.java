/*
 * On each create it reads the stored consent flag and either builds the player at once or leaves
 * its own content empty and starts the consent screen above it. CreateUnityPlayer is the one path
 * that fills the content and starts the parental controls, and it is public so it can run later on
 * this same activity.
 */
package com.ginastar.MyLittleHospitalDoctor.tongshuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.zenbevio.androidplugin.AntiAddiction;
import com.zenbevio.androidplugin.YinSiActivity;

/**
 * Launcher activity. Until consent is stored it opens YinSiActivity; then it shows the Unity player
 * with the parental controls laid over it.
 */
public class UnityPlayerActivity extends Activity {

    public static UnityPlayerActivity Instance;
    public AntiAddiction _ad;
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the consent check, so Instance points at the newest activity even while its
        // content is still empty.
        Instance = this;

        // YinSiActivity stores "Pass" = "true" in the "onClick" preferences on agree.
        if ("true".equals(getSharedPreferences("onClick", MODE_PRIVATE).getString("Pass", ""))) {
            CreateUnityPlayer();
        } else {
            startActivity(new Intent(this, YinSiActivity.class));
        }
    }

    public void CreateUnityPlayer() {
        mUnityPlayer = new UnityPlayer(this);
        // The player becomes the whole content view, so overlays laid on later sit above it as
        // further children.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // _ad is set before setActivity, since the parental timer that it starts may call it back.
        _ad = new AntiAddiction();
        _ad.setActivity(this);
    }
}
