/*
 * Drives the job work form and its edit screen as a technician would. Each test then checks three
 * results: the form stored on the server's job record, the technician's stock counts, and the
 * totals on the completion screen. A test opens a job from the list, fills the header fields,
 * ticks the parts box and picks a row count, fills each part row, then submits. Submitting
 * finishes the form and opens the completion screen. Part names come from the static
 * Constants.partName, which outlives a single form, so a test that opens a second form must wait
 * for it to reflect new stock.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lannonex.activity.EditJobworkActivity;
import com.lannonex.activity.JobWorkActivity;
import com.lannonex.activity.JobWorkList;
import com.lannonex.activity.JobworkDocomplete;
import com.lannonex.constants.Constants;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The job work form of an open job; editing a submitted form. */
public class JobWorkFormTest extends StandInCase {

    private ListView jobWorkList() {
        // Opens Job Work from home; the first page holds five jobs.
        return rows(fromHome("Job Work", JobWorkList.class), R.id.jobWorkListView, 5);
    }

    /** Taps "View" on an open job's row and waits for its details and the technician's stock. */
    private JobWorkActivity openForm(ListView list, int position, String jobNo) {
        row(list, position).findViewById(R.id.view).performClick();
        JobWorkActivity form = next(JobWorkActivity.class);
        // Both conditions are needed. The job id shows once the details arrive, while the part
        // names are filled separately from the technician's stock, and the part rows pick from
        // them.
        waitFor(() -> text(form, R.id.editTextJobId).equals(jobNo) && Constants.partName != null);
        return form;
    }

    /** Taps "edit" on a submitted job's row and waits for its form. */
    private EditJobworkActivity openEdit(ListView list, int position, String jobNo) {
        row(list, position).findViewById(R.id.edit).performClick();
        EditJobworkActivity edit = next(EditJobworkActivity.class);
        waitFor(() -> text(edit, R.id.editTextJobId).equals(jobNo));
        return edit;
    }

    private void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void type(View row, int id, String value) {
        ((EditText) row.findViewById(id)).setText(value);
    }

    /** Ticks "Parts Used" and picks the number of part rows. */
    private ListView partRows(JobWorkActivity form, int count) {
        // The box is ticked before the count is chosen. Ticking it again later, as some tests do,
        // drops the rows from what is sent.
        form.findViewById(R.id.checkbox).performClick();
        idle();
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(count);
        // The spinner position is the row count: position 2 gives two rows, as the assertion below
        // checks.
        idle();
        ListView parts = (ListView) form.findViewById(R.id.PartsConsumptionListView);
        assertEquals(count, parts.getChildCount());
        return parts;
    }

    /** In a shown part row: picks the part at this stock position, then types qty and price (GST follows). */
    private void usePart(ListView parts, int row, int stockPosition, String qty, String price) {
        View shown = parts.getChildAt(row);
        ((Spinner) shown.findViewById(R.id.spinner_part_name)).setSelection(stockPosition);
        // Lets the row fill its part id and GST from the chosen part before qty and price are
        // typed.
        idle();
        type(shown, R.id.qty, qty);
        type(shown, R.id.price, price);
        // Lets the row's totals catch up with the typed values.
        idle();
    }

    /** Saves the screen scrolled to its part rows. */
    private void screenshotOfParts(Activity form, String name) {
        View parts = form.findViewById(R.id.listLayout);
        ((View) parts.getParent().getParent()).scrollTo(0, parts.getTop() - 400);
        screenshot(form, name);
    }

    /** Part P05 comes into the technician's stock, as accepting a part issue does. */
    private void flowRestrictorAccepted() throws Exception {
        // Technician "7" owns the stock the forms read. P05 becomes the sixth stock entry, which
        // is reached at spinner position 5.
        server.data().getJSONArray("stock").put(new JSONObject().put("technician", "7").put("item_id", "P05")
                .put("item_name", "Flow Restrictor").put("qty", 3).put("price", 150));
    }

