/*
 * Checks that three list adapters bind bean fields into their row views. Each test fills a bean by
 * hand, asks the adapter for a row with a FrameLayout parent and compares each TextView's text
 * with the expected string. The wallet test also hands a used row back in as convertView, checking
 * that a recycled row is bound again. No server is involved.
 */
package com.CymeRen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.CymeRen.Adapter.TransactionHistoryAdapter;
import com.CymeRen.Adapter.WalletTransactionAdapter;
import com.CymeRen.Adapter.WithdrawRequestAdapter;
import com.CymeRen.Beans.TransactionHistoryBean;
import com.CymeRen.Beans.WalletTransactionBean;
import com.CymeRen.Beans.WithdrawRequestBean;

import java.util.Arrays;

import org.junit.Test;

public class RowAdaptersTest extends AppTestBase {

    /**
     * getView needs a parent to inflate rows against; a bare FrameLayout is enough here.
     */
    private final FrameLayout parent = new FrameLayout(app);

    /**
     * Matches ids[i] with texts[i]. texts must have at least as many entries as ids, or the loop
     * throws; extra texts are ignored.
     */
    private static void assertRow(View row, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void transactionHistoryRowShowsAllEightFields() {
        TransactionHistoryBean bean = new TransactionHistoryBean();
        bean.setOperator("Airtel");
        bean.setCutomerNumber("9000000009");
        bean.setBaseAmount("199");
        bean.setTransactionID("TX77");
        bean.setMemberID("CR1001");
        bean.setDate("01/12/2026");
        bean.setAadhar("123412341234");
        bean.setStatus("Success");
        View row = new TransactionHistoryAdapter(app, Arrays.asList(bean)).getView(0, null, parent);
        assertRow(row, new int[]{R.id.operator, R.id.cutomerNumber, R.id.baseAmount, R.id.transactionID, R.id.memberID,
                R.id.dated, R.id.aadhar, R.id.status}, "Airtel", "9000000009", "199", "TX77", "CR1001", "01/12/2026",
                "123412341234", "Success");
    }

    /**
     * Only factor, amount and balance change between entries; the date and narration are fixed.
     */
    private static WalletTransactionBean entry(String factor, double amount, double balance) {
        WalletTransactionBean bean = new WalletTransactionBean();
        bean.setDate("02/12/2026");
        bean.setAmount(amount);
        bean.setFactor(factor);
        bean.setBalance(balance);
        bean.setNarration("Recharge");
        return bean;
    }

    @Test
    public void walletRowsShowDrAsDebitedAndCrAsCredited() {
        WalletTransactionAdapter adapter = new WalletTransactionAdapter(app,
                Arrays.asList(entry("Dr", 50.5, 949.5), entry("cr", 20, 969.5)));
        int[] ids = {R.id.date_walletTransaction, R.id.amount_walletTransaction, R.id.factor_walletTransaction,
                R.id.balance_walletTransaction, R.id.narration_walletTransaction};
        View row = adapter.getView(0, null, parent);
        assertRow(row, ids, "02/12/2026", "50.5", "Debited", "949.5", "Recharge");
        // Passing the first row back as convertView means every field must be overwritten. A field
        // left unbound would keep the Debited row's text.
        assertRow(adapter.getView(1, row, parent), ids, "02/12/2026", "20.0", "Credited", "969.5", "Recharge");
    }

    @Test
    public void withdrawRequestRowShowsItsFields() {
        WithdrawRequestBean bean = new WithdrawRequestBean();
        bean.setTxnid("WR9");
        // The amount is a double, so 1500 is shown as "1500.0".
        bean.setAmount(1500);
        bean.setBank("State Bank of India");
        bean.setAc("00112233");
        bean.setAdate("03/12/2026");
        bean.setStattus("Approved");
        View row = new WithdrawRequestAdapter(app, Arrays.asList(bean)).getView(0, null, parent);
        assertRow(row, new int[]{R.id.txnId_withdrawRequest, R.id.amount_withdrawRequest, R.id.bankName_withdrawRequest,
                R.id.accNum_withdrawRequest, R.id.approveDate_withdrawRequest, R.id.status_withdrawRequest},
                "WR9", "1500.0", "State Bank of India", "00112233", "03/12/2026", "Approved");
    }
}
