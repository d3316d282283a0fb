package com.bridelix.lite2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridelix.lite2.app.LoginActivity;
import com.bridelix.lite2.application.MyApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubs.backend.BackendServer;
import stubs.device.DeviceProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend and device stand-ins, starting screens as Android does,
 * waiting for the app's background work, and reading what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "123456";

    protected BackendServer backend;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private HttpServer failing;
    private final CountDownLatch failingAnswers = new CountDownLatch(1);

    @Before
    public void setUpStandIns() {
        backend = BackendServer.start();
        backend.reset();
        DeviceProvider.register();
        // Robolectric's clock starts at 1970: set it to the real date, so dates such as the expiry date count
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()));
    }

    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
        MyApplication.getInstance().getRequestQueue().stop();
        if (failing != null) {
            failingAnswers.countDown();
            failing.stop(0);
        }
    }

    /**
     * Stops the backend and puts in its place a server that answers every request with a server error
     * (HTTP 500), each answer held until the returned latch is counted down.
     */
    protected CountDownLatch serverErrors() throws IOException {
        backend.stop();
        final CountDownLatch answer = failingAnswers;
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 1733), 50);
        failing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        failing.start();
        return answer;
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** Brings a covered screen back to the front, as Android does when the screen above it closes. */
    protected void backTo(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().stop().restart().resume();
                idle();
            }
        }
    }

    /** Closes a screen as Android does when it is finished or re-created, e.g. on rotation. */
    protected void leave(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Starts the screen that the given one asked for last, as Android would; fails when none was asked for. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = waitForNextIntent(from);
        assertTrue("expected " + expected.getSimpleName() + " but was " + intent,
                intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    protected Intent waitForNextIntent(final Activity from) {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(from).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Logs in through the app's own login screen and returns the screen it opens. */
    protected Activity login(String account, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return next(login, com.bridelix.lite2.app.MainTabActivity.class);
    }

    /**
     * Leaves the app (the screen shown goes to the background, as on the home key) and starts it again
     * from its launcher: logged in, it opens a new main screen straight away.
     */
    protected Activity startAgain() {
        controllers.get(controllers.size() - 1).pause().stop();
        return next(start(LoginActivity.class), com.bridelix.lite2.app.MainTabActivity.class);
    }

    /** Logs in as the seeded agent and opens a tab of the main screen (R.id.tab_home … R.id.tab_recommend). */
    protected Activity loginAndOpen(int tabId) {
        Activity main = login(ACCOUNT, PASSWORD);
        click(main, tabId);
        return main;
    }

    /** The dialog shown last (the app's dialogs are platform AlertDialogs). */
    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's network work runs on its own threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitForText(final Activity a, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen(a).contains(text);
            }
        });
    }

    /** The texts of every shown TextView of a screen, joined by '|'. */
    protected static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
