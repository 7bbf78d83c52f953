/*
 * Robolectric tests of the completed-jobs list and the detail screen it opens. One test pages the
 * list and opens two jobs to check parts, totals, payment and cheque fields. Others open the list,
 * or complete a job, after first visiting the outstanding-payments screen and coming back, and
 * check that the detail still shows the right job. Two helpers walk the screens: one visits and
 * leaves the outstanding list, and the other reaches JW-109 on the job-work list's second page and
 * signs its completion form.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lannonex.activity.DrawerActivity;
import com.lannonex.activity.JobWorkCompleteList;
import com.lannonex.activity.JobWorkCompletedActivity;
import com.lannonex.activity.JobWorkList;
import com.lannonex.activity.JobworkDocomplete;
import com.lannonex.activity.OutstandingPaymentList;

import org.junit.Test;

/** The completed jobs list and the completed job screen, from each of the ways in. */
public class CompletedJobsTest extends StandInCase {

    @Test
    public void listPagesAndOpensJobsWithPartsTotalsPaymentAndCheque() {
        // The count taken before opening lets the later check measure only what the list and its
        // paging added.
        long before = dispatchers();
        JobWorkCompleteList list = open(home(), "Job Work Completed", JobWorkCompleteList.class);
        ListView rows = rows(list, R.id.jobWorkListView, 5);
        View first = row(rows, 0);
        assertEquals("JW-110", text(first, R.id.job_no));
        assertEquals("Completed Date", text(first, R.id.ModelName));
        assertEquals("20-04-2026 11:30 AM", text(first, R.id.model_name));
        screenshot(list, "completed_list");
        // Selecting index 4 shows the end of the five-row first page, which loads one more row,
        // JW-115, for six in all.
        rows.setSelection(4); // the last row shows: the next page loads
        rows(list, R.id.jobWorkListView, 6);
        assertEquals("JW-115", text(row(rows, 5), R.id.job_no));
        assertTrue(dispatchers() - before <= 4); // every page through the one request queue

        // 110: parts, 10 % discount, cash
        row(rows, 0).findViewById(R.id.view).performClick();
        JobWorkCompletedActivity detail = detail("JW-110");
        assertEquals(1, ((ListView) detail.findViewById(R.id.docompleteListView)).getAdapter().getCount());
        assertEquals("200", text(detail, R.id.txtServiceCharge));
        assertEquals("-82.6", text(detail, R.id.txtDiscount));
        assertEquals("743", text(detail, R.id.txtTotal));
        assertEquals("Cash", text(detail, R.id.TextPaymentType));
        assertEquals("Paid in full", text(detail, R.id.TextRemark));
        // Cash hides the cheque fields; the cheque job opened next shows them, with bank and
        // number.
        assertEquals(View.GONE, detail.findViewById(R.id.chequeLayout).getVisibility());

        // Back to the list, then 111: a cheque, no parts
        detail.onBackPressed();
        // Going back from the detail starts the list again, so its rows are read from the new
        // screen.
        list = next(JobWorkCompleteList.class);
        row(rows(list, R.id.jobWorkListView, 5), 1).findViewById(R.id.view).performClick();
        detail = detail("JW-111");
        assertEquals("Cheque", text(detail, R.id.TextPaymentType));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.chequeLayout).getVisibility());
        assertEquals("HDFC Bank", text(detail, R.id.TextBankName));
        assertEquals("123456", text(detail, R.id.TextChequeNumber));
        assertEquals("Cheque from the trust", text(detail, R.id.TextRemark));
    }

    @Test
    public void eachArrowExpandsItsOwnRow() {
        ListView rows = rows(fromHome("Job Work Completed", JobWorkCompleteList.class), R.id.jobWorkListView, 5);
        assertEachArrowExpandsItsOwnRow(rows);
    }

    @Test
    public void listOpensTheTappedJobAfterTheOutstandingListWasVisited() {
        // Goes through the outstanding list first, then checks that the tapped row still opens its
        // own job, JW-110.
        DrawerActivity home = visitOutstandingList(home());
        JobWorkCompleteList list = open(home, "Job Work Completed", JobWorkCompleteList.class);
        row(rows(list, R.id.jobWorkListView, 5), 0).findViewById(R.id.view).performClick();
        detail("JW-110");
    }

    @Test
    public void cashDoCompleteOpensThatJobWithItsSignatureAfterTheOutstandingListWasVisited() throws Exception {
        JobworkDocomplete complete = signedDoComplete(visitOutstandingList(home()));
        ((Spinner) complete.findViewById(R.id.spinner_payment_type)).setSelection(1, false); // Cash
        // Position 1 of the payment spinner is Cash; idle lets its listener run before saving.
        idle();
        complete.findViewById(R.id.saveSignature).performClick();
        // Status 2 marks the job as complete in the server data.
        waitFor(() -> job("109").optInt("status") == 2);
        assertEquals("Cash", job("109").getJSONObject("payment").getString("payment_type"));

        JobWorkCompletedActivity detail = detail("JW-109");
        assertEquals("599", text(detail, R.id.txtTotal));
        assertEquals("Cash", text(detail, R.id.TextPaymentType));
        ImageView sign = (ImageView) detail.findViewById(R.id.customersignImg);
        waitFor(() -> sign.getDrawable() != null); // Glide fetches and decodes off the main thread
        Drawable image = sign.getDrawable();
        // The signature image must have a real size, not an empty drawable.
        assertTrue(image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0);
        scrollDown(detail);
        screenshot(detail, "completed_detail_signature");
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the outstanding payments, goes back and returns the home it comes back to. */
    private DrawerActivity visitOutstandingList(DrawerActivity home) {
        OutstandingPaymentList out = open(home, "Outstanding Payment", OutstandingPaymentList.class);
        // Waits for the two outstanding rows so the screen has loaded before it is left.
        rows(out, R.id.outstandingListView, 2);
        out.onBackPressed();
        // Going back from the outstanding list lands on a fresh home screen, which is returned for
        // the next step.
        return next(DrawerActivity.class);
    }

    /** Job work, second page, "Do complete" on 109, the customer signs. */
    private JobworkDocomplete signedDoComplete(DrawerActivity home) {
        JobWorkList jobs = open(home, "Job Work", JobWorkList.class);
        // Showing the last of the five first-page rows loads the next page; JW-109 is then row
        // index 8 of nine.
        rows(jobs, R.id.jobWorkListView, 5).setSelection(4);
        View row = row(rows(jobs, R.id.jobWorkListView, 9), 8);
        assertEquals("Do complete", text(row, R.id.view));
        row.findViewById(R.id.view).performClick();
        JobworkDocomplete complete = next(JobworkDocomplete.class);
        // The completion form fills in its job id after opening, so signing waits for it.
        waitFor(() -> text(complete, R.id.TextJobId).equals("JW-109"));
        sign(complete.findViewById(R.id.signature_pad));
        return complete;
    }

}
