/*
 * Runs the QR flows against the stub backend. One test generates a QR for a customer, lists the
 * member's QRs and decodes the image shown, then opens the same record again by its PIN to start
 * AEPS. Other tests check the order of the generate screen's input checks, what an unreachable
 * server leaves on screen, and payment status, sharing and exit on the QR screen. The last tests
 * do scan-to-pay from Home's menu. Screens are chained by building the next activity from the
 * intent that started(...) returns for it, and results are checked in StubServer.data().
 */
package com.CymeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.CymeRen.Activity.Home;
import com.CymeRen.Activity.NewAeps;
import com.CymeRen.Activity.QRCodeList;
import com.CymeRen.Activity.QrCode;
import com.CymeRen.Activity.QrCodeMPINActivity;
import com.CymeRen.Activity.QrCodeScanner;
import com.CymeRen.Activity.QrCodeintegrationActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class QrCodesTest extends AppTestBase {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The bank spinner is ready once it holds three entries. Tests that click pay before this
     * could find no bank to send.
     */
    private QrCodeintegrationActivity openGenerate() {
        login("101");
        QrCodeintegrationActivity screen = Robolectric.buildActivity(QrCodeintegrationActivity.class).setup().get();
        Spinner banks = screen.findViewById(R.id.spinnerBank);
        waitFor("banks", () -> banks.getAdapter() != null && banks.getAdapter().getCount() == 3);
        return screen;
    }

    @Test
    public void generatedQrIsListedShownAndOpenedByItsPin() throws Exception {
        QrCodeintegrationActivity generate = openGenerate();
        AutoCompleteTextView search = generate.findViewById(R.id.autoCompleteTextView);
        // onItemClick reads the suggestion from its parent's adapter, so a plain ListView wrapping
        // the search box's adapter stands in for the drop-down. Position 2 is the suggestion later
        // shown as Punjab National Bank.
        ListView suggestions = new ListView(generate);
        suggestions.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(suggestions, null, 2, 2);
        Spinner iin = generate.findViewById(R.id.spinnerIIN);
        // Choosing a bank by search sets the IIN spinner asynchronously, hence the wait for
        // 607027.
        waitFor("IIN of the bank", () -> "607027".equals(iin.getSelectedItem()));
        // The etxt_amount field holds the customer's name on this screen; an empty one gives the
        // "Input Name" toast in the next test.
        type(generate, R.id.etxt_amount, "Meena");
        type(generate, R.id.etxt_mobile, "9123456780");
        type(generate, R.id.et_aadhar, "123412341234");
        generate.findViewById(R.id.btn_pay).performClick();

        QRCodeList list = Robolectric.buildActivity(QRCodeList.class, started(QRCodeList.class)).setup().get();
        ListView rows = list.findViewById(R.id.memberList);
        waitFor("QR list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // The PIN is drawn at random for each generated QR, so it is read back from the stored
        // record instead of being fixed.
        String pin = StubServer.data().qrs.get(0).get("QRPIN").getAsString();
        assertEquals("Meena", text(row, R.id.et_name));
        assertEquals("Punjab National Bank", text(row, R.id.et_bank_name));
        assertEquals(pin, text(row, R.id.et_qr_mpin));
        row.findViewById(R.id.btn_qr).performClick();

        QrCode shown = Robolectric.buildActivity(QrCode.class, started(QrCode.class)).setup().get();
        // The QR screen's bitmap is decoded with zxing's reader. The text must be
        // aadhaar||mobile||IIN, the layout the app later cuts apart.
        Bitmap image = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.QR_Image)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        assertEquals("123412341234||9123456780||607027", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());

        QrCodeMPINActivity byPin = Robolectric.buildActivity(QrCodeMPINActivity.class).setup().get();
        // An empty MPIN is refused with a toast before any lookup. The real PIN then leads to
        // NewAeps with the three parts of the QR text as extras.
        byPin.findViewById(R.id.btn_pay).performClick();
        waitForToast("Input MPIN");
        type(byPin, R.id.etxt_amount, pin);
        byPin.findViewById(R.id.btn_pay).performClick();
        Intent aeps = started(NewAeps.class);
        assertEquals("123412341234", aeps.getStringExtra("aadhar"));
        assertEquals("9123456780", aeps.getStringExtra("mobile"));
        assertEquals("607027", aeps.getStringExtra("bankIIN"));
    }

    @Test
    public void generateStopsAtTheFirstFailedCheckAndSendsTheChosenBank() {
        QrCodeintegrationActivity generate = openGenerate();
        // The checks run in a fixed order. The name is checked first. With a name and an 11-digit
        // Aadhaar but no bank chosen, the bank check fires before the Aadhaar one. Only after a
        // bank is chosen does the Aadhaar length get reported.
        generate.findViewById(R.id.btn_pay).performClick();
        waitForToast("Input Name");
        type(generate, R.id.etxt_amount, "Meena");
        type(generate, R.id.etxt_mobile, "9123456780");
        type(generate, R.id.et_aadhar, "12341234123");
        generate.findViewById(R.id.btn_pay).performClick();
        waitForToast("Please Select Bank");
        ((Spinner) generate.findViewById(R.id.spinnerBank)).setSelection(1);
        generate.findViewById(R.id.btn_pay).performClick();
        waitForToast("Invalid Aadhaar number");
        // None of the refused attempts stored a QR record.
        assertTrue(StubServer.data().qrs.isEmpty());
        type(generate, R.id.et_aadhar, "123412341234");
        generate.findViewById(R.id.btn_pay).performClick();
        started(QRCodeList.class);
        // Spinner position 1 is sent as State Bank of India, showing that the chosen bank's name
        // reaches the stored record.
        assertEquals("State Bank of India", StubServer.data().qrs.get(0).get("bankname").getAsString());
    }

    @Test
    public void unreachableServerEndsTheLoadingAndLeavesNoBankToSend() {
        // Stopping both listeners makes every request fail. Each screen's progress dialog must
        // still close, and the generate screen ends with no bank loaded, so pay stops at the bank
        // check.
        StubServer.stop();
        login("101");
        Robolectric.buildActivity(QRCodeList.class).setup();
        waitFor("the list to stop loading", () -> !ShadowDialog.getLatestDialog().isShowing());
        QrCodeintegrationActivity generate = Robolectric.buildActivity(QrCodeintegrationActivity.class).setup().get();
        waitFor("the banks to stop loading", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        type(generate, R.id.etxt_amount, "Meena");
        type(generate, R.id.etxt_mobile, "9123456780");
        type(generate, R.id.et_aadhar, "123412341234");
        generate.findViewById(R.id.btn_pay).performClick();
        waitForToast("Please Select Bank");
    }

    @Test
    public void memberWithoutQrsSeesNoRecord() {
        // Member 102 has no QR records, so the list is hidden and the no-record view is shown.
        login("102");
        QRCodeList list = Robolectric.buildActivity(QRCodeList.class).setup().get();
        waitFor("no record", () -> list.findViewById(R.id.no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.memberList).getVisibility());
    }

    /**
     * Starts the QR screen as a generated QR would. A blank 8×8 bitmap is PNG-compressed,
     * Base64-encoded into the "bitmap" extra and sent with the UPI transaction id in "txnID".
     */
    private QrCode showQr(String txnId) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent(app, QrCode.class).putExtra("txnID", txnId)
                .putExtra("bitmap", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        QrCode screen = Robolectric.buildActivity(QrCode.class, intent).setup().get();
        // the button ignores a tap within a second of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    @Test
    public void myQrCodeChecksStatusSharesAndAsksBeforeExit() {
        QrCode unknown = showQr("UPI404");
        // UPI404 is not among the stub's transactions, so the status reply fails with "Transaction
        // not found". That text appears in a snackbar found in the window's views, and the button
        // stays enabled for another try.
        unknown.findViewById(R.id.chk_status).performClick();
        waitFor("snackbar", () -> find(unknown.getWindow().getDecorView(), TextView.class, "Transaction not found") != null);
        assertTrue(unknown.findViewById(R.id.chk_status).isEnabled());

        unknown.findViewById(R.id.share).performClick();
        // Sharing sends the QR image to WhatsApp as an ACTION_SEND stream.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back does not close the screen at once; it asks for confirmation, and the positive
        // button finishes the activity.
        unknown.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("exit", unknown::isFinishing);

        QrCode paid = showQr("UPI1");
        // UPI1 gets "Payment received", which the stub only answers for a SUCCESS transaction. The
        // screen then starts Home, disables the status button and turns it orange.
        paid.findViewById(R.id.chk_status).performClick();
        started(Home.class);
        assertFalse(paid.findViewById(R.id.chk_status).isEnabled());
        assertEquals(app.getColor(R.color.orange), ((ColorDrawable) paid.findViewById(R.id.chk_status).getBackground()).getColor());
        assertNotNull(find(paid.getWindow().getDecorView(), TextView.class, "Payment received"));

        // With this provider taking the MediaStore authority, saving the image yields no Uri, and
        // share then starts no activity.
        Robolectric.setupContentProvider(RefusingGallery.class, MediaStore.AUTHORITY);
        paid.findViewById(R.id.share).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A gallery that keeps no image, as when the storage is full or not allowed. */
    public static class RefusingGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returning null here is what makes the share path give up.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Opens the scanner as Home's menu does, and answers its scan request as the scanner app would. */
    private QrCodeScanner scan(int resultCode, String contents) throws Exception {
        // Robolectric's package manager has no scanner app. Registering an activity with the zxing
        // SCAN filter lets the scanner screen's request resolve.
        ComponentName scannerApp = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scannerApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scannerApp, filter);
        login("101");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(4, 0);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(ask.getWindow().getDecorView(), EditText.class, null).setText("250");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        QrCodeScanner scanner = Robolectric.buildActivity(QrCodeScanner.class, started(QrCodeScanner.class)).setup().get();
        // The scanner screen asks for a scan with a result. The reply is fed back with the given
        // result code and SCAN_RESULT, as the scanner app would send it.
        Intent request = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(request, resultCode, new Intent().putExtra("SCAN_RESULT", contents));
        return scanner;
    }

    /**
     * Checks that the dialog shows the scanned text, then taps OK to go on with the payment.
     */
    private static void pressOk(String info) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(info, ((TextView) dialog.findViewById(R.id.info_qr)).getText().toString());
        dialog.findViewById(R.id.ok_qr).performClick();
    }

    @Test
    public void scanToPayMovesTheAmountToTheScannedMobile() throws Exception {
        // 9000000002 is the mobile of the second member, Bala. The transfer of 250 takes 5000 to
        // 4750 for member 101 and 100 to 350 for Bala.
        QrCodeScanner scanner = scan(Activity.RESULT_OK, "pay:9000000002");
        pressOk("pay:9000000002");
        waitForToast("Transferred 250 to Bala");
        started(Home.class);
        assertTrue(scanner.isFinishing());
        assertEquals(0, new BigDecimal("4750").compareTo(StubServer.data().members.get(0).balance));
        assertEquals(0, new BigDecimal("350").compareTo(StubServer.data().members.get(1).balance));
    }

    @Test
    public void scanOfUnknownNumberIsRefusedAndCancelledScanIsInvalid() throws Exception {
        // No member has this mobile, so the transfer is refused, the scanner still finishes and
        // member 101 keeps 5000.
        QrCodeScanner unknown = scan(Activity.RESULT_OK, "pay:9999999999");
        pressOk("pay:9999999999");
        waitForToast("No member with mobile 9999999999");
        assertTrue(unknown.isFinishing());
        assertEquals(0, new BigDecimal("5000").compareTo(StubServer.data().members.get(0).balance));

        // A cancelled scan gives a not-found toast and a dialog stating the QR code is invalid.
        scan(Activity.RESULT_CANCELED, null);
        waitForToast(app.getString(R.string.result_not_found));
        assertEquals(app.getString(R.string.qr_code_is_invalid),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_qr)).getText().toString());
    }
}
