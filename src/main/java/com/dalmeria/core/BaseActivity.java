/*
 * Runs a splash screen that shows a text notice, waits one second, optionally obtains storage
 * access, then unpacks game data off the UI thread and starts the game. Subclasses supply three
 * hooks: needCheckPermission decides whether anything is asked for, doUnzip does the unpacking on
 * a worker thread, and doStartGame launches the game on the UI thread, after which the activity
 * finishes. Permission answers come back through onRequestPermissionsResult or onActivityResult,
 * and both re-enter checkPermission, so the check repeats until access is held.
 */
package com.dalmeria.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

public abstract class BaseActivity extends Activity
{

    /**
     * Both views are created in onCreate before the delayed check is posted, so unzip can switch
     * them without null checks.
     */
    private TextView mTipTV;
    private LinearLayout mUnzipLayout;

    /**
     * Static entry points used by the posted runnables; they route back into the private instance
     * methods.
     */
    public static void beginPermissionCheck(BaseActivity activity) {
        activity.checkPermission();
    }

    public static void launchGame(BaseActivity activity) {
        activity.startGame();
    }


    // 申请权限   最后调到    unzip      unzip里面会调startGame方法
    private void checkPermission()
    {
        //判断是否需要检查权限
        if (needCheckPermission())
        {
            //判断是否是 Android 11 或者更高版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                //判断是否获得了存储管理权限
                if (!isExternalStorageManager())
                {
                    // On Android 11 and later, all-files access is requested through the settings
                    // screen. The method returns here and resumes from onActivityResult with
                    // request code 1577.
                    requestExternalStorageManager(this);
                    return;
                }
            }
            else
            {
                //判断是否获得了读写权限
                if (!doCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    // Before Android 11, both runtime storage permissions are requested together.
                    // The answer arrives in onRequestPermissionsResult with code 1199, which calls
                    // this method again even after a refusal, so a refusal leads to another
                    // request.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1199);
                    return;
                }
            }
        }

        // Reached only when no check is needed or access is already held.
        unzip();
    }

    public abstract boolean needCheckPermission();

    //判断是否获取了指定权限
    private boolean doCheckPermission(String name)
    {
        // Checks the permission for this process's own pid and uid.
        return checkPermission(name, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    //判断是否获得了存储管理权限
    @TargetApi(Build.VERSION_CODES.R)
    private boolean isExternalStorageManager()
    {
        return Environment.isExternalStorageManager();
    }

    //请求获取存储管理权限
    @TargetApi(Build.VERSION_CODES.R)
    private void requestExternalStorageManager(Activity activity)
    {
        try
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package: URI opens the settings page for this app alone.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 1577);
        } catch (Exception e)
        {
        }
    }

    //启动游戏
    private void startGame() {
        // The subclass launches the game first; finish then closes the splash so it is not
        // returned to.
        doStartGame();
        finish();
    }

    public abstract void doStartGame();

    //解压zip包
    private void unzip()
    {
        // The health notice is swapped for the message and spinner before the worker thread
        // starts.
        mTipTV.setVisibility(View.GONE);
        mUnzipLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The launch is posted back to the UI thread only after doUnzip returns normally.
                doUnzip();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        launchGame(BaseActivity.this);
                    }
                });
            }
        }).start();

    }

    public abstract void doUnzip();



    /**
     * 工具方法：读取Assets文件夹里的文本文件
     */
    public String readStringFile(String fileName) {
        try {
            // available() on the asset stream is taken as the whole file length and the content is
            // read in one call. The bytes are decoded with the platform default charset.
            InputStream ins = getAssets().open(fileName);
            //获取文件的字节数  available 返回下一次不受阻塞地从此输入流中读取的字节数
            int length = ins.available();
            //创建byte数组
            byte[] buffer = new byte[length];
            //放到缓存数组
            ins.read(buffer);
            ins.close();
            //把字节码转成String
            return new String(buffer);
        } catch (Exception e) {
            // Failures are rethrown unchecked, so callers get no null or empty result to test.
            throw new RuntimeException(e);
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 布局
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // Views are built in code; the black root holds the centered notice and the hidden unzip
        // panel.
        setContentView(root);
        // 健康游戏忠告文字
        TextView tip = new TextView(this);
        tip.setText("健康游戏忠告\n\n抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tip.setGravity(Gravity.CENTER);
        tip.setLineSpacing(0, 1.2f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tip.setLayoutParams(params);
        root.addView(tip);
        mTipTV = tip;
        // 解压进度条布局
        mUnzipLayout = new LinearLayout(this);
        mUnzipLayout.setOrientation(LinearLayout.VERTICAL);
        mUnzipLayout.setGravity(Gravity.CENTER);
        // Starts hidden; unzip makes it visible.
        mUnzipLayout.setVisibility(View.GONE);

        TextView unzipTip = new TextView(this);
        unzipTip.setText("正在释放游戏文件，请耐心等待...");
        unzipTip.setTextColor(Color.WHITE);
        unzipTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        unzipTip.setGravity(Gravity.CENTER);
        mUnzipLayout.addView(unzipTip);
        // 解压进度条
        ProgressBar pb = new ProgressBar(this);
        pb.setIndeterminate(true);
        pb.setPadding(0, 20, 0, 20);
        mUnzipLayout.addView(pb);
        RelativeLayout.LayoutParams unzipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unzipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mUnzipLayout.setLayoutParams(unzipParams);
        root.addView(mUnzipLayout);
        // 过一段时间后 继续执行未完成的操作

        // 过1秒后再开始检查权限
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The one-second delay keeps the notice on screen before any permission dialog or
                // unpacking begins.
                beginPermissionCheck(BaseActivity.this);
            }
        }, 1000L);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code sent from checkPermission is handled. The grant results are not read,
        // because checkPermission tests the permission state again.
        if (requestCode == 1199)
        {
            checkPermission();
        }
    }

    @Override
    // 获取请求权限响应
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1577 matches the settings request. Returning from that screen re-runs the check, which
        // either unzips or asks again.
        if (requestCode == 1577)
        {
            checkPermission();
        }
    }
}
