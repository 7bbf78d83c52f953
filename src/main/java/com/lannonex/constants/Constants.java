/*
 * Holds process-wide static state that screens and adapters share: notification keys, strings for
 * the signed-in user and the current job, lists that one screen fills and another reads, and a
 * lazily made Volley request queue. Fields without initializers, such as type_of_job, partName and
 * partList1, start null and must be set before the adapters that read them draw.
 */
package com.lannonex.constants;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lannonex.R;
import com.lannonex.model.AcceptModel;
import com.lannonex.model.CashModel;
import com.lannonex.model.DrawerModel;
import com.lannonex.model.IwantAMCModel;
import com.lannonex.model.JobWorkCompletedModel;
import com.lannonex.model.JobWorkModel;
import com.lannonex.model.OutstandingModel;
import com.lannonex.model.PartModel;

import java.util.ArrayList;

public class Constants {
    public static final String TOPIC_GLOBAL = "global";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String SHARED_PREF = "ah_firebase";
    public static ArrayList<JobWorkModel> jobWorkList;
    public static ArrayList<JobWorkCompletedModel> jobWorkCompletedList;
    public static ArrayList<OutstandingModel> outstandingList;
    public static ArrayList<IwantAMCModel> iwantAMCList;
    public static boolean drawerFlag = false;
    public static boolean outFlag = false;
    public static boolean outListFlag = false;
    public static boolean completeListFlag = false;


    public static String User_Id = "";
    public static String Admin_Role = "";
    public static String Limit = "0";
    public static String JobId = "";
    public static String UniqueSrNo = "";
    public static String JobType = "";
    /**
     * Starts null. PointsAdapter calls equals on it while drawing, and the value "" there selects
     * total points.
     */
    public static String type_of_job;
    public static String CustomerName = "";

    public static String CustomerID= "";
    public static String RegisteredPhone= "";
    public static String Zone= "";
    public static String Keywords = "";
    /**
     * Fixed at 100 slots, all null until filled.
     */
    public static String[] JobTypeArray= new String[100];

    public static ArrayList<CashModel> newcashList = new ArrayList<>();
    /**
     * Catalogue of parts indexed by part spinner position, kept in step with partName. The parts
     * adapter reads item_id and item_price from it.
     */
    public static ArrayList<PartModel> partList = new ArrayList<>();
    public static ArrayList<AcceptModel> newacceptList = new ArrayList<>();
    public static ArrayList<String> priceList = new ArrayList<String>();
    /**
     * Part ids, where entry k matches part spinner position k+1. The parts adapter looks typed ids
     * up here.
     */
    public static ArrayList<String> partIdList = new ArrayList<String>();

    public static boolean keyboardFlag = true;

    public static String pointName;

    public static int total = 0;
    public static String BASEURL = "https://service.example/API/index.php?";
    // One queue for every request of the process, made on first use
    public static RequestQueue requestQueue;
    public static String User_Name = "";
    public static String Admin_Email = "";

    /**
     * Starts null. The parts adapter sets one entry per row position, so this list needs as many
     * entries as there are rows before editing starts.
     */
    public static ArrayList<PartModel> partList1;
    /**
     * Starts null. It backs the part spinner and must line up entry for entry with partList.
     */
    public static String[] partName;

    public static ArrayList<DrawerModel> navList = new ArrayList<>();
    /**
     * Eight drawable ids, in menu order.
     */
    public static int[] MainMenuImg = {
            R.drawable.job_works,
            R.drawable.accpt_parts_request,
            R.drawable.stock_of_parts,
            R.drawable.point_reports,
            R.drawable.amc,
            R.drawable.job_work_completed,
            R.drawable.cash_payment,
            R.drawable.outstanding_payment,
    };

    public static RequestQueue queue(Context context) {
        if (requestQueue == null) {
            // Using the application context keeps the static queue from holding a reference to a
            // short-lived activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
