package com.CymeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Starts the backend stand-in on fresh test data, waits for the app as a user would, and fails a
 * test whose requests went out on the main thread, which a device refuses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<URI> mainThreadRequests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        StubServer.start("src/test/resources/test-data.json");
        Thread main = Thread.currentThread();
        // every connection asks the selector for its route, on the thread that makes the request
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Thread.currentThread() == main) {
                    mainThreadRequests.add(uri);
                }
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void noRequestOnTheMainThread() {
        assertEquals(List.of(), mainThreadRequests);
    }

    /** Writes the login values the sign-in leaves behind, for the member with that msrno. */
    public static void login(String msrno) {
        for (StubServer.Member m : StubServer.data().members) {
            if (m.msrno.equals(msrno)) {
                RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit()
                        .putString("MyCode", m.mcode).putString("Memberid", m.memberid).putString("Msrno", m.msrno)
                        .putString("MemberTypeID", m.membertypeid).putString("Mobile", m.mobile)
                        .putString("Email", "").putString("firstname", m.name).commit();
            }
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next screen the app starts, once it has started one. */
    protected Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(screen.getName())) {
            fail("started " + next[0].getComponent().getClassName() + " instead of " + screen.getName());
        }
        return next[0];
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first view under root of that type, with exactly that text if text is not null. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
