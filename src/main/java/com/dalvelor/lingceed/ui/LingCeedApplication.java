/*
 * Sets up process-wide state when the app starts: a static handle to the application, a
 * preferences helper, a crash hook, and a clock taken from the network. The crash hook appends
 * each uncaught exception's stack trace to a daily file in the cache directory, then passes the
 * exception to the handler that was in place before. getNetworkTime fetches the time on a new
 * thread. A result below 100 schedules a retry through mHandler 30 s later. A good result starts a
 * timer that broadcasts the time once a second and advances it by 1000 each tick.
 */
package com.dalvelor.lingceed.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.utils.FileUtil;
import com.dalvelor.lingceed.utils.PreferencesUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LingCeedApplication extends Application {
    private static LingCeedApplication mApplication;
    private PreferencesUtils mPreferences;
    /**
     * Computed once when the class loads, giving a name such as ERROR_yyyyMMdd.txt. A process that
     * runs past midnight keeps writing to the first day's file.
     */
    private static final String LOG_NAME = getCurrentDateString() + ".txt";

    public boolean showRemind = true;
    /**
     * Holds the value returned by Utils.getWebsiteDatetimes; the timer adds 1000 to it after each
     * broadcast.
     */
    public long networkTime;
    private ScheduledThreadPoolExecutor scheduled;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else, because getApplication and writeErrorLog both read the
        // static field.
        mApplication = this;
        mPreferences = new PreferencesUtils(this);

        // Every uncaught exception in the process is handed to writeErrorLog, then to the default.
        Thread.setDefaultUncaughtExceptionHandler(handler);

        getNetworkTime();
    }
    /**
     * Created during instance construction, so this Handler is bound to the thread that builds the
     * Application. The delayed retry therefore calls getNetworkTime there, and that call starts a
     * fresh thread for the fetch.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == HttpApi.REQUEST_DEFAULT){
                getNetworkTime();
            }
        }
    };


    public static LingCeedApplication getApplication() {
        return mApplication;
    }

    public PreferencesUtils getmPreferences() {
        return mPreferences;
    }

    /**
     * 获取北京网络时间，失败时30秒后重试，成功后每秒广播一次
     */
    public void getNetworkTime() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                networkTime = Utils.getWebsiteDatetimes("获取北京时间");
                // Any value below 100 counts as a failed fetch.
                if (networkTime < 100) {
                    mHandler.sendEmptyMessageDelayed(HttpApi.REQUEST_DEFAULT,30000);
                } else {
                    // Each successful fetch replaces the executor, so that a fetch again (as on
                    // sign-out) doesn't make the clock advance twice a second. The broadcast
                    // starts 1000 ms later and then repeats every 1000 ms.
                    if (scheduled != null) {
                        scheduled.shutdown();
                    }
                    scheduled = new ScheduledThreadPoolExecutor(2);
                    scheduled.scheduleAtFixedRate(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent("com.chinese.ecl.networktime", null);
                            intent.putExtra("networkTime", networkTime);
                            LingCeedApplication.this.sendBroadcast(intent);
                            networkTime += 1000L;
                        }
                    }, 1000L, 1000L, TimeUnit.MILLISECONDS);
                }
            }
        }.start();
    }

    /** The handler that was in place before this one, which ends the process. */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Built during construction, before onCreate installs it. As a result, defaultHandler above
     * has already captured the previous handler rather than this one.
     */
    Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Writes the trace, then passes the exception on to the handler that was in place.
            writeErrorLog(ex);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    };

    /**
     * Turns the stack trace into a String using the platform default charset, then appends that
     * string to LOG_NAME.
     */
    protected void writeErrorLog(Throwable e) {
        String trace = null;
        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            e.printStackTrace(ps);
            byte[] data = baos.toByteArray();
            trace = new String(data);
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally{
            try {
                if (ps != null) {
                    ps.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        File dir = new File(FileUtil.getCacheDir(mApplication));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, LOG_NAME);
        try {
            // The true argument opens the file in append mode, so several crashes on the same day
            // add up in one file instead of overwriting each other.
            FileOutputStream fos = new FileOutputStream(file,true);
            fos.write(trace.getBytes());
            fos.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private static String getCurrentDateString(){
        // The date uses the default locale and the current date when the class loads.
        return "ERROR_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }
}