    private JobworkDocomplete submit(Activity form) {
        form.findViewById(R.id.docomplete).performClick();
        // Waits for the form to finish before taking the next activity, so the completion screen
        // is the one fetched.
        waitFor(form::isFinishing);
        JobworkDocomplete done = next(JobworkDocomplete.class);
        // The total fills in after the screen opens, so an empty total means the screen is not
        // ready yet.
        waitFor(() -> !text(done, R.id.txtTotal).isEmpty());
        return done;
    }

    @Test
    public void fillsTheFormOfAnOpenJobAndOpensDoComplete() throws Exception {
        // Row 2 is JW-103, a complaint job, so its complaint detail section is shown.
        JobWorkActivity form = openForm(jobWorkList(), 2, "JW-103");
        assertEquals("Green Valley School (CUST02)", text(form, R.id.editTextCustomerName));
        assertEquals("Water leaking from the tank", text(form, R.id.editTextComplainDetail));
        assertEquals(View.VISIBLE, form.findViewById(R.id.complaindetailLayout).getVisibility());
        assertEquals("Ravi Kumar", text(form, R.id.editTextTechnician));
        // Position 0 of the part list is the empty choice, as the blank checks show. Index 2 is
        // P02 with its stock of 7 in brackets, which drops to 5 after this form uses 2.
        assertEquals("Sediment Filter(7)", Constants.partName[2]);

        type(form, R.id.editTextJobMemoNo, "MEMO-103");
        type(form, R.id.editTextServiceCharge, "300");
        type(form, R.id.editTextServiceChargeGST, "18");
        ListView parts = partRows(form, 1);
        usePart(parts, 0, 2, "2", "250");
        View row = parts.getChildAt(0);
        assertEquals("P02", text(row, R.id.partId));
        assertEquals("18", text(row, R.id.gst));
        // The charge spinner starts at position 1, which is sent as charge 1.
        assertEquals(1, ((Spinner) row.findViewById(R.id.spinner_charge)).getSelectedItemPosition());
        type(form, R.id.editTextdiscount, "50");
        type(form, R.id.editTextCustomerComment, "Tank seal replaced");
        screenshotOfParts(form, "job_work_form");

        JobworkDocomplete done = submit(form);
        JSONObject sent = job("103");
        // Status 1 marks the job as submitted; a job whose form is refused keeps 0.
        assertEquals(1, sent.getInt("status"));
        JSONObject part = sent.getJSONObject("form").getJSONArray("parts").getJSONObject(0);
        assertEquals("P02 2 250 18 1", part.getString("part_id") + " " + part.getInt("qty") + " " + part.getString("price")
                + " " + part.getString("tax") + " " + part.getInt("charge"));
        // 7 in stock less the 2 used.
        assertEquals(5, stock("P02"));

        // 2 x 250 + 18% = 590, charge 300 + 18% = 354, less 50 fixed.
        assertEquals("JW-103", text(done, R.id.TextJobId));
        assertEquals("MEMO-103", text(done, R.id.TextJobMemoNo));
        // A fixed discount shows as a plain negative amount.
        assertEquals("-50", text(done, R.id.txtDiscount));
        assertEquals("894", text(done, R.id.txtTotal));
        // The single part row, P02, at 590.
        View shown = rows(done, R.id.docompleteListView, 1).getChildAt(0);
        assertEquals("Sediment Filter", text(shown, R.id.PartName));
        assertEquals("590", text(shown, R.id.Total));
    }

