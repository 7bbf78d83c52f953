/*
 * Shows a paged list of completed job works fetched from a server with Volley, plus a filter menu
 * and navigation back to DrawerActivity. onCreate resets the shared Constants.jobWorkCompletedList
 * and the paging value Constants.Limit, binds the adapter to that same list and requests the first
 * page. onScroll requests further pages once the last row is visible. Each successful response
 * appends rows to the shared list and stores the server's limit for the next request. Every
 * request reads its filter values from Constants, and JobWorkCompletedActivity can read rows from
 * the same shared list by position.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.lannonex.adapter.JobWorkCompletedAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.JobWorkCompletedModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobWorkCompleteList extends AppCompatActivity implements AbsListView.OnScrollListener{

    /**
     * Static reference set to this activity in onCreate, so it holds whichever instance was
     * created last.
     */
    public static Context context;
    ListView jobWorkListView;
    JobWorkCompletedAdapter jobWorkCompletedAdapter;
    SharedPreferences sharedPreferences;
    TextView txtNoRecord;
    ProgressDialog mProgressDialog;

    /**
     * Row count (first visible plus visible count) at the last scroll-triggered request. It is 0
     * until the first such request and is reset to 0 on a network error.
     */
    int preLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_work_complete_list);

        // Non-cancelable spinner that stays up until the first response or error arrives; both
        // listeners call hideDialog first.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog();

        getSupportActionBar().setTitle("Job Work Completed");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        txtNoRecord = (TextView)findViewById(R.id.txtNoRecord);
        // User_Id and Admin_Role come from the private "TEACH" preferences. An absent key yields
        // an empty string, which is still sent in the URL.
        sharedPreferences = getSharedPreferences("TEACH",MODE_PRIVATE);

        jobWorkListView = (ListView)findViewById(R.id.jobWorkListView);

        // A new list replaces rows from any earlier visit. It must be created before the adapter
        // so that the adapter and the response handler work on the same list instance.
        Constants.jobWorkCompletedList = new ArrayList<>();
        context = JobWorkCompleteList.this;

        jobWorkCompletedAdapter = new JobWorkCompletedAdapter(getApplicationContext(), Constants.jobWorkCompletedList);

        jobWorkListView.setAdapter(jobWorkCompletedAdapter);


        Constants.User_Id = sharedPreferences.getString("User_Id","");
        Constants.Admin_Role = sharedPreferences.getString("Admin_Role","");
        // Paging restarts at "0" on every launch; later pages use the value returned by the
        // server.
        Constants.Limit = "0";

        // First page request. Volley delivers its response on the main thread, so it runs only
        // after onCreate returns.
        callJobworkcompletedApi(Constants.User_Id,Constants.Admin_Role,Constants.Limit,Constants.JobId,Constants.UniqueSrNo,Constants.JobType,Constants.CustomerName,Constants.CustomerID,
                Constants.RegisteredPhone,Constants.Zone,Constants.Keywords);

        jobWorkListView.setOnScrollListener(this);
    }

   /**
    * Builds a GET query for one page. User_Id, Admin_Role and Limit go into the URL as given,
    * while the filter values pass through Uri.encode so spaces or ampersands in them do not split
    * the query.
    */
   void callJobworkcompletedApi(String User_Id,String Admin_Role, String Limit,String JobId,String UniqueSrNo,String JobType,String CustomerName,String CustomerID,
                                String RegisteredPhone,String Zone,String Keywords){

        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=jobworkcompleted&User_Id="+User_Id+"&Admin_Role="+Admin_Role+"&Limit="+Limit+"&JobId="+Uri.encode(JobId)+"&UniqueSrNo="+Uri.encode(UniqueSrNo)+"&JobType="+Uri.encode(JobType)+"&CustomerName="+Uri.encode(CustomerName)+"&CustomerID="+Uri.encode(CustomerID)+"&RegisteredPhone="+Uri.encode(RegisteredPhone)+"&Zone="+Uri.encode(Zone)+"&Keywords="+Uri.encode(Keywords), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

               try{

                   hideDialog();

                   JSONObject jsonObject = new JSONObject(response);
                   int status = jsonObject.getInt("status");
                   String message = jsonObject.getString("message");
                   // limit is stored before status is checked, so even a response whose status is
                   // not 1 moves the paging position used by the next scroll request.
                   Constants.Limit = jsonObject.getString("limit");



                   // On any other status nothing is added, and the list and no-record text keep
                   // their current visibility.
                   if (status==1){

                       JSONArray jsonArray= jsonObject.getJSONArray("data");

                       // Rows are appended, not replaced, so each page extends the list. A missing
                       // key makes getString throw and stops the loop; rows added so far stay in
                       // the list without a notifyDataSetChanged call.
                       for (int i=0;i<jsonArray.length();i++){

                           JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                           String job_id = jsonObject1.getString("job_id");
                           String job_no = jsonObject1.getString("job_no");
                           String unique_sr_no = jsonObject1.getString("unique_sr_no");
                           String party_name_id = jsonObject1.getString("party_name_id");
                           String registered_phone = jsonObject1.getString("registered_phone");
                           String installation_address = jsonObject1.getString("installation_address");
                           String model_name = jsonObject1.getString("model_name");
                           String date_of_generate = jsonObject1.getString("date_of_generate");
                           String date_of_assigned = jsonObject1.getString("date_of_assigned");
                           String zone = jsonObject1.getString("zone");
                           String current_status = jsonObject1.getString("current_status");
                           String job_type = jsonObject1.getString("job_type");
                           String complain_type = jsonObject1.getString("complain_type");
                           String complete_date = jsonObject1.getString("complete_date");
                           String technician = jsonObject1.getString("technician");

                           JobWorkCompletedModel jobWorkCompletedModel = new JobWorkCompletedModel(job_id,job_no,unique_sr_no,party_name_id,registered_phone,
                                   installation_address,model_name,date_of_generate,date_of_assigned,zone,current_status,job_type,complain_type,complete_date,technician);
                           Constants.jobWorkCompletedList.add(jobWorkCompletedModel);

                       }

                       // The adapter must be notified because the list it holds was changed in
                       // place.
                       jobWorkCompletedAdapter.notifyDataSetChanged();
                       jobWorkListView.invalidateViews();
                       jobWorkListView.refreshDrawableState();
                       // If there are still no rows after this page, for example when the first
                       // page returns an empty data array, the list is hidden and the no-record
                       // text is shown.
                       if (Constants.jobWorkCompletedList.size()<1){
                           txtNoRecord.setVisibility(View.VISIBLE);
                           jobWorkListView.setVisibility(View.GONE);
                       }
                       else{
                           txtNoRecord.setVisibility(View.GONE);
                           jobWorkListView.setVisibility(View.VISIBLE);
                       }

                   }

               }catch (JSONException e){
                   // A body that is not valid JSON, or that lacks status, message, limit or data,
                   // ends up here. The dialog was already hidden at the start of onResponse.
                   e.printStackTrace();
               }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the stored limit is left unchanged, and preLast is cleared so
                // the next scroll to the end asks for the same page again.
                hideDialog();
                preLast = 0;
                Toast.makeText(getApplicationContext(),"Please check your internet Connection !!", Toast.LENGTH_SHORT).show();

            }
        });
        RequestQueue requestQueue = Constants.queue(getApplicationContext());
        requestQueue.add(request);

    }

    /**
     * Both helpers check isShowing, so a repeated show or hide does nothing.
     */
    public void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up opens DrawerActivity and finishes this screen instead of relying on the back stack.
        Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Up: it starts DrawerActivity and finishes this activity.
        Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Required by OnScrollListener; paging uses only onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * preLast makes each distinct row count trigger one request only. For example, with 10 rows,
     * showing 6 to 9 gives 6+4 == 10, which fires once and sets preLast to 10. Further scrolling
     * at the bottom does nothing until the row count changes or that request fails. Because
     * preLast starts at 0, the empty list (0 == 0) does not fire.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Load the next page once the last item becomes visible
        if(firstVisibleItem+visibleItemCount == totalItemCount && preLast!=(firstVisibleItem+visibleItemCount))
        {

            // Requests the next page with the limit stored by the previous response and the same
            // filter values as the first request.
            callJobworkcompletedApi(Constants.User_Id,Constants.Admin_Role,Constants.Limit,Constants.JobId,Constants.UniqueSrNo,Constants.JobType,Constants.CustomerName,Constants.CustomerID,
                    Constants.RegisteredPhone,Constants.Zone,Constants.Keywords);

            // Set right after queuing and before the response arrives, so further scroll events at
            // the same row count do not queue a second request.
            preLast=(firstVisibleItem+visibleItemCount);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Uses the drawer menu resource; only action_filter gets handling of its own in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.action_filter){
            // Opens the filter screen with the tag "jobworkcomplete" and finishes this one, so the
            // list is rebuilt by onCreate on its next launch.
            Intent intent= new Intent(getApplicationContext(), FilterJobworkActivity.class);
            intent.putExtra("name","jobworkcomplete");
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
