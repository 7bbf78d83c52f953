/*
 * Shows outstanding payment records as a list that loads page by page, in the same way as the job
 * work list. onCreate reads the user id and role from the "TEACH" preferences, resets
 * Constants.outstandingList and Constants.Limit, and requests the first page, and onScroll
 * requests later pages at the end of the list. Each response appends parsed rows, stores the
 * server's "limit" as the next page marker, and sets the adapter on the first successful page. The
 * query carries Admin_Role and sends Keywords empty. A failed request clears preLast so that page
 * can be requested again.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.lannonex.adapter.OutstandingAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.OutstandingModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the scroll listener of its own ListView, so paging state is kept in this instance's
 * fields.
 */
public class OutstandingPaymentList extends AppCompatActivity implements AbsListView.OnScrollListener {
    ListView outstandingListView;
    OutstandingAdapter outstandingAdapter;
    TextView txtNoRecord;
    SharedPreferences sharedPreferences;
    /**
     * Row count at which the last page request was sent. It starts at 0 and the error callback
     * sets it back to 0, so once rows exist the next scroll to the end differs from it and
     * retries.
     */
    int preLast;
    /**
     * Shown only for the first request; page requests from onScroll run without it.
     */
    ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding_payment_list);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog();
        // Sets the shared Constants.outFlag on every creation of this screen.
        Constants.outFlag=true;
        txtNoRecord=(TextView)findViewById(R.id.txtNoRecord);
        getSupportActionBar().setTitle("Outstanding Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        outstandingListView=(ListView)findViewById(R.id.outstandingListView);
        sharedPreferences = getSharedPreferences("TEACH", MODE_PRIVATE);
        // Reset on every creation. No adapter is set here; one is built after the first successful
        // response.
        Constants.outstandingList = new ArrayList<>();
        // Missing preferences give empty strings for both the user id and the role.
        Constants.User_Id = sharedPreferences.getString("User_Id","");
        Constants.Admin_Role = sharedPreferences.getString("Admin_Role","");
        // Limit "0" asks for the first page; responses replace it with the server's value.
        Constants.Limit="0";
        // The filter fields come from Constants unchanged, so filters chosen before this screen
        // opened still apply.
        callOutStadingApi(Constants.User_Id,Constants.Admin_Role,Constants.Limit,Constants.JobId,Constants.UniqueSrNo,Constants.JobType,Constants.CustomerName,Constants.CustomerID,Constants.RegisteredPhone,Constants.Zone);

        // Until the first response sets an adapter the list has 0 rows, so onScroll computes
        // lastItem 0 equal to preLast 0 and sends nothing.
        outstandingListView.setOnScrollListener(this);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation opens DrawerActivity and finishes this screen instead of popping the back
        // stack.
        Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as up.
        Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same menu resource as the job work list; only action_filter is handled.
        getMenuInflater().inflate(R.menu.drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens FilterJobworkActivity with "name" set to "outStanding" and finishes, so returning
        // builds a new instance starting at page zero.
        if (item.getItemId() == R.id.action_filter) {
            Intent intent = new Intent(getApplicationContext(), FilterJobworkActivity.class);
            intent.putExtra("name", "outStanding");
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Fetches one page and appends its rows to Constants.outstandingList. The filter values go into
     * the query string URL-encoded.
     */
    void callOutStadingApi(String User_Id,String Admin_Role,String Limit,String JobId,String UniqueSrNo,String JobType,String CustomerName,String CustomerID,String RegisteredPhone,String Zone) {

                // User_Id, Admin_Role and Limit are concatenated unencoded while the filters are
                // encoded; Keywords is always sent with an empty value.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=outstandingpayment&User_Id=" + User_Id + "&Admin_Role=" + Admin_Role + "&Limit=" + Limit + "&JobId=" + Uri.encode(JobId) +
                        "&UniqueSrNo=" + Uri.encode(UniqueSrNo) + "&JobType=" + Uri.encode(JobType) + "&CustomerName=" + Uri.encode(CustomerName) + "&CustomerID=" + Uri.encode(CustomerID) + "&RegisteredPhone=" +
                        Uri.encode(RegisteredPhone) + "&Zone=" + Uri.encode(Zone) + "&Keywords=" ,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    // The dialog is hidden before parsing, so a JSONException
                                    // still dismisses it.
                                    hideDialog();
                                    JSONObject jsonObject = new JSONObject(s);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");
                                    // Read before the status check, so even a non-success status
                                    // moves the page marker; a missing key throws before any row
                                    // is added.
                                    Constants.Limit = jsonObject.getString("limit");
                                    if (status == 1) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        // A row missing any key below throws and ends the loop;
                                        // earlier rows of that page stay in the list but no
                                        // adapter call is made for them.
                                        for (int k = 0; k < jsonArray.length(); k++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                                            // Unlike the job work list, the row status here is
                                            // read as a String.
                                            String statusoos = jsonObject1.getString("status");
                                            String job_id = jsonObject1.getString("job_id");
                                            String job_no = jsonObject1.getString("job_no");
                                            String unique_sr_no = jsonObject1.getString("unique_sr_no");
                                            String date_of_generate = jsonObject1.getString("date_of_generate");
                                            String date_of_assigned = jsonObject1.getString("date_of_assigned");
                                            String party_name_id = jsonObject1.getString("party_name_id");
                                            String registered_phone = jsonObject1.getString("registered_phone");
                                            String paymeny_type_amount = jsonObject1.getString("paymeny_type_amount");
                                            String model = jsonObject1.getString("model_name");
                                            String serial_no = jsonObject1.getString("item_id");
                                            String zone=jsonObject1.getString("zone");
                                            String current_status = jsonObject1.getString("current_status");
                                            String job_type = jsonObject1.getString("job_type");
                                            String complaint_type = jsonObject1.getString("complain_type");
                                            String technician = jsonObject1.getString("technician");
                                            // The argument order must follow the OutstandingModel
                                            // constructor; here serial_no follows model, and zone
                                            // comes after serial_no.
                                            OutstandingModel outstandingModel = new OutstandingModel(statusoos, job_id, job_no, unique_sr_no, date_of_generate,
                                                    date_of_assigned, party_name_id, registered_phone, paymeny_type_amount, model,
                                                    serial_no, zone, current_status, job_type, complaint_type, technician);
                                            Constants.outstandingList.add(outstandingModel);
                                        }
                                        // One adapter over the whole accumulated list is set after
                                        // the first page; later pages only notify it, so the list
                                        // keeps its scroll position.
                                        if (outstandingAdapter == null) {
                                            // Built with the application context over the shared
                                            // list instance, so later appends to
                                            // Constants.outstandingList reach it through
                                            // notifyDataSetChanged.
                                            outstandingAdapter = new OutstandingAdapter(getApplicationContext(), Constants.outstandingList);
                                            outstandingListView.setAdapter(outstandingAdapter);
                                        } else {
                                            outstandingAdapter.notifyDataSetChanged();
                                        }
                                        // Tests the accumulated list, so the label shows only when
                                        // no page has yet returned rows.
                                        if (Constants.outstandingList.size()<1) {
                                            txtNoRecord.setVisibility(View.VISIBLE);
                                            outstandingListView.setVisibility(View.GONE);
                                        }
                                        else
                                        {
                                            txtNoRecord.setVisibility(View.GONE);
                                            outstandingListView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                } catch (JSONException e) {
                                    // Parse errors are only printed, with no toast.
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Nothing is appended and Limit keeps its value. preLast is cleared so the
                        // next scroll to the end asks for the same page again.
                        hideDialog();
                        preLast = 0;
                        Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
                    }
                });

                // The queue is obtained from Constants with the application context.
                RequestQueue requestQueue = Constants.queue(getApplicationContext());
                requestQueue.add(stringRequest);

    }
    /**
     * Shows the dialog only when it exists and is not already showing.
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
     * Dismisses only a showing dialog, so both callbacks can call it.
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
    /**
     * Scroll state changes play no part in paging.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Same paging rule as the job work list. A page is requested when the last row is visible and
     * the row count differs from preLast. Example: 15 rows, firstVisibleItem 8 and
     * visibleItemCount 7 give lastItem 15, so a request goes out and preLast becomes 15. Repeated
     * events at 15 are ignored unless that request failed, and a page with no rows keeps the count
     * at 15, so paging stops there.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of the list is reached
        int lastItem=firstVisibleItem+visibleItemCount;
        if (lastItem==totalItemCount)
        {
            if (preLast!=lastItem)
            {
                callOutStadingApi(Constants.User_Id,Constants.Admin_Role,Constants.Limit,Constants.JobId,Constants.UniqueSrNo,Constants.JobType,Constants.CustomerName,Constants.CustomerID,Constants.RegisteredPhone,Constants.Zone);
                // Set as soon as the request is queued, before the response arrives, so further
                // scroll events at the same count are skipped while it is in flight.
                preLast=lastItem;
            }
        }

    }
}
