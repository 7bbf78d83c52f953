/*
 * Checks technician 7's stock list and the points screens against the server's seed data. totals
 * reads the seven figures of the points list once they have loaded. report taps one figure's row,
 * opens its report, checks each row's label and returns the rows as "job:points". The expected
 * numbers follow the point rules listed above totals, and the last test completes JW-109 in cash
 * through the app to see those figures rise.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.lannonex.activity.JobWorkCompletedActivity;
import com.lannonex.activity.JobWorkList;
import com.lannonex.activity.JobworkDocomplete;
import com.lannonex.activity.PointsList;
import com.lannonex.activity.PointsReport;
import com.lannonex.activity.StockofPart;
import com.lannonex.constants.Constants;

import org.junit.Test;

/** The stock of parts, the points list and its per-type reports. */
public class StockAndPointsTest extends StandInCase {

    @Test
    public void stockOfPartsListsTheTechniciansParts() {
        StockofPart stock = fromHome("Stock of Parts", StockofPart.class);
        ListView list = rows(stock, R.id.stockofpartListView, 4);
        assertEquals(4, list.getAdapter().getCount());
        // The no-record message is hidden when rows exist.
        assertEquals(View.GONE, stock.findViewById(R.id.txtNoRecord).getVisibility());
        // Each expected row holds the item id, name, quantity and price.
        String[][] want = {{"P01", "RO Membrane", "4", "1000"}, {"P02", "Sediment Filter", "7", "250"},
                {"P03", "Carbon Filter", "3", "300"}, {"P04", "UV Lamp", "2", "800"}};
        for (int i = 0; i < want.length; i++) {
            View row = row(list, i);
            assertEquals(want[i][0], text(row, R.id.stockItemId));
            assertEquals(want[i][1], text(row, R.id.stockItemName));
            assertEquals(want[i][2], text(row, R.id.stockItemQty));
            assertEquals(want[i][3], text(row, R.id.stockItemPrice));
        }
        screenshot(stock, "stock_of_parts");
    }

    // Completed jobs of ravi under the rules (Install 10, Service 5, Complain 8, Amc 6, 2 a part
    // unit, 3 when paid Cash or Cheque at do complete):
    // 110 Service 5 + parts 4 + extra 3 = 12; 111 Install 10 + extra 3 = 13; 112 Complain 8 + parts 2 = 10;
    // 113 Amc 6 (Debit at completion); 114 Service 5 + parts 2 = 7; 115 Service 5.

    /** The points list's seven figures, install to total. */
    String totals(PointsList points) {
        // Treats a total of "0" as not yet loaded and waits for the server's figures.
        waitFor(() -> !text(points, R.id.txttotal).equals("0"));
        // The order is install, parts, service, complain, amc, extra and total, which is the order
        // of the expected strings.
        int[] ids = {R.id.txtinstall, R.id.txtparts, R.id.txtservice, R.id.txtcomplain, R.id.txtamc, R.id.txtextra, R.id.txttotal};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(text(points, id)).append(' ');
        return shown.toString().trim();
    }

    /** Taps a row of the points list; the report's rows as "job no:points", each labelled as given. */
    String report(PointsList points, int rowId, String label, int count) {
        points.findViewById(rowId).performClick();
        PointsReport report = next(PointsReport.class);
        ListView list = rows(report, R.id.pointsreportListView, count);
        // The report's title is the label followed by " Details".
        assertEquals(label + " Details", report.getSupportActionBar().getTitle().toString());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            assertEquals(label, text(row, R.id.pointInstallPointsName));
            shown.append(text(row, R.id.pointJonno)).append(':').append(text(row, R.id.pointInstallPoints)).append(' ');
        }
        if (rowId == R.id.servicePoints) screenshot(report, "points_report_service");
        return shown.toString().trim();
    }

    @Test
    public void pointsListShowsTotalsByTypeAndTheJobsOfAType() {
        PointsList points = fromHome("Points Report", PointsList.class);
        // Install 10 (JW-111), parts 4+2+2=8, service 5+5+5=15, complain 8, amc 6 and extra 3+3=6
        // add up to a total of 53.
        assertEquals("10 8 15 8 6 6 53", totals(points));
        screenshot(points, "points_list");
        // JW-110, JW-114 and JW-115 are the service jobs, each worth 5.
        assertEquals("JW-110:5 JW-114:5 JW-115:5", report(points, R.id.servicePoints, "Service Points", 3));
    }

    @Test
    public void eachReportShowsThePointsOfItsRowAndTotalShowsEachJobsTotal() {
        PointsList points = fromHome("Points Report", PointsList.class);
        assertEquals("JW-111:10", report(points, R.id.installPoints, "Install Points", 1));
        assertEquals("JW-112:8", report(points, R.id.complainPoint, "Complain Points", 1));
        assertEquals("JW-113:6", report(points, R.id.amcPoints, "Amc Points", 1));
        // Only the jobs that earned parts or extra points.
        assertEquals("JW-110:4 JW-112:2 JW-114:2", report(points, R.id.partsPoint, "PartsPoints Points", 3));
        // Only JW-110 and JW-111 were paid in cash or cheque at completion, so only they earn the
        // extra 3.
        assertEquals("JW-110:3 JW-111:3", report(points, R.id.extraPoint, "ExtraPoints Points", 2));
        // For example JW-110 earns 5 for service, 4 for parts and 3 extra, which makes 12.
        assertEquals("JW-110:12 JW-111:13 JW-112:10 JW-113:6 JW-114:7 JW-115:5", report(points, R.id.totalPoints, " Points", 6));
    }

    @Test
    public void completingAJobInCashThroughTheAppAddsItsPoints() throws Exception {
        // JW-109 (Service, one Sediment Filter) is the ninth open job: scroll Job Work to its second page.
        JobWorkList jobs = fromHome("Job Work", JobWorkList.class);
        ListView list = rows(jobs, R.id.jobWorkListView, 5);
        // Showing the last row loads the second page, which holds JW-109.
        list.setSelection(4);
        list = rows(jobs, R.id.jobWorkListView, 9);
        assertEquals("109", Constants.jobWorkList.get(8).job_id);
        row(list, 8).findViewById(R.id.view).performClick();
        JobworkDocomplete complete = next(JobworkDocomplete.class);
        waitFor(() -> text(complete, R.id.TextJobId).equals("JW-109"));
        ((Spinner) complete.findViewById(R.id.spinner_payment_type)).setSelection(1); // Cash
        complete.findViewById(R.id.saveSignature).performClick();
        // The do-complete screen finishes once the completion is saved, then the completed-job
        // screen opens.
        waitFor(complete::isFinishing);
        JobWorkCompletedActivity done = next(JobWorkCompletedActivity.class);
        waitFor(() -> text(done, R.id.TextJobId).equals("JW-109"));
        // Index 8 of the server's jobs array is JW-109, now at status 2.
        assertEquals(2, server.data().getJSONArray("jobs").getJSONObject(8).getInt("status"));

        // Service 5 + one part unit 2 + paid on the spot 3.
        PointsList points = fromHome("Points Report", PointsList.class);
        // Adding JW-109's 10 raises service to 20, parts to 10, extra to 9 and the total from 53
        // to 63.
        assertEquals("10 10 20 8 6 9 63", totals(points));
        assertEquals("JW-109:10 JW-110:12 JW-111:13 JW-112:10 JW-113:6 JW-114:7 JW-115:5", report(points, R.id.totalPoints, " Points", 7));
    }
}
