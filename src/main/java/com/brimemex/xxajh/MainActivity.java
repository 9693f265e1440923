/*
 * Entry activity of the game shell: onCreate creates the VnGTSDK channel SDK and a
 * OneAnalyticsSDK, publishes both in GameContext's static fields and starts the splash screen.
 * Each later lifecycle, key, result and permission callback calls super and then forwards to the
 * channel SDK, so all of them rely on onCreate having assigned channelSDK. onDestroy shuts down
 * voice and the web SDK, sends the user to the home screen and kills the process.
 */
package com.brimemex.xxajh;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import shell.BaseActivity;
import shell.GameContext;
import shell.nebula.task.VersionCheckAndDownload;
import shell.support.SplashManager;
import shell.thirdpart.ChannelSDK;
import shell.thirdpart.PWRDWebActivitySDK;
import shell.thirdpart.tencentaudio.GameVoiceSystem;

public class MainActivity extends BaseActivity {

    
    /**
     * Set once in onCreate and dereferenced by every forwarding callback below.
     */
    private ChannelSDK channelSDK;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The SDK receives the same bundle the activity got, which is null on a first launch.
        channelSDK = new VnGTSDK();
        channelSDK.init(this, savedInstanceState);
        
        // Published before the splash runs; OneAnalyticsSDK.logEventAD reads GameContext.SDK when
        // it needs the user id fallback.
        GameContext.SDK = channelSDK;
        GameContext.ANALYTICS_SDK = new OneAnalyticsSDK();
        
        // The static init configures the analytics platform; it is separate from the instance
        // stored above, which holds no state of its own.
        OneAnalyticsSDK.init(this);

        // 展示闪屏
        SplashManager.run(GameContext.CONTEXT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        channelSDK.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice is paused after the channel SDK here, and resumed after it in onResume.
        channelSDK.onPause(this);
        
        // 语音结束
        GameVoiceSystem.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channelSDK.onResume(this);

        // 语音开始
        GameVoiceSystem.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channelSDK.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        channelSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channelSDK.onDestroy(this);
        
        // 语音关闭
        GameVoiceSystem.unInit();

        PWRDWebActivitySDK.destroy();

        // 立即退出进程
        moveTaskToBack(true);
        // After the task is moved back, a HOME intent is started so the launcher comes forward
        // before the process ends.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        
        // Ends this process outright instead of leaving it cached.
        Process.killProcess(Process.myPid());
        // When GameContext holds a version-check and download task, the process id stored in
        // VersionCheckAndDownload.mPid is killed as well.
        if (GameContext.TASK_VERSION_AND_DOWNLOAD != null) {
            Process.killProcess(VersionCheckAndDownload.mPid);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered to the channel SDK; if it returns true the key is consumed,
        // otherwise default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            boolean ret = channelSDK.onKeyDown(this, keyCode, event);
            if(ret) return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channelSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        channelSDK.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        channelSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        channelSDK.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the default back handling has already happened when the SDK is
        // told.
        super.onBackPressed();
        channelSDK.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        channelSDK.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        channelSDK.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        channelSDK.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the SDK after the activity's own handling.
        channelSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
}
