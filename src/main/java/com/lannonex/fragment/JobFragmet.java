/*
 * Loads the completed job records for the signed-in user and shows them in a list. onCreateView
 * shows a non-cancelable progress dialog, empties Constants.jobWorkCompletedList, copies User_Id
 * from the "TEACH" preferences into Constants and then sends a GET request whose query carries the
 * filter values held in Constants. The response listener parses the JSON into
 * JobWorkCompletedModel rows in that shared list and sets a new adapter on the list view. Both the
 * response and error listeners dismiss the dialog first.
 */
package com.lannonex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobFragmet extends Fragment {
    ListView jobWorkListView;
    SharedPreferences sharedPreferences;
    /**
     * Static, so it holds the activity of the most recent onCreateView across all instances of
     * this class.
     */
    public static Context context;
    ProgressDialog mProgressDialog;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.job_work_layout, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        // With cancel and outside-touch both disabled, the dialog stays up until hideDialog runs
        // in one of the request callbacks.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog();
        sharedPreferences=getActivity().getSharedPreferences("TEACH",getActivity().MODE_PRIVATE);
        jobWorkListView=(ListView)view.findViewById(R.id.jobWorkListView);
        // A fresh list per view creation keeps rows from an earlier load out, since the response
        // only appends.
        Constants.jobWorkCompletedList=new ArrayList<>();
        context=getActivity();
        // Falls back to an empty string when no User_Id was saved, and that empty value is then
        // sent in the query.
        Constants.User_Id=sharedPreferences.getString("User_Id","");
        callJobworkcompletedApi(Constants.User_Id,Constants.Admin_Role,Constants.Limit,
                Constants.JobId,Constants.UniqueSrNo,Constants.JobType,Constants.CustomerName,
                Constants.CustomerID,Constants.RegisteredPhone,Constants.Zone,Constants.Keywords);
       return view;
    }

    // URL-encodes a query value; null stays the text "null"
    private static String encode(String value) {
        try {
            // Encodes as form data in UTF-8, e.g. "A B&C" becomes "A+B%26C", so spaces and
            // separators in a filter value cannot split the query.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this fallback, which returns the
            // raw text, is not reached in practice.
            return String.valueOf(value);
        }
    }

    void callJobworkcompletedApi(String User_Id, String Admin_Role, String Limit,
                                 String JobId, String UniqueSrNo, String JobType, String CustomerName,
                                 String CustomerID, String RegisteredPhone, String Zone, String Keywords) {
        // act=jobworkcompleted selects the operation. The eleven parameters follow in a fixed
        // order, each passed through encode.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://service.example/API/index.php?act=jobworkcompleted&User_Id=" + encode(User_Id) + "&" +
                "Admin_Role=" + encode(Admin_Role) + "&Limit=" + encode(Limit) + "&JobId=" + encode(JobId) + "&UniqueSrNo=" + encode(UniqueSrNo)
                + "&JobType=" + encode(JobType) + "&CustomerName=" + encode(CustomerName) + "&CustomerID=" + encode(CustomerID) + "&RegisteredPhone=" + encode(RegisteredPhone)
                + "&Zone=" + encode(Zone) + "&Keywords=" + encode(Keywords),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissing before parsing means a malformed body, which throws
                            // JSONException below, still leaves the dialog closed.
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            // Only status 1 fills the list. Any other status leaves it empty and
                            // sets no adapter, and the message text is not shown.
                            if (success == 1) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jobobject = array.getJSONObject(i);
                                    // getString throws JSONException when a key is missing.
                                    // Records before that one stay in the shared list, but the
                                    // loop ends and no adapter is set.
                                    String job_id=jobobject.getString("job_id");
                                    String job_no=jobobject.getString("job_no");
                                    String unique_sr_no=jobobject.getString("unique_sr_no");
                                    String customer_details=jobobject.getString("customer_details");
                                    String model_name=jobobject.getString("model_name");
                                    String date_of_generate=jobobject.getString("date_of_generate");
                                    String date_of_assigned=jobobject.getString("date_of_assigned");
                                    String zone=jobobject.getString("zone");
                                    String current_status=jobobject.getString("current_status");
                                    String job_type=jobobject.getString("job_type");
                                    String complain_type=jobobject.getString("complain_type");
                                    String complete_date=jobobject.getString("complete_date");
                                    String technician=jobobject.getString("technician");
                                    // The two empty strings fill constructor positions for which
                                    // the response has no fields.
                                    Constants.jobWorkCompletedList.add(new JobWorkCompletedModel(job_id, job_no, unique_sr_no, customer_details, "", "",
                                            model_name, date_of_generate, date_of_assigned, zone, current_status, job_type, complain_type, complete_date, technician));
                                }
                                // Built only after the loop, so the adapter sees every parsed
                                // record at once.
                                JobWorkCompletedAdapter jobAdapter = new JobWorkCompletedAdapter(getActivity(), Constants.jobWorkCompletedList);
                                jobWorkListView.setAdapter(jobAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getActivity(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        });
        // Adding the request to the queue from Constants.queue starts it, and the callbacks above
        // run when it completes or fails.
        RequestQueue requestQueve = Constants.queue(getActivity());
        requestQueve.add(stringRequest);
    }

    /**
     * Shows the dialog only when it exists and is not already showing, so repeated calls do
     * nothing.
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
}
