/*
 * Robolectric tests of Home on AppTestBase's stub server. The first starts Home from the package
 * launch intent as member 101. It checks that the grid shows six tiles whose names follow the
 * payment_list array in order and whose icons hold a bitmap. The second fires the first four menu
 * items by id and checks that each starts the screen at that index.
 */
package com.CymeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.CymeRen.Activity.Home;
import com.CymeRen.Activity.PurchasePlan;
import com.CymeRen.Activity.QRCodeList;
import com.CymeRen.Activity.QrCodeMPINActivity;
import com.CymeRen.Activity.QrCodeintegrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

    @Test
    public void launcherStartsHomeWithTheSixServiceTiles() {
        login("101");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // The grid is checked inside waitFor, which idles the main looper between checks, so tiles
        // laid out by later looper work still count.
        waitFor("six tiles", () -> grid.getChildCount() == 6);
        String[] names = app.getResources().getStringArray(R.array.payment_list);
        for (int i = 0; i < 6; i++) {
            View tile = grid.getChildAt(i);
            assertEquals(names[i], ((TextView) tile.findViewById(R.id.name)).getText().toString());
            assertNotNull(((BitmapDrawable) ((ImageView) tile.findViewById(R.id.icon)).getDrawable()).getBitmap());
        }
    }

    @Test
    public void menuOpensTheScreensNothingElseOpens() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The fifth item, the scanner, is left out because it opens Home's amount dialog instead
        // of a screen.
        Class<?>[] screens = {PurchasePlan.class, QrCodeintegrationActivity.class, QRCodeList.class, QrCodeMPINActivity.class};
        for (int i = 0; i < screens.length; i++) {
            ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(i, 0);
            started(screens[i]);
        }
    }
}
