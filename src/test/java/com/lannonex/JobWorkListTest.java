/*
 * Checks the three paged job lists against the server data. The open Job Work list loads five rows
 * a page as it is scrolled and expands a row's details. It also marks submitted jobs with a "Do
 * complete" label and an edit button. The filter menu item finishes the list and opens a filter
 * form told which list it serves. On search, that form finishes and starts a fresh list, narrowed
 * by values kept in static Constants fields, which opening the list from home clears. Page
 * requests are counted from messages logged under the "url" tag.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lannonex.activity.DrawerActivity;
import com.lannonex.activity.FilterJobworkActivity;
import com.lannonex.activity.JobWorkCompleteList;
import com.lannonex.activity.JobWorkList;
import com.lannonex.activity.OutstandingPaymentList;
import com.lannonex.constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

/** The open jobs, page by page, a row expanded; the filter of the three paged lists. */
public class JobWorkListTest extends StandInCase {

    /** The job numbers the list holds, read from its rows. */
    private List<String> jobNos(ListView list, int id) {
        List<String> nos = new ArrayList<>();
        // Reads every adapter position through row(), not only the rows on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) nos.add(text(row(list, i), id));
        return nos;
    }

    /** Scrolls the list to its last row and lets the app ask for the next page. */
    private void scrollToEnd(ListView list) {
        // Selecting the last row is what makes the list ask for its next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
    }

    /** Taps the list's filter menu item, fills the filter form and searches. */
    private void filter(Activity list, String name, int[] fields, String... values) {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // The list closes when the filter opens, and the filter's search starts a new list, so
        // next() fetches each screen in turn.
        assertTrue(list.isFinishing());
        FilterJobworkActivity filter = next(FilterJobworkActivity.class);
        assertEquals(name, filter.getIntent().getStringExtra("name"));
        // Fields and values are paired by index, so values needs at least as many entries as
        // fields.
        for (int i = 0; i < fields.length; i++) ((EditText) filter.findViewById(fields[i])).setText(values[i]);
        filter.findViewById(R.id.search).performClick();
        assertTrue(filter.isFinishing());
    }

