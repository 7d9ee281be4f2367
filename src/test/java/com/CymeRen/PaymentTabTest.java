/*
 * Drives the payment tab's tiles for stub members and checks what follows each tap: a screen, a
 * snackbar, a toast or a dialog. tap logs a member in, builds a fresh Home, waits for the six
 * tiles and clicks one. started and waitForToast from AppTestBase then wait for the outcome. The
 * last two tests call Tab2's request methods directly from a worker thread, because AppTestBase
 * fails any test whose requests leave from the main thread.
 */
package com.CymeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.CymeRen.Activity.AepsActivities.SearchCustomer;
import com.CymeRen.Activity.AepsKyc;
import com.CymeRen.Activity.DMR;
import com.CymeRen.Activity.EKYCActivity;
import com.CymeRen.Activity.Home;
import com.CymeRen.Activity.NewAeps;
import com.CymeRen.Fragments.Tab2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class PaymentTabTest extends AppTestBase {

    /**
     * Replaced on every tap, so later checks look at the Home built most recently.
     */
    private Home home;

    /** Opens Home as the member and taps tile position. */
    private void tap(String msrno, int position) {
        login(msrno);
        // A new Home is built on each tap, so a second tap in the same test runs as the member
        // just logged in.
        home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        waitFor("tiles", () -> grid.getChildCount() == 6);
        grid.getChildAt(position).performClick();
    }

    @Test
    public void dmrTileOpensDmrWithoutKycCheck() {
        tap("103", 0);
        started(DMR.class);
    }

    @Test
    public void missingOrRejectedKycOpensAepsKycWithTheReason() {
        tap("102", 2);
        assertEquals("", started(AepsKyc.class).getStringExtra("rejection"));
        tap("103", 3);
        assertEquals("PAN image unreadable", started(AepsKyc.class).getStringExtra("rejection"));
    }

    @Test
    public void pendingKycShowsSnackbar() {
        tap("104", 1);
        // The snackbar has no handle here, so it is found by its exact text anywhere under the
        // decor view.
        waitFor("snackbar", () -> find(home.getWindow().getDecorView(), TextView.class,
                "KYC status is pending please contact admin to approve it!") != null);
    }

    @Test
    public void completeKycOpensTheTilesOwnScreen() {
        tap("101", 1);
        started(SearchCustomer.class);
        tap("101", 4);
        started(NewAeps.class);
    }

    @Test
    public void eKycNotDoneOpensEkyc() {
        tap("105", 5);
        started(EKYCActivity.class);
    }

    @Test
    public void onboardingDialogChecksThenSubmits() {
        tap("106", 2);
        // The onboarding dialog appears only after the tab's work is done, so the test waits for
        // it before reading the prefilled fields.
        waitFor("onboarding dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pan = dialog.findViewById(R.id.et_pan);
        assertEquals("Farid Traders", ((EditText) dialog.findViewById(R.id.et_name)).getText().toString());
        assertEquals("400001", ((EditText) dialog.findViewById(R.id.et_pin)).getText().toString());
        assertEquals("ABCDE1234F", pan.getText().toString());

        // Nine characters. The submit is refused with a toast, the dialog stays up and the stub
        // record is still not onboarded.
        pan.setText("ABCDE1234");
        dialog.findViewById(R.id.buttonSubmit).performClick();
        waitForToast("invalid pan number!");
        assertTrue(dialog.isShowing());
        assertFalse(StubServer.data().members.get(5).onboarded);

        // The full ten-character value is accepted. The stub then marks the member onboarded, and
        // a new tap on the same tile goes on to EKYCActivity.
        pan.setText("ABCDE1234F");
        dialog.findViewById(R.id.buttonSubmit).performClick();
        waitForToast("Merchant onboarding submitted");
        assertTrue(StubServer.data().members.get(5).onboarded);
        tap("106", 2);
        started(EKYCActivity.class);
    }

    @Test
    public void replyThatIsNotTheExpectedJsonShowsTheServerDialog() {
        tap("101", 0);
        // The fragment in the container is the Tab2 that Home added in onCreate.
        Tab2 tab = (Tab2) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // a form endpoint answers without the "d" wrapper the page methods give
        new Thread(() -> tab.executePostKycStatus("http://www.callback-host.example/App/AppUpi_paytm_Paymentcallback.aspx", "{}")).start();
        // Passes only once the server dialog's message is on screen. Demo.showDialog posts that
        // dialog to the main looper, which waitFor idles.
        waitFor("server dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                TextView.class, "The server did not answer. Please try again.") != null);
    }

    @Test
    public void pageRequestsThatCannotReachTheServerTakeTheirLoadingDialogDown() {
        tap("101", 0);
        Tab2 tab = (Tab2) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // With the stub stopped, each request fails, so the test checks that every failure path
        // still dismisses its loading dialog.
        StubServer.stop();
        // The three calls run one after another on a worker thread, because AppTestBase fails a
        // test whose requests leave from the main thread.
        new Thread(() -> {
            tab.executePostKycStatus("https://portal.example/Mobileapp/IciciAeps.aspx/getkycstatus", "{}");
            tab.onBoardKycIcici("https://portal.example/Mobileapp/IciciAeps.aspx/txnicicikyc", "{}");
            tab.executePostKycSubmit("https://portal.example/MobileApp/IciciAeps.aspx/submitkyc", "{}");
        }).start();
        // Counts ProgressDialogs that were shown and are no longer showing. Exactly three are
        // expected, one per call.
        waitFor("three loading dialogs shown and gone", () -> ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof ProgressDialog && !dialog.isShowing()).count() == 3);
    }
}
