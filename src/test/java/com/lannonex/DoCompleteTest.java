/*
 * Robolectric tests of completing job JW-109. Each test reaches the job on the job-work list's
 * second page, picks a payment type, signs and submits. Cash and cheque completions finish the
 * screen and set the job's status to 2, with the payment stored in the server data. A cheque needs
 * a bank, a date and a number, and each is refused in turn while missing. A debit keeps the screen
 * open and opens the payment screen for the same list position.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lannonex.activity.JobWorkCompletedActivity;
import com.lannonex.activity.JobWorkList;
import com.lannonex.activity.JobworkDocomplete;
import com.lannonex.activity.PaymentActivity;
import com.lannonex.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Do complete of job 109 (form submitted: P02 x1, net 599) with Cash, Cheque or Debit and a signature. */
public class DoCompleteTest extends StandInCase {

    /**
     * Positions in the payment-type spinner; position 0 leaves the type unpicked, which is refused
     * on submit.
     */
    static final int CASH = 1, CHEQUE = 2, DEBIT = 3;

    /** Home, "Job Work", scroll to the second page and tap "Do complete" on JW-109. */
    private JobworkDocomplete doComplete109() {
        ListView list = rows(fromHome("Job Work", JobWorkList.class), R.id.jobWorkListView, 5);
        list.setSelection(4);
        // Selecting row index 4 loads the second page, which takes the list from five rows to
        // nine.
        waitFor(() -> list.getAdapter().getCount() == 9);
        View row = row(list, 8);
        assertEquals("JW-109", text(row, R.id.job_no));
        row.findViewById(R.id.view).performClick();
        JobworkDocomplete screen = next(JobworkDocomplete.class);
        // The form's amounts arrive after it opens; a total of 599 means the job has loaded.
        waitFor(() -> text(screen, R.id.txtTotal).equals("599"));
        return screen;
    }

    private void pay(JobworkDocomplete screen, int type) {
        ((Spinner) screen.findViewById(R.id.spinner_payment_type)).setSelection(type);
        // Lets the spinner's selection listener show or hide the cheque fields before the caller
        // checks them.
        idle();
    }

    /** The customer draws a stroke across the pad. */
    private void sign(JobworkDocomplete screen) {
        SignaturePad pad = (SignaturePad) screen.findViewById(R.id.signature_pad);
        sign(pad);
        // A non-empty pad confirms the stroke was recorded, so a submit carries a drawn signature.
        assertFalse(pad.isEmpty());
    }

    private void submit(JobworkDocomplete screen) {
        screen.findViewById(R.id.saveSignature).performClick();
    }

