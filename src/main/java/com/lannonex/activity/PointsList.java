/*
 * Shows one user's point totals per job type, fetched once when the screen opens, and lets the
 * user tap a category to open the detailed report. onCreate shows a blocking progress dialog,
 * binds the views, copies the user id and role from shared preferences into Constants, then calls
 * callPointsApi. The Volley response handler dismisses the dialog and fills the seven totals.
 * onClick stores the tapped category in the static Constants.type_of_job before starting
 * PointsReport, which reads that field, so the assignment has to come before startActivity. Back
 * and up both return to DrawerActivity and close this screen.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannonex.R;
import com.lannonex.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsList extends AppCompatActivity implements View.OnClickListener {

    /**
     * Indeterminate, non-cancellable loading dialog, shown before the request is queued and
     * dismissed by either Volley callback.
     */
    ProgressDialog mProgressDialog;
    SharedPreferences sharedPreferences;
    /**
     * One text view per category total, each filled from the matching grand_ key of the response;
     * txtNoRecord is swapped with pointsLayout.
     */
    TextView txtNoRecord,txtinstall,txtparts,txtservice,txtcomplain,txtamc,txtextra,txttotal;
    /**
     * pointsLayout wraps all the totals; the other seven layouts are the tappable category rows
     * that onClick tells apart by reference.
     */
    LinearLayout pointsLayout,installPoints,partsPoint,servicePoints,complainPoint,amcPoints,extraPoint,totalPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.points_list);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Because setCancelable(false) is set, the user cannot dismiss this dialog; only
        // hideDialog, called from one of the request callbacks, removes it.
        showDialog();

        sharedPreferences=getSharedPreferences("TEACH", Context.MODE_PRIVATE);
        txtNoRecord=(TextView)findViewById(R.id.txtNoRecord);
        pointsLayout=(LinearLayout)findViewById(R.id.pointsLayout);

        installPoints=(LinearLayout)findViewById(R.id.installPoints);
        partsPoint=(LinearLayout)findViewById(R.id.partsPoint);
        servicePoints=(LinearLayout)findViewById(R.id.servicePoints);
        complainPoint=(LinearLayout)findViewById(R.id.complainPoint);
        amcPoints=(LinearLayout)findViewById(R.id.amcPoints);
        extraPoint=(LinearLayout)findViewById(R.id.extraPoint);
        totalPoints=(LinearLayout)findViewById(R.id.totalPoints);

        txtinstall=(TextView)findViewById(R.id.txtinstall);
        txtparts=(TextView)findViewById(R.id.txtparts);
        txtservice=(TextView)findViewById(R.id.txtservice);
        txtcomplain=(TextView)findViewById(R.id.txtcomplain);
        txtamc=(TextView)findViewById(R.id.txtamc);
        txtextra=(TextView)findViewById(R.id.txtextra);
        txttotal=(TextView)findViewById(R.id.txttotal);

        getSupportActionBar().setTitle("Points List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // Saved values are copied into the shared static Constants fields, with an empty string
        // when a key was never saved, and the request URL is built from those fields.
        Constants.User_Id = sharedPreferences.getString("User_Id", "");
        Constants.Admin_Role = sharedPreferences.getString("Admin_Role", "");

        // Constants.Limit is static, so it is reset to 0 here rather than keeping whatever value
        // it last held.
        Constants.Limit= "0";

        // The request is queued asynchronously and its listeners run later on the main thread, so
        // the click listeners below are registered before any data arrives.
        callPointsApi(Constants.User_Id,Constants.Admin_Role, Constants.Limit);

        installPoints.setOnClickListener(this);
        partsPoint.setOnClickListener(this);
        servicePoints.setOnClickListener(this);
        complainPoint.setOnClickListener(this);
        amcPoints.setOnClickListener(this);
        extraPoint.setOnClickListener(this);
        totalPoints.setOnClickListener(this);

    }


    /**
     * Sends a GET built by appending the three values to Constants.BASEURL; for example User_Id 7,
     * Admin_Role 2 and Limit 0 give ...act=JobTypeWisePointsreport&User_Id=7&Admin_Role=2&Limit=0.
     */
    void callPointsApi(String User_Id, String Admin_Role, String Limit)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constants.BASEURL + "act=JobTypeWisePointsreport&User_Id=" + User_Id + "&Admin_Role="+ Admin_Role + "&Limit=" + Limit,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so the dialog closes even when the body is
                            // not valid JSON and the catch below runs.
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            // A status other than 1 leaves every view as the layout defined it.
                            if (status == 1) {
                                JSONObject obj = jsonObject.getJSONObject("data");
                                // optString returns an empty string for a missing key instead of
                                // throwing, so one absent total does not stop the others from
                                // being shown.
                                String grand_installpoint = obj.optString("grand_installpoint");
                                String grand_parts_points = obj.optString("grand_parts_points");
                                String grand_servicepoint = obj.optString("grand_servicepoint");
                                String grand_complainpoint = obj.optString("grand_complainpoint");
                                String grand_amcpoint = obj.optString("grand_amcpoint");
                                String grand_extrapoints = obj.optString("grand_extrapoints");
                                String grand_totalpoints = obj.optString("grand_totalpoints");

                                txtinstall.setText(grand_installpoint);
                                txtparts.setText(grand_parts_points);
                                txtservice.setText(grand_servicepoint);
                                txtcomplain.setText(grand_complainpoint);
                                txtamc.setText(grand_amcpoint);
                                txtextra.setText(grand_extrapoints);
                                txttotal.setText(grand_totalpoints);

                                // obj.length() counts the keys in data, so only an empty object
                                // such as {} shows the no-record text; with all seven keys present
                                // the length is 7 and the totals layout is shown.
                                if (obj.length() < 1) {
                                    txtNoRecord.setVisibility(View.VISIBLE);
                                    pointsLayout.setVisibility(View.GONE);
                                } else {
                                    txtNoRecord.setVisibility(View.GONE);
                                    pointsLayout.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure is only logged; the dialog is already gone and the
                            // screen keeps its initial layout.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors also close the dialog and then show a short toast; the
                // request is not retried.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        });

        RequestQueue requestQueue = Constants.queue(getApplicationContext());
        requestQueue.add(stringRequest);
    }


    @Override
    public boolean onSupportNavigateUp()
    {
        // Starts DrawerActivity explicitly and finishes this activity, so up leads to the drawer
        // screen.
        Intent i=new Intent(PointsList.this,DrawerActivity.class);
        startActivity(i);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed()
    {
        // Does the same as up without calling super.onBackPressed, so the default back behaviour
        // is replaced.
        Intent i=new Intent(PointsList.this,DrawerActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Guarded by isShowing, so a second call while the dialog is visible does nothing.
     */
    public void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }


    /**
     * Checks isShowing, so calling it twice, or before the dialog was shown, does nothing.
     */
    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * The checks are not chained with else, but the seven rows are distinct views, so exactly one
     * branch matches each click, and the total row sets an empty job type.
     */
    @Override
    public void onClick(View view)
    {
        // Pick the job type shown by the report screen
        if (view == installPoints)
        {
            Constants.type_of_job="Install";
        }

        if (view == partsPoint)
        {
            Constants.type_of_job="PartsPoints";
        }

        if (view == servicePoints)
        {
            Constants.type_of_job="Service";
        }

        if (view == complainPoint)
        {
            Constants.type_of_job="Complain";
        }

        if (view == amcPoints)
        {
            Constants.type_of_job="Amc";
        }

        if (view == extraPoint)
        {
            Constants.type_of_job="ExtraPoints";
        }

        if (view == totalPoints)
        {
            Constants.type_of_job="";
        }

        // Runs after the assignment above because PointsReport reads Constants.type_of_job in its
        // onCreate; this activity is not finished and stays beneath it.
        Intent i = new Intent(PointsList.this, PointsReport.class);
        startActivity(i);
    }

}
