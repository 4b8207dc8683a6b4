/*
 * Shows nothing itself and opens LauncherActivity from a Timer thread after a 500 ms delay.
 * onDestroy cancels the timer so a pending launch can't fire after the activity is gone. Coming
 * back to this activity through onRestart finishes it and ends the whole process.
 */
package com.valroto.foxapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LauncherLogActivity extends AppCompatActivity {

    private Timer timer;

    protected void scheduleLaunch() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(LauncherLogActivity.this, LauncherActivity.class));
            }
        }, 500);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scheduleLaunch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread and drops the launch if it hasn't run yet.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // onRestart runs when this stopped activity comes back, for example after backing out of
        // LauncherActivity, so the app exits instead of showing this empty screen.
        super.onRestart();
        //关闭当前activity
        finish();
        //杀掉进程
        android.os.Process.killProcess(android.os.Process.myPid());
        //退出虚拟机，返回值为0代表正常退出
        System.exit(0);
    }

}
