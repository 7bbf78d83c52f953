/*
 * Robolectric tests of the AMC screens, starting from the list of units wanting an AMC. A row's
 * button opens the add form, or for a unit that already has one, the renewal form with the same
 * fields. Each test fills the form through its date dialogs, spinners and text fields, saves, and
 * reads back the toast and what the server data received under amcs. A successful save returns to
 * the list and switches that unit's button to renewal. A refused save sends nothing and stays on
 * the form.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannonex.activity.AddAMCActivity;
import com.lannonex.activity.IwantAMCList;
import com.lannonex.activity.RenewActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Units wanting an AMC; adding one, renewing one, and the form's refusals. */
public class AmcTest extends StandInCase {

    // Ravi's customers' units wanting an AMC: SR1001 (none yet), SR1002 (has one), SR2001 (none yet).

    /** Taps a row's AMC button and waits for the form to be prefilled and its spinners loaded. */
    private <T extends AddAMCActivity> T openForm(IwantAMCList list, int position, String label, Class<T> type) {
        // Checks the button's label before tapping, so a test opens the kind of form it expects,
        // and checks that the service button is hidden on these rows.
        View row = row(rows(list, R.id.iwantAMCListView, 3), position);
        assertEquals(label, text(row, R.id.add_amc));
        assertEquals(View.GONE, row.findViewById(R.id.add_service).getVisibility());
        row.findViewById(R.id.add_amc).performClick();
        T form = next(type);
        Spinner terms = (Spinner) form.findViewById(R.id.spinner_amc_turms), banks = (Spinner) form.findViewById(R.id.spinner_bank_name);
        // The party code and both spinner lists arrive from the server after the screen opens.
        // Reading or selecting before all three are in would race the loading.
        waitFor(() -> !text(form, R.id.TextPartyCode).isEmpty() && terms.getAdapter() != null && banks.getAdapter() != null);
        return form;
    }