    @Test
    public void listsOpenJobsPageByPageAndExpandsARow() {
        JobWorkList list = fromHome("Job Work", JobWorkList.class);
        ListView rows = rows(list, R.id.jobWorkListView, 5);
        assertEquals(Arrays.asList("JW-101", "JW-102", "JW-103", "JW-104", "JW-105"), jobNos(rows, R.id.job_no));
        View open = row(rows, 0);
        assertEquals("View", text(open, R.id.view));
        // Open jobs show "View" and no edit button.
        assertEquals(View.GONE, open.findViewById(R.id.edit).getVisibility());

        View shown = rows.getChildAt(2);
        // Details start collapsed; the arrow toggles them.
        assertEquals(View.GONE, shown.findViewById(R.id.collapsLayout).getVisibility());
        shown.findViewById(R.id.collapsImg).performClick();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.collapsLayout).getVisibility());
        assertEquals("Green Valley School (CUST02)", text(shown, R.id.partyName));
        assertEquals("9810000002", text(shown, R.id.phoneNo));
        assertEquals("Complian", text(shown, R.id.subject));
        assertEquals("Water leaking from the tank", text(shown, R.id.txtRemark));
        screenshot(list, "job_work_list");
        shown.findViewById(R.id.collapsImg).performClick();
        assertEquals(View.GONE, shown.findViewById(R.id.collapsLayout).getVisibility());
        // Each row's arrow opens its own details, whatever the other rows show.
        shown.findViewById(R.id.collapsImg).performClick();
        // Opening row 1 while row 2 is open must not depend on row 2's state.
        rows.getChildAt(1).findViewById(R.id.collapsImg).performClick();
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.collapsLayout).getVisibility());

        scrollToEnd(rows);
        // The second page brings four more jobs, nine in all.
        waitFor(() -> rows.getAdapter().getCount() == 9);
        View submitted = row(rows, 8);
        assertEquals("JW-109", text(submitted, R.id.job_no));
        // A submitted job's button reads "Do complete", its edit button shows and its remark is a
        // row of dashes.
        assertEquals("Do complete", text(submitted, R.id.view));
        assertEquals(View.VISIBLE, submitted.findViewById(R.id.edit).getVisibility());
        assertEquals("----------------------", text(submitted, R.id.txtRemark));
    }

    @Test
    public void eachPageIsAskedOnceAndAnEmptyPageEndsPaging() {
        JobWorkList list = fromHome("Job Work", JobWorkList.class);
        ListView rows = rows(list, R.id.jobWorkListView, 5);
        scrollToEnd(rows);
        // A second scroll before the page arrives must not ask for that page again.
        scrollToEnd(rows);
        // With >=, a page fetched twice shows up as extra job numbers in the list check below
        // instead of stalling this wait.
        waitFor(() -> rows.getAdapter().getCount() >= 9);
        // Three more scrolls to the end, after the empty third page, must bring no further
        // requests.
        for (int i = 0; i < 3; i++) {
            rows.setSelection(0);
            scrollToEnd(rows);
        }
        assertEquals(Arrays.asList("JW-101", "JW-102", "JW-103", "JW-104", "JW-105", "JW-106", "JW-107", "JW-108", "JW-109"),
                jobNos(rows, R.id.job_no));
        List<String> asked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("url")) {
            // Keeps the Limit value of each job work request, which equals the number of rows
            // already held.
            if (item.msg.contains("act=jobwork&")) asked.add(item.msg.replaceAll(".*&Limit=(\\d+)&.*", "$1"));
        }
        // Pages start at 0, 5 and 9. The request at 9 returns nothing, and no later one follows.
        assertEquals(Arrays.asList("0", "5", "9"), asked);
    }

    @Test
    public void filterNarrowsTheJobWorkListUntilHomeClearsIt() {
        JobWorkList list = fromHome("Job Work", JobWorkList.class);
        rows(list, R.id.jobWorkListView, 5);
        filter(list, "jobwork", new int[] {R.id.editTextJobType, R.id.editTextCustomerName}, "Complain", "Sharma Traders");
        // The search stores its values in static Constants fields, which the next list reads.
        assertEquals("Complain", Constants.JobType);
        JobWorkList filtered = next(JobWorkList.class);
        ListView rows = rows(filtered, R.id.jobWorkListView, 1);
        assertEquals(Arrays.asList("JW-108"), jobNos(rows, R.id.job_no));

        // The filter form shows the values in force; a job id that matches nothing shows "No Record Found".
        filtered.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        FilterJobworkActivity form = next(FilterJobworkActivity.class);
        // The reopened filter form shows the values in force.
        assertEquals("Complain", text(form, R.id.editTextJobType));
        assertEquals("Sharma Traders", text(form, R.id.editTextCustomerName));
        ((EditText) form.findViewById(R.id.editTextJobId)).setText("999");
        form.findViewById(R.id.search).performClick();
        JobWorkList none = next(JobWorkList.class);
        // The empty result arrives after the list opens, so the test waits for the no-record text.
        waitFor(() -> none.findViewById(R.id.txtNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.jobWorkListView).getVisibility());

        // Opening the list from home again drops every filter.
        none.onBackPressed();
        JobWorkList all = open(next(DrawerActivity.class), "Job Work", JobWorkList.class);
        // Each static filter field is back to the empty string, so their concatenation is empty.
        assertEquals("", Constants.JobId + Constants.JobType + Constants.CustomerName);
        rows(all, R.id.jobWorkListView, 5);
    }

    @Test
    public void filterNarrowsTheCompletedAndOutstandingLists() {
        JobWorkCompleteList completed = fromHome("Job Work Completed", JobWorkCompleteList.class);
        rows(completed, R.id.jobWorkListView, 5);
        // The completed list is narrowed by customer id and serial number.
        filter(completed, "jobworkcomplete", new int[] {R.id.editTextCustomerID, R.id.editTextUniqueSrNo}, "CUST02", "SR2002");
        JobWorkCompleteList filtered = next(JobWorkCompleteList.class);
        ListView done = rows(filtered, R.id.jobWorkListView, 1);
        assertEquals(Arrays.asList("JW-112"), jobNos(done, R.id.job_no));

        filtered.onBackPressed();
        OutstandingPaymentList outstanding = open(next(DrawerActivity.class), "Outstanding Payment", OutstandingPaymentList.class);
        rows(outstanding, R.id.outstandingListView, 2);
        // The outstanding list is narrowed by zone and job id.
        filter(outstanding, "outStanding", new int[] {R.id.editTextZone, R.id.editTextJobId}, "Pune East", "112");
        ListView owed = rows(next(OutstandingPaymentList.class), R.id.outstandingListView, 1);
        assertEquals(Arrays.asList("JW-112"), jobNos(owed, R.id.outJobNo));
    }

    @Test
    public void aCustomerNameWithAnAmpersandNarrowsTheCompletedAndOutstandingLists() throws Exception {
        // The name carries an &, which separates parameters in a query string, so the filter only
        // matches if the value reaches the server whole.
        server.data().getJSONArray("customers").getJSONObject(2).put("party_name", "Green Valley School & College"); // CUST03: JW-114
        JobWorkCompleteList completed = fromHome("Job Work Completed", JobWorkCompleteList.class);
        rows(completed, R.id.jobWorkListView, 5);
        filter(completed, "jobworkcomplete", new int[] {R.id.editTextCustomerName}, "Green Valley School & College");
        JobWorkCompleteList filtered = next(JobWorkCompleteList.class);
        assertEquals(Arrays.asList("JW-114"), jobNos(rows(filtered, R.id.jobWorkListView, 1), R.id.job_no));

        filtered.onBackPressed();
        OutstandingPaymentList outstanding = open(next(DrawerActivity.class), "Outstanding Payment", OutstandingPaymentList.class);
        rows(outstanding, R.id.outstandingListView, 2);
        filter(outstanding, "outStanding", new int[] {R.id.editTextCustomerName}, "Green Valley School & College");
        ListView owed = rows(next(OutstandingPaymentList.class), R.id.outstandingListView, 1);
        assertEquals(Arrays.asList("JW-114"), jobNos(owed, R.id.outJobNo));
    }
}
