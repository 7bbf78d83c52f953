package com.lannonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lannonex.activity.DrawerActivity;
import com.lannonex.activity.JobWorkCompleteList;
import com.lannonex.activity.JobWorkCompletedActivity;
import com.lannonex.activity.JobWorkList;
import com.lannonex.activity.JobworkDocomplete;
import com.lannonex.activity.OutstandingPaymentList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the completed jobs list and the completed job screen, from each of the ways in. */
public class CompletedJobsTest extends StandInCase {

    static final int JOB_WORK = 0, COMPLETED = 5, OUTSTANDING = 7;

    @Test
    public void listPagesAndOpensJobsWithPartsTotalsPaymentAndCheque() {
        JobWorkCompleteList list = open(home(), COMPLETED, JobWorkCompleteList.class);
        ListView rows = rows(list, R.id.jobWorkListView, 5);
        View first = row(rows, 0);
        assertEquals("JW-110", text(first, R.id.job_no));
        assertEquals("Completed Date", text(first, R.id.ModelName));
        assertEquals("20-04-2026 11:30 AM", text(first, R.id.model_name));
        screenshot(list, "completed_list");
        rows.setSelection(4); // the last row shows: the next page loads
        rows(list, R.id.jobWorkListView, 6);
        assertEquals("JW-115", text(row(rows, 5), R.id.job_no));

        // 110: parts, 10 % discount, cash
        row(rows, 0).findViewById(R.id.view).performClick();
        JobWorkCompletedActivity detail = detail("JW-110");
        assertEquals(1, ((ListView) detail.findViewById(R.id.docompleteListView)).getAdapter().getCount());
        assertEquals("200", text(detail, R.id.txtServiceCharge));
        assertEquals("-82.6", text(detail, R.id.txtDiscount));
        assertEquals("743", text(detail, R.id.txtTotal));
        assertEquals("Cash", text(detail, R.id.TextPaymentType));
        assertEquals("Paid in full", text(detail, R.id.TextRemark));
        assertEquals(View.GONE, detail.findViewById(R.id.chequeLayout).getVisibility());

        // Back to the list, then 111: a cheque, no parts
        detail.onBackPressed();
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
    public void listOpensTheTappedJobAfterTheOutstandingListWasVisited() {
        DrawerActivity home = visitOutstandingList(home());
        JobWorkCompleteList list = open(home, COMPLETED, JobWorkCompleteList.class);
        row(rows(list, R.id.jobWorkListView, 5), 0).findViewById(R.id.view).performClick();
        detail("JW-110");
    }

    @Test
    public void cashDoCompleteOpensThatJobWithItsSignatureAfterTheOutstandingListWasVisited() throws Exception {
        JobworkDocomplete complete = signedDoComplete(visitOutstandingList(home()));
        ((Spinner) complete.findViewById(R.id.spinner_payment_type)).setSelection(1, false); // Cash
        idle();
        complete.findViewById(R.id.saveSignature).performClick();
        waitFor(() -> job("109").optInt("status") == 2);
        assertEquals("Cash", job("109").getJSONObject("payment").getString("payment_type"));

        JobWorkCompletedActivity detail = detail("JW-109");
        assertEquals("599", text(detail, R.id.txtTotal));
        assertEquals("Cash", text(detail, R.id.TextPaymentType));
        ImageView sign = (ImageView) detail.findViewById(R.id.customersignImg);
        waitFor(() -> sign.getDrawable() != null); // Glide fetches and decodes off the main thread
        Drawable image = sign.getDrawable();
        assertTrue(image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0);
        scrollDown(detail);
        screenshot(detail, "completed_detail_signature");
    }

    // ------------------------------------------------------------------ helpers

    private DrawerActivity home() {
        signedInAs("7");
        launch();
        return next(DrawerActivity.class);
    }

    private <T extends Activity> T open(DrawerActivity home, int entry, Class<T> type) {
        ListView menu = rows(home, R.id.homeListView, 8);
        menu.performItemClick(menu.getChildAt(entry), entry, 0);
        return next(type);
    }

    /** Opens the outstanding payments, goes back and returns the home it comes back to. */
    private DrawerActivity visitOutstandingList(DrawerActivity home) {
        OutstandingPaymentList out = open(home, OUTSTANDING, OutstandingPaymentList.class);
        rows(out, R.id.outstandingListView, 2);
        out.onBackPressed();
        return next(DrawerActivity.class);
    }

    /** Job work, second page, "Do complete" on 109, the customer signs. */
    private JobworkDocomplete signedDoComplete(DrawerActivity home) {
        JobWorkList jobs = open(home, JOB_WORK, JobWorkList.class);
        rows(jobs, R.id.jobWorkListView, 5).setSelection(4);
        View row = row(rows(jobs, R.id.jobWorkListView, 9), 8);
        assertEquals("Do complete", text(row, R.id.view));
        row.findViewById(R.id.view).performClick();
        JobworkDocomplete complete = next(JobworkDocomplete.class);
        waitFor(() -> text(complete, R.id.TextJobId).equals("JW-109"));
        View pad = complete.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        float[][] stroke = {{40, 60}, {140, 140}, {260, 90}, {360, 150}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, stroke[i][0], stroke[i][1], 0));
        }
        return complete;
    }

    /** The completed job screen just started, once the stand-in's answer is shown; it must show jobNo. */
    private JobWorkCompletedActivity detail(String jobNo) {
        JobWorkCompletedActivity detail = next(started(JobWorkCompletedActivity.class));
        waitFor(() -> !text(detail, R.id.TextJobId).isEmpty());
        assertEquals(jobNo, text(detail, R.id.TextJobId));
        return detail;
    }

    /** Waits until the app, having had the stand-in's answer, asks for the next screen. */
    private <T extends Activity> Class<T> started(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return type;
    }

    private JSONObject job(String id) throws Exception {
        for (int i = 0; i < server.data().getJSONArray("jobs").length(); i++) {
            JSONObject job = server.data().getJSONArray("jobs").getJSONObject(i);
            if (job.getString("job_id").equals(id)) return job;
        }
        throw new AssertionError("no job " + id);
    }

    private void scrollDown(Activity activity) {
        View scroll = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(scroll);
        scroll.scrollTo(0, 100000);
        idle();
    }
}
