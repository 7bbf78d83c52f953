/*
 * Tests sign-in and the home screen it leads to. signIn fills both fields and taps login without
 * waiting, so each test waits for the result it needs. The tests check the stored user id, the
 * eight home entries with their badges, the side drawer, how many Volley network threads the home
 * screen starts, that the menu stops refreshing once the activity is destroyed, the refusals for
 * blank or wrong input, and that a stored user skips sign-in.
 */
package com.lannonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lannonex.activity.DrawerActivity;
import com.lannonex.activity.LoginActivity;
import com.lannonex.activity.StockofPart;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign in, the home menu with its badges, the side drawer. */
public class SignInTest extends StandInCase {

    /**
     * Home menu titles in row order, top to bottom.
     */
    static final String[] ENTRIES = {"Job Work", "Accept Parts Request", "Stock of Parts", "Points Report",
            "I Want AMC", "Job Work Completed", "Cash Payment", "Outstanding Payment"};

    void signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void signInOpensHomeWithBadgesAndDrawer() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        signIn(login, "ravi", "ravi123");
        // The login screen finishes only once the server has accepted the user and home has been
        // requested.
        waitFor(login::isFinishing);
        // The sign-in came through a TLS tunnel: the stand-in saw CONNECTs only, no plain http.
        assertTrue(server.seen().toString(), !server.seen().isEmpty()
                && server.seen().stream().allMatch(line -> line.startsWith("CONNECT service.example:443 ")));
        // The server's user id is saved under "User_Id" in the "TEACH" preferences, the same place
        // signedInAs writes.
        assertEquals("7", RuntimeEnvironment.getApplication().getSharedPreferences("TEACH", Context.MODE_PRIVATE).getString("User_Id", ""));

        DrawerActivity home = next(DrawerActivity.class);
        ListView menu = rows(home, R.id.homeListView, 8);
        assertEquals(8, menu.getAdapter().getCount());
        for (int i = 0; i < ENTRIES.length; i++) {
            // getChildAt reads laid-out rows, so index i matches menu position i only while the
            // list is at its top.
            assertEquals(ENTRIES[i], text(menu.getChildAt(i), R.id.navTitle));
        }
        // The stand-in counts 8 open jobs and 3 units wanting an AMC for this technician.
        waitFor(() -> text(menu.getChildAt(0), R.id.notification).equals("8"));
        // A badge with a count is shown; the Stock of Parts row at index 2 has none and hides its
        // badge.
        assertEquals(View.VISIBLE, menu.getChildAt(0).findViewById(R.id.notification).getVisibility());
        waitFor(() -> text(menu.getChildAt(4), R.id.notification).equals("3"));
        assertEquals(View.GONE, menu.getChildAt(2).findViewById(R.id.notification).getVisibility());
        screenshot(home, "home");

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        drawer.openDrawer(Gravity.START);
        // One second of looper time lets the drawer finish opening and lay out its list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView side = rows(home, R.id.drawerListView, 8);
        screenshot(home, "drawer");
        // Row 2 of the drawer is Stock of Parts, which must open StockofPart.
        side.performItemClick(side.getChildAt(2), 2, 0);
        next(StockofPart.class);
    }

    @Test
    public void homeAndDrawerRowsShareOneRequestQueue() {
        // Counts live Volley NetworkDispatcher threads; freshStart stops the previous test's
        // queue.
        long before = dispatchers();
        DrawerActivity home = home();
        rows(home, R.id.homeListView, 8);
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows(home, R.id.drawerListView, 8);
        // At most four new threads means a single request queue serves both the home rows and the
        // drawer rows.
        assertTrue(dispatchers() - before <= 4);
    }

    @Test
    public void homeRefreshesItsMenuOnlyWhileOpen() {
        signedInAs("7");
        ActivityController<DrawerActivity> home = Robolectric.buildActivity(DrawerActivity.class).setup();
        // A one-element array lets the anonymous observer increment the count.
        int[] refreshes = {0};
        rows(home.get(), R.id.homeListView, 8).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int open = refreshes[0];
        assertTrue(open > 0);
        // After ten seconds of refreshes, the activity is destroyed and 30 more seconds pass with
        // no further notifications.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(open, refreshes[0]);
    }

    @Test
    public void blankFieldsAndWrongPasswordAreRefused() {
        Activity login = launch();
        signIn(login, "", "x");
        assertEquals("User Name can not be blank.", ShadowToast.getTextOfLatestToast());
        // A blank user name shows both a toast and an error on the field.
        assertEquals("User Name can not be blank.", ((EditText) login.findViewById(R.id.editTextUserName)).getError().toString());
        signIn(login, "ravi", "");
        assertEquals("Password can not be blank.", ShadowToast.getTextOfLatestToast());
        signIn(login, "ravi", "wrong");
        // The wrong-password answer comes from the server later, so the test waits for a toast
        // other than the earlier blank-password one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("Password"));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void storedUserOpensHomeAtOnce() {
        signedInAs("7");
        Activity login = launch();
        // With a user id already stored, the login screen finishes during setup and requests home.
        assertTrue(login.isFinishing());
        next(DrawerActivity.class);
    }
}
