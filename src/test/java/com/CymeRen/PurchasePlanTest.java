/*
 * Drives the purchase-plan screen under Robolectric against the stub backend. Each test calls open
 * first, which logs a member in, builds the activity and waits for the member-type spinner to
 * fill. It then picks a type, types a count and taps apply, checking the fee and total shown, the
 * toasts, the wallet balance held in StubServer.data() and the purchase-list dialog. The fields
 * screen, type and count are set by open, so choose and every lookup must come after it.
 */
package com.CymeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CymeRen.Activity.PurchasePlan;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class PurchasePlanTest extends AppTestBase {

    private PurchasePlan screen;
    private Spinner type;
    private EditText count;

    /**
     * Login comes before the build so the activity starts with that member's login values. The
     * wait for three adapter entries (a placeholder at 0, then the two types checked in the first
     * test) keeps the test from touching the spinner before the server's type list has arrived.
     */
    private void open(String msrno) {
        login(msrno);
        screen = Robolectric.buildActivity(PurchasePlan.class).setup().get();
        type = screen.findViewById(R.id.member_type);
        count = screen.findViewById(R.id.no_of_id);
        waitFor("member types", () -> type.getAdapter() != null && type.getAdapter().getCount() == 3);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Selecting a type makes the screen fetch its fee in the background, so the wait for
     * per_id_fees keeps later total and apply checks from racing that reply.
     */
    private void choose(int position, String fee) {
        type.setSelection(position);
        waitFor("fee " + fee, () -> text(R.id.per_id_fees).equals(fee));
    }

    @Test
    public void typesFillTheSpinnerAndTheTotalIsCountTimesFeeCutToAnInt() {
        open("101");
        assertEquals("Member Type", type.getAdapter().getItem(0));
        assertEquals("Distributor", type.getAdapter().getItem(1));
        assertEquals("Retailer", type.getAdapter().getItem(2));
        choose(1, "150.5");
        count.setText("3");
        // The screen's total is cut to an int: 3 × 150.5 = 451.5 is shown as 451.
        assertEquals("451", text(R.id.total_amount));
        count.setText("");
        // Emptying the count empties the total rather than showing 0.
        assertEquals("", text(R.id.total_amount));
    }

    @Test
    public void applyAsksForTypeThenCount() {
        open("101");
        // With the spinner still on its placeholder, apply stops at the type check; once a type is
        // chosen but the count is empty, it stops at the count check. Neither attempt records a
        // purchase.
        screen.findViewById(R.id.apply).performClick();
        waitForToast(screen.getString(R.string.please_select_member_type));
        choose(2, "50");
        screen.findViewById(R.id.apply).performClick();
        waitForToast(screen.getString(R.string.please_fill_number_of_ids));
        assertTrue(StubServer.data().purchases.isEmpty());
    }

    @Test
    public void purchaseIsPaidFromTheWalletAndListed() {
        open("101");
        choose(1, "150.5");
        count.setText("3");
        screen.findViewById(R.id.apply).performClick();
        // The charge in the server's message is exact, 150.5 × 3 = 451.5, unlike the 451 the
        // screen showed.
        waitForToast("Success: 3 Distributor IDs purchased for 451.5");
        // A successful purchase resets the form: the spinner goes back to its placeholder and all
        // three text fields are emptied.
        assertEquals(0, type.getSelectedItemPosition());
        assertEquals("", text(R.id.no_of_id) + text(R.id.per_id_fees) + text(R.id.total_amount));
        // 5000 − 451.5 = 4548.5, taking member 101's starting balance as the 5000 asserted in the
        // QR tests. compareTo is used because BigDecimal.equals would also compare scale.
        assertEquals(0, new BigDecimal("4548.5").compareTo(StubServer.data().members.get(0).balance));

        screen.findViewById(R.id.all_purchase_plan).performClick();
        // The dialog is built only after the purchase list comes back, so the test waits until the
        // latest dialog holds the list view.
        waitFor("purchase list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.planList) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.planList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("CR1001", ((TextView) row.findViewById(R.id.member_id)).getText().toString());
        assertEquals("Distributor", ((TextView) row.findViewById(R.id.for_member)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.number_of_id)).getText().toString());
        assertEquals("451.5", ((TextView) row.findViewById(R.id.price)).getText().toString());
        // The status is empty because the purchase's ActiveStatus is stored as JSON null.
        assertEquals("", ((TextView) row.findViewById(R.id.status)).getText().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void purchaseBeyondTheBalanceIsRefused() {
        // Member 102 holds 100, less than one Distributor ID at 150.5. The purchase is refused,
        // the balance stays the same and nothing is recorded.
        open("102");
        choose(1, "150.5");
        count.setText("1");
        screen.findViewById(R.id.apply).performClick();
        waitForToast("Failed: insufficient wallet balance for 150.5");
        assertEquals(0, new BigDecimal("100").compareTo(StubServer.data().members.get(1).balance));
        assertTrue(StubServer.data().purchases.isEmpty());
    }
}
