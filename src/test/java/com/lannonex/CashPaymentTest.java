/*
 * Robolectric tests of the cash hand-over list. Ticking a job adds its net amount to the total
 * line, and submitting marks the ticked jobs as handed over in the server data. A handed-over
 * job's row shows the in-process marker in place of its checkbox.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lannonex.activity.CashPaymentList;
import com.lannonex.constants.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tick cash-collected jobs, see the running total, hand them over to accounts. */
public class CashPaymentTest extends StandInCase {

    // Ravi's cash payments: JW-110 (net 743, still with him) and JW-113 (Debit later paid in cash,
    // net 1180, already handed over).

    private boolean inProcess(View row) {
        // A row counts as in process only when the marker is shown and the checkbox is gone, so it
        // can no longer be ticked.
        return row.findViewById(R.id.inPrecess).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.cashCheckBox).getVisibility() == View.GONE;
    }

    @Test
    public void tickedCashIsHandedOverAndThenShowsInProcess() throws Exception {
        CashPaymentList cash = fromHome("Cash Payment", CashPaymentList.class);
        ListView list = rows(cash, R.id.cashListView, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Total = 0", text(cash, R.id.txtTotal));
        View first = list.getChildAt(0);
        assertEquals("JW-110", text(first, R.id.cashJobNo));
        assertEquals("Cash - 743", text(first, R.id.cashPaymenttype));
        assertEquals("Sharma Traders (CUST01)\n9810000001", text(first, R.id.cashCustomerId));
        assertEquals("JW-113", text(list.getChildAt(1), R.id.cashJobNo));
        // JW-113 starts out handed over, so only JW-110 can be ticked.
        assertEquals(true, inProcess(list.getChildAt(1)));

        CheckBox tick = (CheckBox) first.findViewById(R.id.cashCheckBox);
        tick.performClick();
        assertEquals(true, tick.isChecked());
        assertEquals("Total = 743", text(cash, R.id.txtTotal));
        tick.jumpDrawablesToCurrentState(); // the tick's animation does not run here
        screenshot(cash, "cash_payment");
        cash.findViewById(R.id.submitCash).performClick();
        waitFor(() -> job("110").getInt("cash_handed_over") == 1);

        // The list reloads after submit: the first row turns in process, and the total goes back
        // to 0.
        waitFor(() -> list.getAdapter().getCount() == 2 && inProcess(row(list, 0)));
        assertEquals("1 cash payments, 743 in all, handed over to accounts", ShadowToast.getTextOfLatestToast());
        assertEquals("Total = 0", text(cash, R.id.txtTotal));
        // The shared list of picked jobs is emptied after the hand-over.
        assertEquals(0, Constants.newcashList.size());
    }

    @Test
    public void runningTotalFollowsTicksAndOnlyTickedJobsAreHandedOver() throws Exception {
        // Makes JW-113 tickable again by clearing its handed-over mark in the server data.
        job("113").put("cash_handed_over", 0);
        CashPaymentList cash = fromHome("Cash Payment", CashPaymentList.class);
        ListView list = rows(cash, R.id.cashListView, 2);
        cash.findViewById(R.id.submitCash).performClick();
        assertEquals("Please select job.", ShadowToast.getTextOfLatestToast());

        View jw110 = row(list, 0).findViewById(R.id.cashCheckBox), jw113 = row(list, 1).findViewById(R.id.cashCheckBox);
        jw110.performClick();
        assertEquals("Total = 743", text(cash, R.id.txtTotal));
        jw113.performClick();
        // Ticking both gives 743 + 1180 = 1923; unticking JW-110 then leaves 1923 - 743 = 1180.
        assertEquals("Total = 1923", text(cash, R.id.txtTotal));
        jw110.performClick();
        assertEquals("Total = 1180", text(cash, R.id.txtTotal));
        // A row drawn again keeps its tick without counting it twice.
        row(list, 1);
        assertEquals("Total = 1180", text(cash, R.id.txtTotal));

        cash.findViewById(R.id.submitCash).performClick();
        waitFor(() -> job("113").getInt("cash_handed_over") == 1);
        // Only JW-113 was ticked at submit, so JW-110 stays with the technician and its row stays
        // tickable.
        assertEquals(0, job("110").getInt("cash_handed_over"));
        waitFor(() -> inProcess(row(list, 1)));
        assertEquals(false, inProcess(row(list, 0)));
    }
}