    @Test
    public void blankMemoCommentPartAndQtyAreRefusedInTurn() throws Exception {
        JobWorkActivity form = openForm(jobWorkList(), 0, "JW-101");
        // Checks run in a fixed order: memo, comment, part, qty. Each click stops at the first
        // blank one with a toast, and the memo also gets a field error.
        form.findViewById(R.id.docomplete).performClick();
        assertEquals("Job Memo No can not be blank.", ShadowToast.getTextOfLatestToast());
        assertEquals("Job Memo No can not be blank.", ((EditText) form.findViewById(R.id.editTextJobMemoNo)).getError().toString());

        type(form, R.id.editTextJobMemoNo, "MEMO-101");
        form.findViewById(R.id.docomplete).performClick();
        assertEquals("Customer Comment can not be blank.", ShadowToast.getTextOfLatestToast());

        type(form, R.id.editTextCustomerComment, "Installed");
        ListView parts = partRows(form, 1);
        form.findViewById(R.id.docomplete).performClick();
        assertEquals("Please select part", ShadowToast.getTextOfLatestToast());

        ((Spinner) parts.getChildAt(0).findViewById(R.id.spinner_part_name)).setSelection(1);
        // Position 1 passes the part check and leaves the qty blank.
        idle();
        form.findViewById(R.id.docomplete).performClick();
        assertEquals("Please enter part qty.", ShadowToast.getTextOfLatestToast());

        idle();
        // No click got past the checks, so the form stays open and nothing reaches the server.
        assertFalse(form.isFinishing());
        assertEquals(0, job("101").getInt("status"));
        assertFalse(job("101").has("form"));
    }

    @Test
    public void aFormWithoutPartsSendsNoneAfterAFormWithParts() throws Exception {
        JobWorkActivity first = openForm(jobWorkList(), 2, "JW-103");
        type(first, R.id.editTextJobMemoNo, "MEMO-103");
        type(first, R.id.editTextCustomerComment, "Tank seal replaced");
        // The first form fills P02 rows; the second form must not resend them.
        usePart(partRows(first, 1), 0, 2, "2", "250");
        submit(first).onBackPressed();

        // Back from the completion screen returns to the job list, which opens at its first page
        // again.
        JobWorkActivity second = openForm(rows(next(JobWorkList.class), R.id.jobWorkListView, 5), 0, "JW-101");
        type(second, R.id.editTextJobMemoNo, "MEMO-101");
        type(second, R.id.editTextCustomerComment, "Installed, no parts");
        JobworkDocomplete done = submit(second);
        assertEquals(0, job("101").getJSONObject("form").getJSONArray("parts").length());
        // Only the first form's 2 were taken, so the stock stays at 7 less 2.
        assertEquals(5, stock("P02"));
        assertEquals("0", text(done, R.id.txtTotal));
        // With a zero total the payment type choice is hidden.
        assertEquals(View.GONE, done.findViewById(R.id.paymentTypeLayout).getVisibility());
    }

    @Test
    public void percentDiscountOnTwoPartsIsTakenOffTheWholeSum() throws Exception {
        JobWorkActivity form = openForm(jobWorkList(), 1, "JW-102");
        type(form, R.id.editTextJobMemoNo, "MEMO-102");
        type(form, R.id.editTextServiceCharge, "200");
        type(form, R.id.editTextServiceChargeGST, "18");
        ListView parts = partRows(form, 2);
        usePart(parts, 0, 1, "1", "1000");
        usePart(parts, 1, 3, "2", "300");
        // The percent button makes the discount a percentage, sent as dis_price_or_percentage "2";
        // a fixed discount is sent as "1".
        form.findViewById(R.id.perRadioButton).performClick();
        type(form, R.id.editTextdiscount, "10");
        type(form, R.id.editTextCustomerComment, "Membrane and carbon filters");

        JobworkDocomplete done = submit(form);
        assertEquals("2", job("102").getJSONObject("form").getString("dis_price_or_percentage"));
        // 1180 + 2 x 354 + 236 = 2124, less 10% (212.4).
        assertEquals("-212.4", text(done, R.id.txtDiscount));
        // 2124 less 212.4 is 1911.6, shown rounded to 1912; the amount adds the rupee sign.
        assertEquals("1912", text(done, R.id.txtTotal));
        assertEquals("1912(\u20B9)", text(done, R.id.TextAmount));
        assertEquals(2, rows(done, R.id.docompleteListView, 2).getAdapter().getCount());
        // P01 and P03 each drop by the 1 and 2 used.
        assertEquals(3, stock("P01"));
        assertEquals(1, stock("P03"));
    }