    /** The image the stand-in now serves as the job's signature has dark ink on it. */
    private boolean signedImageHasInk(String url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            // Copies the whole response, writing only the n bytes each read filled.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        Bitmap image = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The low byte of an ARGB pixel is its blue channel. A value below 80 of 255
                // counts as dark ink, and the first such pixel ends the scan.
                if ((image.getPixel(x, y) & 0xff) < 80) return true;
            }
        }
        return false;
    }

    @Test
    public void completesWithCashAndTheCustomersSignature() throws Exception {
        JobworkDocomplete screen = doComplete109();
        assertEquals("MEMO-109", text(screen, R.id.TextJobMemoNo));
        assertEquals("300", text(screen, R.id.txtServiceCharge));
        assertEquals("-50", text(screen, R.id.txtDiscount));
        // The amount field shows the net followed by a currency sign in brackets.
        assertEquals("599(\u20B9)", text(screen, R.id.TextAmount));
        View part = rows(screen, R.id.docompleteListView, 1).getChildAt(0);
        assertEquals("P02", text(part, R.id.partid));
        assertEquals("Chargeable", text(part, R.id.Charge));
        assertEquals("295", text(part, R.id.Total));

        pay(screen, CASH);
        assertEquals(View.GONE, screen.findViewById(R.id.chequeLayout).getVisibility());
        ((EditText) screen.findViewById(R.id.editTextRemark)).setText("Paid in full");
        sign(screen);
        // Scrolls to the bottom so the screenshot shows the end of the form.
        screen.findViewById(R.id.scrollView).scrollTo(0, 100000);
        screenshot(screen, "do_complete");
        submit(screen);
        // The screen finishing marks the submit as done; the job is read only after that.
        waitFor(screen::isFinishing);

        JSONObject job = job("109");
        assertEquals(2, job.getInt("status"));
        assertEquals("Cash", job.getJSONObject("payment").getString("payment_type"));
        assertEquals("Paid in full", job.getJSONObject("payment").getString("remark"));
        // The stored signature URL is fetched and must hold dark pixels, which shows the drawn
        // stroke reached the server.
        assertTrue(signedImageHasInk(job.getString("customer_sign")));
        assertTrue(Constants.completeListFlag);
        JobWorkCompletedActivity completed = next(JobWorkCompletedActivity.class);
        // The completed screen gets the tapped list position, 8, as its pos extra.
        assertEquals(8, completed.getIntent().getIntExtra("pos", -1));
    }

    @Test
    public void paymentTypeAndChequeBankDateAndNumberAreRequired() throws Exception {
        JobworkDocomplete screen = doComplete109();
        sign(screen);
        submit(screen);
        // Without a payment type nothing is sent. The cheque checks then run in order: bank, date,
        // cheque number.
        assertEquals("Please select payment type.", ShadowToast.getTextOfLatestToast());

        pay(screen, CHEQUE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chequeLayout).getVisibility());
        Spinner banks = (Spinner) screen.findViewById(R.id.spinner_bank_name);
        // The bank list loads after Cheque is picked, and all four entries must be in before one
        // is chosen.
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 4);
        submit(screen);
        assertEquals("Bank Name cannot be blank.", ShadowToast.getTextOfLatestToast());

        banks.setSelection(2);
        assertEquals("HDFC Bank", banks.getSelectedItem());
        submit(screen);
        assertEquals("Date cannot be blank.", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.selectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 4, 9);
        // Presses the dialog's OK button. Zero-based month 4 is May, so 9 May shows as 9-5-2026.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("9-5-2026", text(screen, R.id.TextDate));
        submit(screen);
        assertEquals("Cheque Number cannot be blank.", ShadowToast.getTextOfLatestToast());
        idle();
        // Status is still 1, which shows none of the refused submits reached the server.
        assertEquals(1, job("109").getInt("status"));

        ((EditText) screen.findViewById(R.id.editTextChequeNumber)).setText("654321");
        submit(screen);
        waitFor(screen::isFinishing);
        JSONObject pay = job("109").getJSONObject("payment");
        // Bank position 2 is sent as bank id 2, together with the picked date and the cheque
        // number.
        assertEquals("Cheque 2 9-5-2026 654321", pay.getString("payment_type") + " " + pay.getInt("bank_id") + " "
                + pay.getString("cheque_date") + " " + pay.getString("cheque_number"));
        next(JobWorkCompletedActivity.class);
    }

    @Test
    public void chequeSubmittedBeforeTheBanksArriveAsksForABank() throws Exception {
        JobworkDocomplete screen = doComplete109();
        sign(screen);
        synchronized (server) { // the stand-in answers the bank list only after the tap
            pay(screen, CHEQUE);
            submit(screen);
        }
        // Holding the lock keeps the bank list from arriving between choosing Cheque and
        // submitting, so the bank spinner is still empty at the submit.
        assertEquals("Bank Name cannot be blank.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debitLeavesThePaymentOutstandingAndOpensPayment() throws Exception {
        JobworkDocomplete screen = doComplete109();
        pay(screen, DEBIT);
        sign(screen);
        submit(screen);
        waitFor(() -> "JW-109 completed, payment Debit".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Debit", job("109").getJSONObject("payment").getString("payment_type"));
        // Unlike cash or cheque, debit does not finish this screen; it opens the payment screen
        // for the same list position, 8.
        assertFalse(screen.isFinishing());
        assertFalse(Constants.outListFlag);
        PaymentActivity payment = next(PaymentActivity.class);
        assertEquals(8, payment.getIntent().getIntExtra("pos", -1));
    }
}
