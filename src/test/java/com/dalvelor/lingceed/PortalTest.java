package com.dalvelor.lingceed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.utils.rsa.RsaUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Base of the tests: starts the portal stand-in once per JVM on a free loopback port and points
 * HttpApi.HOST at it before the app first uses it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    /**
     * Static initialization runs when the class loads, before any test's Application exists. So
     * the host property is set before the app can read it.
     */
    protected static final PortalServer PORTAL = start();

    /** Runs before the first test's Application, so that HttpApi is loaded with the address. */
    @BeforeClass
    public static void portalIsUp() {
        assertNotNull(PORTAL);
    }

    /**
     * Each test's Application passes crashes on to the handler in place when it was made; every
     * test runs in this one JVM, so that handler is cleared again instead of chaining them all.
     */
    @After
    public void crashHandlerCleared() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static PortalServer start() {
        try {
            // Port 0 lets the system pick a free port. The stubs are read from stubs/portal,
            // relative to the working directory.
            PortalServer portal = new PortalServer(Paths.get("stubs/portal"), 0);
            // This must come before HttpApi is first used. Setting it later would not reach HOST,
            // because HOST takes the address when HttpApi loads.
            System.setProperty("lingceed.host", portal.address());
            return portal;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, while the app's worker threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 15 seconds, with 20 ms between polls, so at most about 750 checks.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The paused main looper runs posted work only when idled. Callbacks the app's workers
            // post to the main thread would otherwise never run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Lets the answers of the requests under way arrive and the main looper run them. */
    protected static void settle() {
        // This takes 50 rounds of 20 ms, about one second, and returns whether or not anything
        // arrived.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs the student in through USER_LOGIN as LoginFragment does and keeps the token. */
    protected static void login(String id, String password) {
        // On a failed login "data" is absent, so the next line fails with a NullPointerException.
        JSONObject data = post(HttpApi.USER_LOGIN, "", encrypted(id, password)).getJSONObject("data");
        LingCeedApplication.getApplication().getmPreferences().setToken(data.getString("token"));
        LingCeedApplication.getApplication().getmPreferences().setUserId(id);
    }

    protected static void login(String id) {
        login(id, "Lingceed1");
    }

    protected static Map<String, String> encrypted(String id, String password) {
        PublicKey key = RsaUtils.keyStrToPublicKey();
        Map<String, String> map = new HashMap<>();
        // getBytes uses the platform charset. The ids and passwords here are ASCII, so the bytes
        // are the same on any platform.
        map.put("id", RsaUtils.encryptDataByPublicKey(id.getBytes(), key));
        map.put("password", RsaUtils.encryptDataByPublicKey(password.getBytes(), key));
        return map;
    }

    /** Posts through the app's HttpClient and waits for the parsed answer. */
    protected static JSONObject post(String url, String token, Map<String, String> params) {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> body = new AtomicReference<>();
        HttpClient.getInstance(LingCeedApplication.getApplication()).post(url, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) {
                body.set(response);
                done.countDown();
            }

            @Override
            public void onError(String status, String message) {
                // An error leaves body null, so JSON.parseObject returns null and the caller fails
                // at its first getString.
                done.countDown();
            }
        });
        try {
            // If no answer comes within 15 seconds, await returns false and the test fails here.
            assertEquals(true, done.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return JSON.parseObject(body.get());
    }

    protected static String token() {
        return LingCeedApplication.getApplication().getmPreferences().getToken();
    }
}