    @Test
    public void editsASubmittedFormAndGivesBackTheStockItFreed() throws Exception {
        ListView list = jobWorkList();
        // Selecting row 4 of the first five reaches the end and loads the next page, bringing the
        // list to nine jobs.
        list.setSelection(4);
        waitFor(() -> list.getAdapter().getCount() == 9);
        View submitted = row(list, 8);
        assertEquals("JW-109", text(submitted, R.id.job_no));
        submitted.findViewById(R.id.edit).performClick();
        EditJobworkActivity edit = next(EditJobworkActivity.class);
        waitFor(() -> text(edit, R.id.editTextJobId).equals("JW-109"));
        // Lets the saved part rows fill after the header fields.
        idle();

        assertEquals("MEMO-109", text(edit, R.id.editTextJobMemoNo));
        assertEquals("300", text(edit, R.id.editTextServiceCharge));
        assertEquals("Filter changed, working fine", text(edit, R.id.editTextCustomerComment));
        // The edit screen puts a space after the minus, unlike the completion screen's "-50".
        assertEquals("- 50", text(edit, R.id.txtDiscount));
        // 250 plus 18% is 295 for the part, and 300 plus 18% is 354 for the charge. 649 less 50 is
        // 599.
        assertEquals("599", text(edit, R.id.txtTotal));
        assertEquals("295", text(rows(edit, R.id.docompleteListView, 1).getChildAt(0), R.id.Total));
        // The submitted part shows in its row, ready to change.
        View row = ((ListView) edit.findViewById(R.id.PartsConsumptionListView)).getChildAt(0);
        // The spinner label carries the current stock count in brackets.
        assertEquals("Sediment Filter(7)", ((Spinner) row.findViewById(R.id.spinner_part_name)).getSelectedItem());
        assertEquals("P02", text(row, R.id.partId));
        assertEquals("1", text(row, R.id.qty));
        assertEquals("250", text(row, R.id.price));
        screenshotOfParts(edit, "edit_job_work");

        ((Spinner) row.findViewById(R.id.spinner_part_name)).setSelection(3);
        idle();
        // Picking Carbon Filter replaces the price with that part's price, 300.
        assertEquals("300", text(row, R.id.price));
        type(edit, R.id.editTextServiceChargeGST, "18");
        type(edit, R.id.editTextdiscount, "50");
        JobworkDocomplete done = submit(edit);

        assertEquals("P03", job("109").getJSONObject("form").getJSONArray("parts").getJSONObject(0).getString("part_id"));
        // Swapping P02 out gives back its 1 (7 to 8) and takes 1 from P03 (3 to 2).
        assertEquals(8, stock("P02"));
        assertEquals(2, stock("P03"));
        // 300 + 18% = 354 for the part and for the charge, less 50.
        assertEquals("658", text(done, R.id.txtTotal));
        assertEquals("Carbon Filter", text(rows(done, R.id.docompleteListView, 1).getChildAt(0), R.id.PartName));
    }

    @Test
    public void formAndEditSendTheShortDistanceFixedDiscountNoonAndNoPartsAsShown() throws Exception {
        // The job is given an 8 km distance, which comes back as distanceinkm, and a customer's
        // office address gets a '#'.
        job("101").put("distance", "8");
        server.data().getJSONArray("customers").getJSONObject(2).put("office_address", "Clinic #2, Station Road");
        JobWorkActivity form = openForm(jobWorkList(), 0, "JW-101");
        type(form, R.id.editTextJobMemoNo, "MEMO-101");
        type(form, R.id.editTextCustomerComment, "Installed");
        usePart(partRows(form, 1), 0, 2, "1", "250");
        // Unticking the box after filling a part row means no parts are sent and P02 stays at 7.
        form.findViewById(R.id.checkbox).performClick();
        idle();
        TimeZone zone = TimeZone.getDefault();
        // The phone's clock reads 12:05 when the form is sent.
        TimeZone.setDefault(new SimpleTimeZone((int) (725 * 60000L - System.currentTimeMillis() % 86400000L), "noon"));
        // The default zone is restored even if the submit fails, so later tests keep the real
        // clock.
        try {
            submit(form).onBackPressed();
        } finally {
            TimeZone.setDefault(zone);
        }
        JSONObject sent = job("101").getJSONObject("form");
        assertEquals("MEMO-101 8 1 0", sent.getString("job_memo_no") + " " + sent.getString("distanceinkm") + " "
                + sent.getString("dis_price_or_percentage") + " " + sent.getJSONArray("parts").length());
        // At noon the 12-hour format must read PM. The pattern allows 12:00 to 12:09 for a slow
        // run.
        assertTrue(sent.getString("complete_date"), sent.getString("complete_date").matches("\\d\\d-\\d\\d-\\d{4} 12:0\\d PM"));
        assertEquals(7, stock("P02"));

        // Resubmitting unchanged must keep the distance and the fixed discount type.
        EditJobworkActivity edit = openEdit(rows(next(JobWorkList.class), R.id.jobWorkListView, 5), 0, "JW-101");
        submit(edit);
        sent = job("101").getJSONObject("form");
        assertEquals("8 1", sent.getString("distanceinkm") + " " + sent.getString("dis_price_or_percentage"));
    }

