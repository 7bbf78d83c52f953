package com.lannonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.lannonex.activity.DrawerActivity;
import com.lannonex.activity.JobWorkCompletedActivity;
import com.lannonex.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server: a fresh server state, fresh
 * preferences and the process-start values of Constants before each test. TLS is the JDK's own,
 * on any platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class StandInCase {

    protected StandInServer server;

    @Before
    public void freshStart() {
        // Spinners report a selection after layout, as on a phone (Robolectric's default calls
        // back at once on every setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = StandInServer.start();
        server.reset();
        Constants.JobId = Constants.UniqueSrNo = Constants.JobType = "";
        Constants.CustomerName = Constants.CustomerID = Constants.Zone = "";
        Constants.outFlag = Constants.outListFlag = Constants.completeListFlag = false;
        Constants.newcashList = new ArrayList<>();
        Constants.newacceptList = new ArrayList<>();
        Constants.partList = new ArrayList<>();
        Constants.priceList = new ArrayList<>();
        Constants.partIdList = new ArrayList<>();
        Constants.partList1 = null;
        Constants.partName = null;
        Constants.total = 0;
        if (Constants.requestQueue != null) Constants.requestQueue.stop();
        Constants.requestQueue = null;
    }

    /** Stores a signed-in technician as the sign-in screen does. */
    protected void signedInAs(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("TEACH", Context.MODE_PRIVATE).edit()
                .putString("User_Id", userId).putString("Admin_Role", "30").commit();
    }

    /** Starts the launcher activity as Android does. */
    protected Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /** Starts and shows the activity an intent names. */
    protected Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity most recently asked for, checking its type; earlier asks are dropped. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older asks, already left behind
        }
        if (intent == null) {
            fail("no activity was started");
        }
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return type.cast(start(intent));
    }

    /** Runs the main looper until the condition holds, as the stand-in's answers arrive. */
    protected void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Volley's network threads now running; one request queue runs four. */
    protected static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home of technician 7, as the launcher opens it for a signed-in technician. */
    protected DrawerActivity home() {
        signedInAs("7");
        launch();
        return next(DrawerActivity.class);
    }

    /** Taps the home entry of that name and starts the screen it opens. */
    protected <T extends Activity> T open(DrawerActivity home, String entry, Class<T> type) {
        ListView menu = rows(home, R.id.homeListView, 8);
        int i = 0;
        while (!Constants.navList.get(i).name.equals(entry)) i++;
        menu.performItemClick(menu.getChildAt(i), i, 0);
        return next(type);
    }

    /** Signs in as technician 7 and opens the home entry of that name. */
    protected <T extends Activity> T fromHome(String entry, Class<T> type) {
        return open(home(), entry, type);
    }

    /** Waits until the app, having had the stand-in's answer, asks for the next screen. */
    protected <T extends Activity> Class<T> started(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return type;
    }

    /** The completed job screen just started, once the stand-in's answer is shown; it must show jobNo. */
    protected JobWorkCompletedActivity detail(String jobNo) {
        JobWorkCompletedActivity detail = next(started(JobWorkCompletedActivity.class));
        waitFor(() -> !text(detail, R.id.TextJobId).isEmpty());
        assertEquals(jobNo, text(detail, R.id.TextJobId));
        return detail;
    }

    /** The customer draws a stroke across the signature pad. */
    protected void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        float[][] stroke = {{40, 60}, {140, 140}, {260, 90}, {360, 150}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, stroke[i][0], stroke[i][1], 0));
        }
    }

    /** Scrolls the screen's scroll view to its end. */
    protected void scrollDown(Activity activity) {
        View scroll = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(scroll);
        scroll.scrollTo(0, 100000);
        idle();
    }

    /** A job as the stand-in now holds it. */
    protected JSONObject job(String id) throws Exception {
        for (int i = 0; i < server.data().getJSONArray("jobs").length(); i++) {
            JSONObject job = server.data().getJSONArray("jobs").getJSONObject(i);
            if (job.getString("job_id").equals(id)) return job;
        }
        throw new AssertionError("no job " + id);
    }

    /** Technician 7's stock of a part as the stand-in holds it, 0 when he has none. */
    protected int stock(String itemId) throws Exception {
        JSONArray stock = server.data().getJSONArray("stock");
        for (int i = 0; i < stock.length(); i++) {
            JSONObject s = stock.getJSONObject(i);
            if (s.getString("technician").equals("7") && s.getString("item_id").equals(itemId)) return s.getInt("qty");
        }
        return 0;
    }

    /** Waits until a list shows at least the given number of rows. */
    protected ListView rows(Activity activity, int id, int count) {
        final ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        return list;
    }

    /** A detached row of a list, whose views and buttons act as the shown one's. */
    protected View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the arrows of the first two rows: each opens its own details. */
    protected void assertEachArrowExpandsItsOwnRow(ListView rows) {
        View first = row(rows, 0), second = row(rows, 1);
        first.findViewById(R.id.collapsImg).performClick();
        second.findViewById(R.id.collapsImg).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.collapsLayout).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.collapsLayout).getVisibility());
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Saves what the activity shows as target/screens/NAME.png. */
    protected void screenshot(Activity activity, String name) {
        idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