    /** Picks a date in the date dialog the button opens, as the technician would. */
    private void pickDate(AddAMCActivity form, int buttonId, int year, int month0, int day) {
        // A buttonId of 0 skips the tap, for a dialog that is already open; the latest dialog is
        // then taken as the date picker.
        if (buttonId != 0) form.findViewById(buttonId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calls the dialog's date-set listener directly, as pressing its OK button would. month0
        // is zero-based, so 4 is May.
        shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(dialog.getDatePicker(), year, month0, day);
    }

    private void type(AddAMCActivity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private void select(AddAMCActivity form, int id, int position) {
        ((Spinner) form.findViewById(id)).setSelection(position);
        // Lets the spinner's selection listener run, so fields it shows or hides are in place
        // before the next check.
        idle();
    }

    private JSONArray amcs() throws Exception {
        return server.data().getJSONArray("amcs");
    }

    private String save(AddAMCActivity form) {
        // Clears earlier toasts so the wait below ends on this save's answer, not on a message
        // left from a previous save or refusal.
        ShadowToast.reset();
        form.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addAmcPrefillsTheFormAndAfterSavingTheUnitOffersRenewal() throws Exception {
        IwantAMCList list = fromHome("I Want AMC", IwantAMCList.class);
        View first = row(rows(list, R.id.iwantAMCListView, 3), 0);
        assertEquals("Sharma Traders (CUST01)", text(first, R.id.customer_id));
        assertEquals("SR1001", text(first, R.id.unique_sr_no));
        assertEquals("12 MG Road, Pune", text(first, R.id.install_address));
        assertEquals("9810000001", text(first, R.id.RegPhone));
        screenshot(list, "iwant_amc_list");

        AddAMCActivity form = openForm(list, 0, "Add AMC", AddAMCActivity.class);
        assertEquals("Add AMC", form.getSupportActionBar().getTitle().toString());
        assertEquals("Sharma Traders", text(form, R.id.TextPartyName));
        assertEquals("Sharma Traders Pvt Ltd", text(form, R.id.editTextBillingName));
        assertEquals("12 MG Road, Pune 411001", text(form, R.id.editTextBillingAddress));
        assertEquals("M10", text(form, R.id.TextModelID));
        assertEquals("SR1001", text(form, R.id.TextModelUniqueSrNo));
        assertEquals("1 Year", text(form, R.id.TextAMCPeriod));
        Spinner terms = (Spinner) form.findViewById(R.id.spinner_amc_turms);
        assertEquals(4, terms.getAdapter().getCount());
        assertEquals("Labour only", terms.getAdapter().getItem(2));
        assertEquals("HDFC Bank", ((Spinner) form.findViewById(R.id.spinner_bank_name)).getAdapter().getItem(2));

        pickDate(form, R.id.selectAMCPeriodStartDate, 2026, 4, 7);
        // The zero-based month 4 is written one higher, giving 7-5-2026 in day-month-year form
        // with no leading zeros.
        assertEquals("7-5-2026", text(form, R.id.TextAMCPeriodStartDate));
        select(form, R.id.spinner_amc_turms, 2);
        select(form, R.id.spinner_amc_service, 4);
        type(form, R.id.editTextAMCPrice, "4500");
        type(form, R.id.editTextGST, "18");
        select(form, R.id.spinner_payment_type, 1);
        // Payment position 1 is Cash, which keeps the cheque fields hidden.
        assertEquals(View.GONE, form.findViewById(R.id.chequeLayout).getVisibility());
        screenshot(form, "add_amc");
        assertEquals("AMC added for SR1001", save(form));

        JSONObject sent = amcs().getJSONObject(0);
        assertEquals("SR1001", sent.getString("system_serial_number"));
        assertEquals("7-5-2026", sent.getString("last_amc_date"));
        // The service spinner's position 4 is sent as the pFS value 4, and the period text is sent
        // as pWY.
        assertEquals("4", sent.getString("pFS"));
        assertEquals("1 Year", sent.getString("pWY"));
        assertEquals("4500", sent.getString("amc_price"));
        assertEquals("Cash", sent.getString("payment_type"));
        // The tax-invoice box was left unticked and is sent as 0; ticking it sends 1, as the last
        // test shows.
        assertEquals("0", sent.getString("sales_invoice_type"));
        assertEquals("Sharma Traders Pvt Ltd", sent.getString("billing_name"));

        IwantAMCList again = next(IwantAMCList.class);
        // After the save the list opens again, and the same unit now offers renewal.
        assertEquals("Renew AMC", text(row(rows(again, R.id.iwantAMCListView, 3), 0), R.id.add_amc));
    }

    @Test
    public void renewAmcByChequeNeedsABankTheStandInKnows() throws Exception {
        // Row 1 is the unit that already has an AMC, so its button opens the renewal form.
        RenewActivity form = openForm(fromHome("I Want AMC", IwantAMCList.class), 1, "Renew AMC", RenewActivity.class);
        assertEquals("Renew AMC", form.getSupportActionBar().getTitle().toString());
        assertEquals("SR1002", text(form, R.id.TextModelUniqueSrNo));
        assertEquals("AquaPure 900", text(form, R.id.TextModelName));

        pickDate(form, R.id.selectAMCPeriodStartDate, 2026, 5, 1);
        select(form, R.id.spinner_amc_service, 2);
        type(form, R.id.editTextAMCPrice, "9000");
        // Position 2 is Cheque, which shows the cheque date, number and bank fields.
        select(form, R.id.spinner_payment_type, 2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.chequeLayout).getVisibility());
        pickDate(form, R.id.selectDate, 2026, 4, 20);
        type(form, R.id.editTextChequeNumber, "654321");

        // No bank picked: the app sends bank id 0, the stand-in refuses and the form stays.
        assertEquals("Unknown bank '0'", save(form));
        assertEquals(0, amcs().length());
        // No activity was started, so the refusal keeps the technician on the form with what was
        // entered.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        select(form, R.id.spinner_bank_name, 2);
        ((android.view.ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0).scrollTo(0, 100000);
        // The form's root was scrolled to its end just before, so the shot shows the cheque
        // fields.
        screenshot(form, "renew_amc_cheque");
        assertEquals("AMC renewed for SR1002", save(form));
        JSONObject sent = amcs().getJSONObject(0);
        assertEquals("Cheque", sent.getString("payment_type"));
        // Bank position 2 is sent as bank id 2, and the cheque date picked for month 4, day 20
        // reads 20-5-2026.
        assertEquals("2", sent.getString("bank_name"));
        assertEquals("20-5-2026", sent.getString("cheque_date"));
        assertEquals("654321", sent.getString("cheque_number"));
        assertEquals("1-6-2026", sent.getString("last_amc_date"));
        next(IwantAMCList.class);
    }

    @Test
    public void chequeSavedWithoutABankListIsRefusedByTheStandIn() throws Exception {
        // The stand-in fails the form's bank list request; its banks are back before the save.
        JSONArray banks = server.data().getJSONArray("banks");
        // Records that the replacement list was read, so the wait can tell the bank request has
        // failed rather than not yet run.
        AtomicBoolean failed = new AtomicBoolean();
        server.data().put("banks", new JSONArray() {
            @Override
            public int length() {
                failed.set(true);
                throw new IllegalStateException("bank list down");
            }
        });
        IwantAMCList list = fromHome("I Want AMC", IwantAMCList.class);
        row(rows(list, R.id.iwantAMCListView, 3), 0).findViewById(R.id.add_amc).performClick();
        AddAMCActivity form = next(AddAMCActivity.class);
        // Waits for both the failed bank request and the prefilled party code before the real bank
        // list is put back.
        waitFor(() -> failed.get() && !text(form, R.id.TextPartyCode).isEmpty());
        server.data().put("banks", banks);
        pickDate(form, R.id.selectAMCPeriodStartDate, 2026, 5, 1);
        select(form, R.id.spinner_amc_service, 2);
        type(form, R.id.editTextAMCPrice, "9000");
        select(form, R.id.spinner_payment_type, 2);
        pickDate(form, R.id.selectDate, 2026, 4, 20);
        type(form, R.id.editTextChequeNumber, "654321");
        // No bank was ever picked, so bank id 0 goes out and is refused, as in the renewal test,
        // and no AMC is stored.
        assertEquals("Unknown bank '0'", save(form));
        assertEquals(0, amcs().length());
    }

    @Test
    public void saveRefusesInOrderAndSendsNothingUntilAllIsGiven() throws Exception {
        AddAMCActivity form = openForm(fromHome("I Want AMC", IwantAMCList.class), 2, "Add AMC", AddAMCActivity.class);
        // Row 2 is prefilled as well, so the billing fields are emptied to reach the first
        // refusal.
        type(form, R.id.editTextBillingName, "");
        type(form, R.id.editTextBillingAddress, "");
        assertEquals("Please enter Billing Name", save(form));
        // The refusal also sets an error on the billing-name field, not only a toast.
        assertEquals("Please enter Billing Name", ((EditText) form.findViewById(R.id.editTextBillingName)).getError().toString());
        type(form, R.id.editTextBillingName, "Green Valley Trust");
        assertEquals("Please enter Billing Address", save(form));
        type(form, R.id.editTextBillingAddress, "44 Hill Road");

        // The refusal itself opens the start date dialog.
        ShadowDialog.reset();
        // Dialogs were cleared first, so the latest dialog after this save is the one the refusal
        // opened. pickDate with 0 then answers it without a tap.
        assertEquals("Please select AMC Period Start Date", save(form));
        pickDate(form, 0, 2026, 6, 15);
        // Zero-based month 6 is July, giving 15-7-2026.
        assertEquals("15-7-2026", text(form, R.id.TextAMCPeriodStartDate));
        assertEquals("Please select AMC Service", save(form));
        select(form, R.id.spinner_amc_service, 1);
        assertEquals("Please enter AMC Price", save(form));
        type(form, R.id.editTextAMCPrice, "3000");
        assertEquals("Please select payment type.", save(form));
        select(form, R.id.spinner_payment_type, 1);

        // GST no is asked only while the tax-invoice box is ticked.
        View gstNo = form.findViewById(R.id.gstNoLayout);
        assertFalse(gstNo.getVisibility() == View.VISIBLE);
        form.findViewById(R.id.invoiceTaxCheckbox).performClick();
        assertEquals(View.VISIBLE, gstNo.getVisibility());
        assertEquals("Please enter GST NO.", save(form));
        // None of the refusals so far sent anything to the server.
        assertEquals(0, amcs().length());

        type(form, R.id.editTextGSTNo, "27ABCDE1234F1Z5");
        assertEquals("AMC added for SR2001", save(form));
        JSONObject sent = amcs().getJSONObject(0);
        assertEquals("1", sent.getString("sales_invoice_type"));
        assertEquals("27ABCDE1234F1Z5", sent.getString("GST_NO"));
        assertEquals("Green Valley Trust", sent.getString("billing_name"));
        assertEquals("44 Hill Road", sent.getString("billing_address"));
        // The first unit of customer index 1 is the one saved here, and it is now marked as having
        // an AMC.
        assertTrue(server.data().getJSONArray("customers").getJSONObject(1).getJSONArray("units").getJSONObject(0).getBoolean("has_amc"));
    }
}
