/*
 * Shows job work records as a list that loads one page at a time from a server, filtered by values
 * held in Constants. onCreate reads the user id and role from the "TEACH" preferences, resets the
 * shared list and the page marker, binds one adapter to that list and requests the first page.
 * onScroll requests further pages when the last row is visible at a new row count. Each response
 * appends parsed rows to Constants.jobWorkList, stores the server's "limit" in Constants.Limit as
 * the marker for the next request, and switches between the list and a no-record label.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannonex.R;
import com.lannonex.adapter.JobworkAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.JobWorkModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own ListView's scroll events to drive paging, so the list and the listener live
 * and die with this activity.
 */
public class JobWorkList extends AppCompatActivity implements AbsListView.OnScrollListener {
    ListView jobWorkListView;
    TextView txtNoRecord;
    SharedPreferences sharedPreferences;
    JobworkAdapter jobworkAdapter;
    /**
     * Set to this activity in onCreate; being static, it refers to whichever instance was created
     * most recently.
     */
    public static Context context;
    ProgressDialog mProgressDialog;
    /**
     * Row count at which onScroll last sent a request. It starts at 0, so while the list is still
     * empty onScroll sees lastItem 0 equal to preLast 0 and does not repeat the request onCreate
     * already sent.
     */
    int preLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled, so the screen stays blocked until the first response or
        // error hides it; later page requests from onScroll do not show it.
        showDialog();
        context=this;

