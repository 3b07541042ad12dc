package com.obbelix.p2pyichang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.controller.TimerController;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;
import stub.backend.State;

/**
 * What the job tests share: one backend stand-in per JVM with the app pointed at it (HttpRequestUtils
 * reads the address once), waits on the main looper, and the host's part of starting screens.
 */
public abstract class AppTestBase {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("p2p.api", backend.apiUrl());
            System.setProperty("p2p.ezviz", backend.cameraTokenUrl());
        }
    }

    @Before
    public void resetBackend() {
        backend.reset();
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static fields; a new process
     * would start without them: the preferences that SharedUtils holds from an earlier test, the SMS
     * countdown and the logged-in-elsewhere flag.
     */
    @Before
    public void freshProcess() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).create(); // SharedUtils starts from the current activity
        setStatic(SharedUtils.class, "share", RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.sp.android", Context.MODE_PRIVATE));
        setStatic(TimerController.class, "instance", null);
        setStatic(StatusCheckLoginUtils.class, "isShowUnLoginDialog", false);
    }

    /**
     * A screen's request can still be under way when a test ends; its answer is let in here, before
     * the next test resets the backend and the preferences under it.
     */
    @After
    public void settle() {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().equals("com.squareup.okhttp.Call$AsyncCall")) {
                            return false;
                        }
                    }
                }
                return shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Logs in through the app's own login screen, as a user does. */
    public static void logIn(String phone, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_loginBtn).performClick();
        waitFor(finishing(login));
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the condition holds (network answers arrive through it). */
    public static void waitFor(Condition condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The list's adapter holds this many rows, its header and footer views aside. */
    public static Condition rows(final ListView list, final int count) {
        return new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        };
    }

    public static void waitToast(final String text) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static State.User user(String phone) {
        synchronized (backend.state()) {
            return backend.state().userByMobile(phone);
        }
    }

    public static Condition finishing(final Activity activity) {
        return new Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        };
    }

    /** Waits for the next activity the app starts (not started here). */
    public static Intent started() {
        final Intent[] intent = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return intent[0];
    }

    /** Waits for the next activity the app starts and starts it as Android would. */
    public static <T extends Activity> T next(final Class<T> type) {
        Intent intent = started();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts a user sees, top to bottom. */
    public static String shownText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