    @Test
    public void partRowsKeepTheirOwnChargeAndPriceAndTheEditCanDropThem() throws Exception {
        JobWorkActivity form = openForm(jobWorkList(), 1, "JW-102");
        type(form, R.id.editTextJobMemoNo, "MEMO-102");
        type(form, R.id.editTextCustomerComment, "Sediment filter at a lower price, carbon filter free");
        ListView parts = partRows(form, 2);
        // Row 0 gets P02 at 240, below the price it shows on edit for stock, and row 1 gets P03
        // for nothing.
        usePart(parts, 0, 2, "1", "240");
        usePart(parts, 1, 3, "1", "0");
        // Retyping row 0's qty after row 1 is filled checks that each row keeps its own values.
        type(parts.getChildAt(0), R.id.qty, "2");
        submit(form).onBackPressed();
        JSONObject part = job("102").getJSONObject("form").getJSONArray("parts").getJSONObject(0);
        assertEquals("P02 2 240 1", part.getString("part_id") + " " + part.getInt("qty") + " " + part.getString("price")
                + " " + part.getInt("charge"));

        // P05 arrives between the form and its edit, so the edit's part spinners must offer it at
        // position 5.
        flowRestrictorAccepted();
        EditJobworkActivity edit = openEdit(rows(next(JobWorkList.class), R.id.jobWorkListView, 5), 1, "JW-102");
        idle();
        ListView rows = (ListView) edit.findViewById(R.id.PartsConsumptionListView);
        // The edit shows the submitted price, 240, in the row.
        assertEquals("240", text(rows.getChildAt(0), R.id.price));
        ((Spinner) rows.getChildAt(1).findViewById(R.id.spinner_part_name)).setSelection(5);
        idle();
        assertEquals("P05", text(rows.getChildAt(1), R.id.partId));

        // Parts unticked: none is sent, and the stock the form took comes back.
        edit.findViewById(R.id.checkbox).performClick();
        submit(edit);
        assertEquals(0, job("102").getJSONObject("form").getJSONArray("parts").length());
        // The 2 taken by the form come back: 5 to 7.
        assertEquals(7, stock("P02"));
    }

    @Test
    public void aPartAcceptedAfterAnEarlierFormFillsItsRow() throws Exception {
        // This first form loads the part names into Constants.partName before P05 exists.
        openForm(jobWorkList(), 2, "JW-103").onBackPressed();
        flowRestrictorAccepted();
        JobWorkActivity form = openForm(rows(next(JobWorkList.class), R.id.jobWorkListView, 5), 0, "JW-101");
        // openForm only waits for partName to be non-null, which the earlier form already
        // satisfied. Waiting for six entries makes sure the reload includes P05.
        waitFor(() -> Constants.partName.length == 6);
        ListView parts = partRows(form, 1);
        usePart(parts, 0, 5, "1", "150");
        assertEquals("P05", text(parts.getChildAt(0), R.id.partId));
    }
}
