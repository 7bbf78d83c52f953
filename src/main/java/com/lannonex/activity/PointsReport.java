/*
 * Lists the individual jobs behind the points for the job type chosen on PointsList, which passes
 * that choice through the static Constants.type_of_job. onCreate shows a loading dialog, reloads
 * the user id and role from shared preferences, builds the title from the job type and calls
 * callPointsReportApi once. The response handler turns each entry of data.pointreport into a
 * PointsModel, appends it to pointsList and hands the list to a new PointsAdapter on the ListView.
 * Back and up both start PointsList again and finish this screen.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannonex.R;
import com.lannonex.adapter.PointsAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.PointsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsReport extends AppCompatActivity {

    ProgressDialog mProgressDialog;

    SharedPreferences sharedPreferences;
    /**
     * Created empty in onCreate and filled only by the response handler, so each instance holds
     * the rows of its single request.
     */
    ArrayList<PointsModel> pointsList;
    ListView pointsreportListView;
    TextView txtNoRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_report);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog();

        pointsreportListView=(ListView)findViewById(R.id.pointsreportListView);
        pointsList=new ArrayList<>();
        sharedPreferences=getSharedPreferences("TEACH", Context.MODE_PRIVATE);
        txtNoRecord=(TextView)findViewById(R.id.txtNoRecord);

        // Uses the value set in PointsList.onClick; for example Install gives the title "Install
        // Points Details".
        getSupportActionBar().setTitle(Constants.type_of_job+" Points Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        Constants.User_Id = sharedPreferences.getString("User_Id", "");
        Constants.Admin_Role = sharedPreferences.getString("Admin_Role", "");

        // Reset to 0 as on PointsList, then passed unchanged as the Limit parameter.
        Constants.Limit= "0";

        // Same identity parameters as the totals request, plus the chosen job type as a fourth
        // value.
        callPointsReportApi(Constants.User_Id,Constants.Admin_Role, Constants.Limit,Constants.type_of_job);
    }


    /**
     * Builds the pointsreport URL from the four arguments; for example type Service ends the query
     * with &Limit=0&type_of_job=Service. On success it sets a new adapter over pointsList.
     */
    void callPointsReportApi(String User_Id, String Admin_Role, String Limit, String type_of_job)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constants.BASEURL + "act=pointsreport&User_Id=" + User_Id + "&Admin_Role="+ Admin_Role + "&Limit=" + Limit + "&type_of_job=" + type_of_job,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so the dialog closes even if the JSON
                            // handling below throws.
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            // Only status 1 changes the views; otherwise the list and the
                            // no-record text stay as laid out.
                            if (status == 1) {
                                JSONObject obj = jsonObject.getJSONObject("data");
                                // getString throws JSONException when a key is missing, so every
                                // key here and in each row must be present, or the handler jumps
                                // to the catch before the adapter is set.
                                String grand_installpoint = obj.getString("grand_installpoint");
                                String grand_parts_points = obj.getString("grand_parts_points");
                                String grand_servicepoint = obj.getString("grand_servicepoint");
                                String grand_complainpoint = obj.getString("grand_complainpoint");
                                String grand_amcpoint = obj.getString("grand_amcpoint");
                                String grand_extrapoints = obj.getString("grand_extrapoints");
                                String grand_totalpoints = obj.getString("grand_totalpoints");

                                // Each element becomes one PointsModel, added in the order the
                                // server sent them.
                                JSONArray array=obj.getJSONArray("pointreport");

                                for (int i=0; i<array.length();i++)
                                {
                                    JSONObject jsn=array.getJSONObject(i);

                                    String technician=jsn.getString("technician");
                                    // Named status_1 because status is already declared in this
                                    // method, and Java does not allow a local to be redeclared in
                                    // a nested block.
                                    String status_1=jsn.getString("status");
                                    String job_id=jsn.getString("job_id");
                                    String job_no=jsn.getString("job_no");
                                    String complete_date=jsn.getString("complete_date");
                                    String type_of_job=jsn.getString("type_of_job");
                                    String item_id=jsn.getString("item_id");
                                    String item_name=jsn.getString("item_name");
                                    String installpoint=jsn.getString("installpoint");
                                    String partspoint=jsn.getString("partspoint");
                                    String servicepoint=jsn.getString("servicepoint");
                                    String complainpoint=jsn.getString("complainpoint");
                                    String amcpoint=jsn.getString("amcpoint");
                                    String extrapoints=jsn.getString("extrapoints");
                                    String totalpoints=jsn.getString("totalpoints");

                                    // The arguments follow the order in which the keys were read
                                    // above and have to match the PointsModel constructor's
                                    // parameter order.
                                    PointsModel pointsModel = new PointsModel(technician, status_1, job_id,job_no,complete_date,type_of_job,item_id,item_name,installpoint,partspoint,servicepoint,complainpoint,amcpoint,extrapoints,totalpoints);
                                    pointsList.add(pointsModel);
                                }

                                // Built once, after all rows are appended, with the application
                                // context.
                                PointsAdapter pointsAdapter=new PointsAdapter(getApplicationContext(),pointsList);
                                pointsreportListView.setAdapter(pointsAdapter);

                                // An empty pointreport array leaves size 0, which shows the
                                // no-record text and hides the list.
                                if (pointsList.size()<1)
                                {
                                    txtNoRecord.setVisibility(View.VISIBLE);
                                    pointsreportListView.setVisibility(View.GONE);
                                }
                                else
                                {
                                    txtNoRecord.setVisibility(View.GONE);
                                    pointsreportListView.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure is only logged; the dialog is already dismissed and
                            // no list is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors close the dialog and show a short toast; nothing is
                // retried.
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
        // Starts a new PointsList, whose onCreate fetches the totals again, then finishes this
        // screen.
        Intent i=new Intent(PointsReport.this,PointsList.class);
        startActivity(i);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed()
    {
        // Same as up, replacing the default back behaviour: a fresh PointsList is started and this
        // screen is finished.
        Intent i=new Intent(PointsReport.this,PointsList.class);
        startActivity(i);
        finish();
    }

    /**
     * Shows the dialog only when it is not already visible.
     */
    public void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }


    /**
     * Dismisses only a visible dialog, so repeated calls from both callbacks do nothing.
     */
    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
