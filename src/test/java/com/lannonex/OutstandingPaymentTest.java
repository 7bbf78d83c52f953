/*
 * Tests collecting owed Debit payments from technician 7's jobs. Each test reaches the payment
 * screen for one job, either from a row of the outstanding list or right after a Debit do
 * complete. It fills in cash or cheque details, proceeds, and checks the job's "later_payment"
 * record in the server data and the completed-job screen that opens next. The base class resets
 * the server before every test, so each test starts with JW-112 and JW-114 owed and neither
 * holding a later payment.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lannonex.activity.DrawerActivity;
import com.lannonex.activity.JobWorkCompletedActivity;
import com.lannonex.activity.JobWorkList;
import com.lannonex.activity.JobworkDocomplete;
import com.lannonex.activity.OutstandingPaymentList;
import com.lannonex.activity.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Outstanding (Debit) payments, collected as cash or cheque, also right after a Debit do complete. */
public class OutstandingPaymentTest extends StandInCase {

    @Test
    public void listAndCollectByChequeRefusedWithoutNumberThenRecorded() throws Exception {
        OutstandingPaymentList list = open(home(), "Outstanding Payment", OutstandingPaymentList.class);
        // rows only waits for at least two rows, so the next assert pins the count to exactly two.
        ListView rows = rows(list, R.id.outstandingListView, 2);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("JW-112", text(row(rows, 0), R.id.outJobNo));
        // Each row shows the payment type and the owed amount joined by " - ".
        assertEquals("Debit - 1180", text(row(rows, 0), R.id.outPaymenttype));
        assertEquals("JW-114", text(row(rows, 1), R.id.outJobNo));
        assertEquals("Debit - 504", text(row(rows, 1), R.id.outPaymenttype));
        screenshot(list, "outstanding_list");

        // row builds a detached row from the adapter, and tapping its payment button acts as
        // tapping the shown row's button.
        row(rows, 1).findViewById(R.id.payment).performClick();
        // Waits for the payment screen to load the job, then checks that it is JW-114 and is
        // headed "Debit".
        PaymentActivity pay = payment("JW-114");
        assertEquals("504(\u20B9)", text(pay, R.id.TextAmount));
        // The payment screen lists the job's do-complete entries, and JW-114 has one.
        assertEquals(1, ((ListView) pay.findViewById(R.id.docompleteListView)).getAdapter().getCount());
        // Position 2 is the cheque entry: it shows the cheque fields and starts loading the bank
        // list.
        select(pay, R.id.spinner_payment_type2, 2);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.chequeLayout).getVisibility());
        Spinner banks = (Spinner) pay.findViewById(R.id.spinner_bank_name);
        // The bank list arrives from the server later, so the test waits for all four entries
        // before picking position 3.
        waitFor(() -> banks.getAdapter() != null && banks.getCount() == 4);
        select(pay, R.id.spinner_bank_name, 3); // ICICI Bank, id 3
        pay.findViewById(R.id.selectDate).performClick();
        // The date button opens a DatePickerDialog, which is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 4 is shown as 5 in TextDate below.
        picker.updateDate(2026, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set listener before TextDate is read.
        idle();
        assertEquals("12-5-2026", text(pay, R.id.TextDate));
        ((EditText) pay.findViewById(R.id.editTextRemark)).setText("Cheque & receipt given");

        // No cheque number: the stand-in refuses, the screen stays, nothing is recorded.
        pay.findViewById(R.id.proceedPayment).performClick();
        // The server's refusal arrives asynchronously, so the test waits for any toast before
        // checking its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No cheque number given", ShadowToast.getTextOfLatestToast());
        // No activity was requested, so the screen stays on the payment form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The refused attempt left no later_payment on JW-114.
        assertFalse(job("114").has("later_payment"));

        ((EditText) pay.findViewById(R.id.editTextChequeNumber)).setText("778899");
        // Scrolls so the screenshot shows the bottom of the form with the proceed button.
        scrollDown(pay);
        screenshot(pay, "payment_cheque");
        pay.findViewById(R.id.proceedPayment).performClick();
        // job reads the server's live data, so this wait polls until the payment is stored.
        waitFor(() -> job("114").has("later_payment"));
        assertPaid("114", "Cheque", 3, "12-5-2026", "778899", "Cheque & receipt given");
        // Only the chosen job is paid; JW-112 still owes.
        assertFalse(job("112").has("later_payment"));

        // After the payment the app opens the completed-job screen of the same job.
        JobWorkCompletedActivity detail = detail("JW-114");
        assertEquals("Cheque", text(detail, R.id.TextPaymentType));
        assertEquals("ICICI Bank", text(detail, R.id.TextBankName));
        assertEquals("778899", text(detail, R.id.TextChequeNumber));
        scrollDown(detail);
        screenshot(detail, "completed_detail_after_payment");
    }

    @Test
    public void chequeChangedBackToCashIsRecordedAsCash() throws Exception {
        OutstandingPaymentList list = open(home(), "Outstanding Payment", OutstandingPaymentList.class);
        row(rows(list, R.id.outstandingListView, 2), 0).findViewById(R.id.payment).performClick();
        PaymentActivity pay = payment("JW-112");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.complaintypeLayout).getVisibility()); // complain_type "Complian"
        select(pay, R.id.spinner_payment_type2, 2);
        Spinner banks = (Spinner) pay.findViewById(R.id.spinner_bank_name);
        // Lets the bank list load fully before switching back to cash. The cash record below can
        // then show that bank 0 and empty cheque fields are sent, whatever was loaded.
        waitFor(() -> banks.getAdapter() != null && banks.getCount() == 4);
        select(pay, R.id.spinner_payment_type2, 1);
        // Choosing cash again hides the cheque fields.
        assertEquals(View.GONE, pay.findViewById(R.id.chequeLayout).getVisibility());
        ((EditText) pay.findViewById(R.id.editTextRemark)).setText("Paid at month end");
        pay.findViewById(R.id.proceedPayment).performClick();
        waitFor(() -> job("112").has("later_payment"));
        assertPaid("112", "Cash", 0, "", "", "Paid at month end");

        JobWorkCompletedActivity detail = detail("JW-112");
        // The detail screen shows JW-112's complaint type and, for a cash payment, no cheque
        // fields.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.complaintypeLayout).getVisibility());
        assertEquals("Complian", text(detail, R.id.TextComplainType));
        assertEquals("Cash", text(detail, R.id.TextPaymentType));
        assertEquals(View.GONE, detail.findViewById(R.id.chequeLayout).getVisibility());
    }

    @Test
    public void proceedWantsAPaymentTypeAndForAChequeTheBankList() {
        OutstandingPaymentList list = open(home(), "Outstanding Payment", OutstandingPaymentList.class);
        row(rows(list, R.id.outstandingListView, 2), 0).findViewById(R.id.payment).performClick();
        PaymentActivity pay = payment("JW-112");
        // No payment type is chosen yet, and the refusal toast appears at once with no server
        // round trip to wait for.
        pay.findViewById(R.id.proceedPayment).performClick();
        assertEquals("Please select payment type.", ShadowToast.getTextOfLatestToast());
        synchronized (server) { // the stand-in answers nothing meanwhile: the bank list is not back yet
            select(pay, R.id.spinner_payment_type2, 2);
            pay.findViewById(R.id.proceedPayment).performClick();
        }
        // With cheque chosen but the bank spinner still empty, proceeding is refused for the
        // missing bank.
        assertEquals("Bank Name cannot be blank.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextPageKeepsTheListsPlaceAndEachArrowExpandsItsOwnRow() throws Exception {
        for (String id : new String[] {"110", "111", "113", "115"}) { // six jobs owed: two pages
            // Edits the server data before the list is opened, so the first list request already
            // sees six owed jobs: two plus these four.
            job(id).getJSONObject("payment").put("payment_type", "Debit");
            job(id).remove("later_payment");
        }
        OutstandingPaymentList list = open(home(), "Outstanding Payment", OutstandingPaymentList.class);
        // The first load shows at least five rows; the sixth comes only after scrolling.
        ListView rows = rows(list, R.id.outstandingListView, 5);
        rows.setSelection(4); // the last row shows: the next page loads
        rows(list, R.id.outstandingListView, 6);
        idle();
        // After the next page is appended, the list keeps its scroll place instead of jumping back
        // to row 0.
        assertTrue(rows.getFirstVisiblePosition() > 0);

        assertEachArrowExpandsItsOwnRow(rows);
    }

    @Test
    public void debitDoCompletePaysAndShowsThatJobAfterTheOutstandingListWasVisited() throws Exception {
        OutstandingPaymentList out = open(home(), "Outstanding Payment", OutstandingPaymentList.class);
        rows(out, R.id.outstandingListView, 2);
        // Visits the outstanding list and leaves it first, so the test checks that this visit does
        // not change where a later Debit do complete leads. Leaving starts a new home screen,
        // picked up below.
        out.onBackPressed();
        JobWorkList jobs = open(next(DrawerActivity.class), "Job Work", JobWorkList.class);
        rows(jobs, R.id.jobWorkListView, 5).setSelection(4); // the last row shows: the next page loads
        // JW-109 is the ninth job, at index 8 on the second page.
        View row = row(rows(jobs, R.id.jobWorkListView, 9), 8);
        assertEquals("JW-109", text(row, R.id.job_no));
        row.findViewById(R.id.view).performClick();
        JobworkDocomplete complete = next(JobworkDocomplete.class);
        waitFor(() -> text(complete, R.id.TextJobId).equals("JW-109"));
        // Draws a stroke so a customer signature is saved with the completion.
        sign(complete.findViewById(R.id.signature_pad));
        select(complete, R.id.spinner_payment_type, 3); // Debit
        complete.findViewById(R.id.saveSignature).performClick();
        // Status 2 in the server data marks the job as completed.
        waitFor(() -> job("109").optInt("status") == 2);
        assertEquals("Debit", job("109").getJSONObject("payment").getString("payment_type"));

        // A Debit do complete leads straight to the payment screen for that job.
        PaymentActivity pay = payment("JW-109");
        assertEquals("599(\u20B9)", text(pay, R.id.TextAmount));
        ImageView sign = (ImageView) pay.findViewById(R.id.paymentCustomerSign);
        // The customer's signature image loads asynchronously.
        waitFor(() -> sign.getDrawable() != null);
        select(pay, R.id.spinner_payment_type2, 1);
        ((EditText) pay.findViewById(R.id.editTextRemark)).setText("Paid after all");
        pay.findViewById(R.id.proceedPayment).performClick();
        waitFor(() -> job("109").has("later_payment"));
        assertPaid("109", "Cash", 0, "", "", "Paid after all");
        // Paying JW-109 leaves the two other owed jobs unpaid.
        assertFalse(job("112").has("later_payment"));
        assertFalse(job("114").has("later_payment"));

        JobWorkCompletedActivity detail = detail("JW-109");
        assertEquals("Cash", text(detail, R.id.TextPaymentType));
        assertEquals("Paid after all", text(detail, R.id.TextRemark));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Picks a spinner entry as a tap does: the listener runs once, on the next layout. (Robolectric's
     * setSelection(int) also calls it at once, which would fetch the bank list twice.)
     */
    private void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position, false);
        // With real spinner selection on, the listener fires during the next layout, which idle
        // runs here.
        idle();
    }

    private PaymentActivity payment(String jobNo) {
        PaymentActivity pay = next(started(PaymentActivity.class));
        waitFor(() -> !text(pay, R.id.TextJobId).isEmpty());
        // Every payment screen reached in these tests is for a Debit job.
        assertEquals(jobNo, text(pay, R.id.TextJobId));
        assertEquals("Debit", text(pay, R.id.TextPaymentType));
        return pay;
    }

    /** The stand-in holds the later payment of the job as the app sent it. */
    private void assertPaid(String id, String type, int bank, String date, String number, String remark) throws Exception {
        // A cash payment is stored with bank_id 0 and empty cheque date and number; a cheque
        // payment carries all three.
        JSONObject paid = job(id).getJSONObject("later_payment");
        assertEquals(type, paid.getString("payment_type"));
        assertEquals(bank, paid.getInt("bank_id"));
        assertEquals(date, paid.getString("cheque_date"));
        assertEquals(number, paid.getString("cheque_number"));
        assertEquals(remark, paid.getString("remark"));
    }

}
