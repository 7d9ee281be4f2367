package com.CymeRen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.CymeRen.Activity.Home;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The start under Robolectric, the app's host here (not a test; the README's start command runs it):
 * starts the backend stand-in on its shipped data, writes the login values of member -Dmember
 * (default 101), launches Home as the launcher does and writes target/screens/home.png. With
 * -Dmenu="Purchase Plan" (a title of Home's menu) it then opens that screen and writes its PNG too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start(System.getProperty("data", StubServer.DEFAULT_DATA));
        AppTestBase.login(System.getProperty("member", "101"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        settle();
        screenshot(home, "home");
        String menu = System.getProperty("menu");
        if (menu != null) {
            Menu options = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
            for (int i = 0; i < options.size(); i++) {
                if (menu.equalsIgnoreCase(options.getItem(i).getTitle().toString())) {
                    options.performIdentifierAction(options.getItem(i).getItemId(), 0);
                }
            }
            Intent next = shadowOf(home).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity opened = Robolectric.buildActivity(screen, next).setup().get();
            settle();
            screenshot(opened, screen.getSimpleName());
        }
    }

    /** Lets the app's requests come back and their replies reach the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("SCREEN " + out.getAbsolutePath());
    }
}
