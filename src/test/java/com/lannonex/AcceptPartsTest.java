/*
 * Robolectric tests of accepting issued parts. Each test ticks rows on the accept list and taps
 * the accept button. It then checks the toast, the rows that stay pending, the part stock in the
 * server data, and the row the stock screen shows.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lannonex.activity.AcceptPartrequestList;
import com.lannonex.activity.StockofPart;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tick parts issued to the technician and accept them into stock. */
public class AcceptPartsTest extends StandInCase {

    // Issued to ravi and not yet accepted: #1 Carbon Filter P03 x2 (he has 3), #2 Flow Restrictor P05 x3 (he has none).

    private void accept(AcceptPartrequestList screen, ListView list, int rowsAfter) {
        // Keeps the adapter in use before the tap. The accept reloads the list with a new adapter,
        // so waiting for a different one tells when the reload is done; the remaining row count is
        // checked after that.
        Object before = list.getAdapter();
        screen.findViewById(R.id.acceptParts).performClick();
        waitFor(() -> list.getAdapter() != before); // the list is loaded again
        assertEquals(rowsAfter, list.getAdapter().getCount());
    }

    @Test
    public void tickedPartIsAcceptedAndTheStockShowsIt() throws Exception {
        AcceptPartrequestList screen = fromHome("Accept Parts Request", AcceptPartrequestList.class);
        ListView list = rows(screen, R.id.acceptListView, 2);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("01-05-2026", text(first, R.id.acceptIssueDate));
        assertEquals("P03", text(first, R.id.acceptItemId));
        assertEquals("Carbon Filter", text(first, R.id.acceptItemName));
        assertEquals("2", text(first, R.id.acceptItemQty));
        CheckBox tick = (CheckBox) first.findViewById(R.id.acceptCheckBox);
        tick.performClick();
        tick.jumpDrawablesToCurrentState(); // the tick's animation does not run here
        screenshot(screen, "accept_parts");

        // Only the Carbon Filter was ticked, so one row stays and stock P03 rises from 3 to 3 + 2
        // = 5.
        accept(screen, list, 1);
        assertEquals("1 part issues accepted into your stock", ShadowToast.getTextOfLatestToast());
        assertEquals("Flow Restrictor", text(row(list, 0), R.id.acceptItemName));
        assertEquals(5, stock("P03"));

        StockofPart stock = fromHome("Stock of Parts", StockofPart.class);
        // The stock screen has four rows, and P03 is the third of them.
        assertEquals("5", text(row(rows(stock, R.id.stockofpartListView, 4), 2), R.id.stockItemQty));
    }

    @Test
    public void onlyTickedPartsAreAcceptedAndANewPartStartsAStockRow() throws Exception {
        AcceptPartrequestList screen = fromHome("Accept Parts Request", AcceptPartrequestList.class);
        ListView list = rows(screen, R.id.acceptListView, 2);
        screen.findViewById(R.id.acceptParts).performClick();
        assertEquals("Please select part.", ShadowToast.getTextOfLatestToast());

        // Carbon is ticked, the restrictor is ticked, then carbon is unticked again. So only the
        // restrictor (P05 x3) goes in: P03 stays at 3, and P05, held by nobody before, starts at
        // 3.
        View carbon = row(list, 0).findViewById(R.id.acceptCheckBox), restrictor = row(list, 1).findViewById(R.id.acceptCheckBox);
        carbon.performClick();
        restrictor.performClick();
        carbon.performClick();
        accept(screen, list, 1);
        assertEquals(3, stock("P03"));
        assertEquals(3, stock("P05"));
        assertEquals("Carbon Filter", text(row(list, 0), R.id.acceptItemName));

        row(list, 0).findViewById(R.id.acceptCheckBox).performClick();
        accept(screen, list, 0);
        assertEquals(5, stock("P03"));
        // Accepting the last pending row empties the list, and the empty list shows the no-record
        // text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoRecord).getVisibility());

        StockofPart stock = fromHome("Stock of Parts", StockofPart.class);
        // The new P05 stock row is appended as the fifth, after the four existing parts.
        View added = row(rows(stock, R.id.stockofpartListView, 5), 4);
        assertEquals("Flow Restrictor", text(added, R.id.stockItemName));
        assertEquals("3", text(added, R.id.stockItemQty));
        assertEquals("150", text(added, R.id.stockItemPrice));
    }
}