        txtNoRecord=(TextView)findViewById(R.id.txtNoRecord);
        getSupportActionBar().setTitle("Job Work");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        sharedPreferences = getSharedPreferences("TEACH", MODE_PRIVATE);
        jobWorkListView = (ListView) findViewById(R.id.jobWorkListView);
        // A fresh list on every creation, and the adapter is given this same instance; responses
        // append to it rather than replace it, which is what lets notifyDataSetChanged show new
        // rows.
        Constants.jobWorkList = new ArrayList<>();
        jobworkAdapter = new JobworkAdapter(getApplicationContext(), Constants.jobWorkList);
        jobWorkListView.setAdapter(jobworkAdapter);
        // Missing preferences give empty strings, which are still sent in the query.
        Constants.User_Id = sharedPreferences.getString("User_Id","");
        Constants.Admin_Role = sharedPreferences.getString("Admin_Role","");
        // Limit "0" asks for the first page; each response overwrites it with the server's value,
        // which the next scroll request sends back.
        Constants.Limit="0";
        // The filter fields are read from Constants as they are and are not reset here, so filters
        // set before this screen opened stay in effect.
        callJobworkApi(Constants.User_Id,Constants.Limit,Constants.JobId,Constants.UniqueSrNo,Constants.JobType,Constants.CustomerName,Constants.CustomerID,Constants.RegisteredPhone,Constants.Zone,Constants.Keywords);
        jobWorkListView.setOnScrollListener(this);
    }


    /**
     * Requests one page of job work with the given filters and appends its rows to
     * Constants.jobWorkList. The filter values are URL-encoded into the query string.
     */
    void callJobworkApi(String User_Id,String Limit,String JobId,String UniqueSrNo,String JobType,String CustomerName,String CustomerID,String RegisteredPhone,String Zone,String Keywords)
    {

        Log.e("url",Constants.BASEURL+"act=jobwork&User_Id=" + User_Id + "&Limit=" + Limit + "&JobId=" + Uri.encode(JobId) +
                "&UniqueSrNo=" + Uri.encode(UniqueSrNo) + "&JobType=" + Uri.encode(JobType) + "&CustomerName=" + Uri.encode(CustomerName) + "&CustomerID=" + Uri.encode(CustomerID) + "&RegisteredPhone=" +
                Uri.encode(RegisteredPhone) + "&Zone=" + Uri.encode(Zone) + "&Keywords=" + Uri.encode(Keywords));
                StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=jobwork&User_Id=" + User_Id + "&Limit=" + Limit + "&JobId=" + Uri.encode(JobId) +
                        "&UniqueSrNo=" + Uri.encode(UniqueSrNo) + "&JobType=" + Uri.encode(JobType) + "&CustomerName=" + Uri.encode(CustomerName) + "&CustomerID=" + Uri.encode(CustomerID) + "&RegisteredPhone=" +
                        Uri.encode(RegisteredPhone) + "&Zone=" + Uri.encode(Zone) + "&Keywords=" + Uri.encode(Keywords),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                try {
                                    // Hiding the dialog first means it is dismissed even when
                                    // parsing below throws.
                                    hideDialog();
                                    JSONObject jsonObject = new JSONObject(s);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");
                                    // Limit is updated before the status check, so a response with
                                    // a status other than 1 still moves the page marker; a missing
                                    // "limit" key throws and no rows are added.
                                    Constants.Limit = jsonObject.getString("limit");
                                    // Only status 1 changes the list or the views; any other
                                    // status leaves the screen as it was.
                                    if (status == 1) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        // Each row must carry every key read below, since
                                        // getString and getInt throw on a missing key. A throw
                                        // ends the loop: rows added before it stay in the list,
                                        // but the adapter is not notified.
                                        for (int k = 0; k < jsonArray.length(); k++) {

                                            JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                                            int statusjob = jsonObject1.getInt("status");
                                            String job_id = jsonObject1.getString("job_id");
                                            String job_no = jsonObject1.getString("job_no");
                                            String unique_sr_no = jsonObject1.getString("unique_sr_no");
                                            String date_of_generate = jsonObject1.getString("date_of_generate");
                                            String date_of_assigned = jsonObject1.getString("date_of_assigned");
                                            String party_name_id = jsonObject1.getString("party_name_id");
                                            String registered_phone = jsonObject1.getString("registered_phone");
                                            String installation_address = jsonObject1.getString("installation_address");
                                            String zone=jsonObject1.getString("zone");
                                            String model = jsonObject1.getString("model_name");
                                            String serial_no = jsonObject1.getString("item_id");
                                            String current_status = jsonObject1.getString("current_status");
                                            String job_type = jsonObject1.getString("job_type");
                                            String complaint_type = jsonObject1.getString("complain_type");
                                            String complain_desc = jsonObject1.getString("complain_desc");
                                            String next_service_day = jsonObject1.getString("next_service_days");
                                            String technician = jsonObject1.getString("technician");

                                            // The constructor's argument order differs from the
                                            // parse order, with serial_no (from "item_id") third
                                            // and before job_no, so any change here must follow
                                            // the JobWorkModel constructor.
                                            JobWorkModel jobWorkModel = new JobWorkModel(statusjob, job_id, serial_no, job_no, unique_sr_no, party_name_id, registered_phone, installation_address, model, date_of_generate, date_of_assigned, zone,current_status, job_type, complaint_type, complain_desc, next_service_day, technician);
                                            Constants.jobWorkList.add(jobWorkModel);

                                        }
                                        jobworkAdapter.notifyDataSetChanged();
                                        jobWorkListView.invalidateViews();
                                        jobWorkListView.refreshDrawableState();
                                        // The list is the accumulated total, so the no-record
                                        // label appears only when no page so far has returned any
                                        // rows; a later empty page keeps the list visible.
                                        if (Constants.jobWorkList.size()<1) {
                                            txtNoRecord.setVisibility(View.VISIBLE);
                                            jobWorkListView.setVisibility(View.GONE);
                                        }
                                        else
                                        {
                                            txtNoRecord.setVisibility(View.GONE);
                                            jobWorkListView.setVisibility(View.VISIBLE);

                                        }
                                    }
                                } catch (JSONException e) {
                                    // Parse failures are only printed; the user sees no message.
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Dismisses the dialog and shows a toast; nothing is appended and Limit
                        // keeps its value.
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
                    }
                });

                // The queue comes from Constants with the application context, not this activity.
                RequestQueue requestQueue = Constants.queue(getApplicationContext());
                requestQueue.add(stringRequest);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The filter action opens FilterJobworkActivity with "name" set to "jobwork" and finishes
        // this screen, so coming back creates a new instance that rebuilds the list from page
        // zero.
        if (item.getItemId() == R.id.action_filter) {
            Intent intent = new Intent(getApplicationContext(), FilterJobworkActivity.class);
            intent.putExtra("name", "jobwork");
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation starts DrawerActivity and finishes this screen instead of returning along
        // the back stack.
        Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }
    /**
     * The null and isShowing checks make repeated calls show the dialog only once.
     */
    public void showDialog()
    {
        if (mProgressDialog!=null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }
    /**
     * Dismisses only when showing, so calling it from both success and error paths is harmless.
     */
    public void hideDialog()
    {
        if (mProgressDialog!=null)
        {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as up: it opens DrawerActivity and finishes this screen.
        Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Paging depends only on onScroll, so scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Example: 20 rows, firstVisibleItem 12 and visibleItemCount 8 give lastItem 20, which equals
     * totalItemCount, so a request goes out and preLast becomes 20. Later events at 20 rows are
     * skipped until a new page raises the count, for example to 40.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of the list is reached
        int lastItem=firstVisibleItem+visibleItemCount;
        if (lastItem==totalItemCount)
        {
            if (preLast!=lastItem)
            {
                // Logs the page marker with "00" appended, under the tag "onScroll".
                Log.e("onScroll",Constants.Limit+"00");
                callJobworkApi(Constants.User_Id,Constants.Limit,Constants.JobId,Constants.UniqueSrNo,Constants.JobType,Constants.CustomerName,Constants.CustomerID,Constants.RegisteredPhone,Constants.Zone,Constants.Keywords);
                // preLast is set right after the asynchronous request is queued, before any
                // response, so the scroll events that follow at the same count do not queue
                // duplicates.
                preLast=lastItem;
            }
        }
    }
}
