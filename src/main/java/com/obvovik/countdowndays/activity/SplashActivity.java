/*
 * Shows a full-screen splash for three seconds, then opens MainActivity and finishes itself half a
 * second later. While the timer runs, initAppData calls HistoryManager.getTodayHistory and creates
 * the AppConfig singleton. The back key is consumed so it cannot end the splash, and the timer is
 * cancelled on destroy.
 */
package com.obvovik.countdowndays.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.obvovik.countdowndays.AppConfig;
import com.obvovik.countdowndays.MainActivity;
import com.obvovik.countdowndays.R;
import com.obvovik.countdowndays.util.HistoryManager;

public class SplashActivity extends AppCompatActivity {
    /**
     * Kept in a field so onDestroy can cancel the three-second wait.
     */
    private CountDownTimer splashTimer;

    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        // Keeps the splash alive for 500 ms after starting the main screen, then finishes it.
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                SplashActivity.this.finish();
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen flags are set before setContentView, as requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // With the tick interval equal to the total time, only onFinish does any work.
        splashTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                SplashActivity.this.openMainActivity();
            }
        }.start();
        // Runs on the main thread after the timer has started, so this work counts toward the
        // three seconds.
        initAppData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so it does nothing while the splash is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A splash that is gone, recreated say, opens no main screen of its own.
        splashTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the same enter and exit animations whenever the splash is paused, including when
        // the main screen opens.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    private void initAppData(){
        HistoryManager historyManager = HistoryManager.getInstance();
        historyManager.getTodayHistory();
        AppConfig.getInstance();
    }

}
