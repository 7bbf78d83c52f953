/*
 * Requests the open job work entries for the current user with the jobwork action and shows them
 * in a list. onCreateView raises a non-cancelable progress dialog, clears Constants.jobWorkList,
 * copies the saved User_Id into Constants and sends a GET request with ten filter values taken
 * from Constants. The response listener turns each data element into a JobWorkModel in the shared
 * list and attaches a JobworkAdapter, but only while the fragment is still attached to an
 * activity. Both listeners close the dialog.
 */
package com.lannonex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.lannonex.adapter.JobworkAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.JobWorkModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobWorkFragment extends Fragment {
    ListView jobWorkListView;
    SharedPreferences sharedPreferences;
    /**
     * Static, so the activity of the last created view is reachable from anywhere through this
     * class.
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
        mProgressDialog.setCancelable(false);
        // Back press and outside taps cannot close the dialog; only hideDialog in a request
        // callback does.
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog();
        sharedPreferences=getActivity().getSharedPreferences("TEACH",getActivity().MODE_PRIVATE);
        jobWorkListView=(ListView)view.findViewById(R.id.jobWorkListView);
        // Emptied before the request, so records from this load are the only ones shown.
        Constants.jobWorkList=new ArrayList<>();
        context=getActivity();
        Constants.User_Id=sharedPreferences.getString("User_Id","");
        // The filter fields are sent as they currently stand in Constants, which the home menu
        // clears after each tap.
        callJobworkApi(Constants.User_Id,Constants.Limit,Constants.JobId,Constants.UniqueSrNo,
                Constants.JobType,Constants.CustomerName,Constants.CustomerID,Constants.RegisteredPhone,Constants.Zone,Constants.Keywords);
        // Reads index 1 of Constants.JobTypeArray, so the array needs at least two entries or an
        // ArrayIndexOutOfBoundsException is thrown here after the request is queued.
        Log.e("size",""+Constants.JobTypeArray[1]);
       return view;
    }

    // URL-encodes a query value; null stays the text "null"
    private static String encode(String value) {
        try {
            // Encoding keeps spaces and reserved characters inside one value, e.g. "A B&C" becomes
            // "A+B%26C".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    void callJobworkApi(String User_Id,String Limit,String JobId,String UniqueSrNo,String JobType,String CustomerName,
                        String CustomerID,String RegisteredPhone,String Zone,String Keywords){
        // act=jobwork plus ten encoded parameters, joined with & in a fixed order.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://service.example/API/index.php?act=jobwork&User_Id="+encode(User_Id)+
                "&Limit="+encode(Limit)+"&JobId="+encode(JobId)+"&UniqueSrNo="+encode(UniqueSrNo)+"&JobType="+encode(JobType)+"&CustomerName="+encode(CustomerName)+
                "&CustomerID="+encode(CustomerID)+"&RegisteredPhone="+encode(RegisteredPhone)+"&Zone="+encode(Zone)+"&Keywords="+encode(Keywords),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closing the dialog before parsing keeps it from staying up when the
                            // JSON is malformed.
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            // Without an activity there is no context for the adapter, so a
                            // response arriving after detachment is dropped once the dialog is
                            // closed.
                            if (success == 1 && getActivity() != null) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jobobject = array.getJSONObject(i);
                                    // A missing key makes getString throw. The loop stops, the
                                    // records already added stay in Constants.jobWorkList, and no
                                    // adapter is attached.
                                    String job_id=jobobject.getString("job_id");
                                    String job_no=jobobject.getString("job_no");
                                    String unique_sr_no=jobobject.getString("unique_sr_no");
                                    String date_of_generate=jobobject.getString("date_of_generate");
                                    String date_of_assigned=jobobject.getString("date_of_assigned");
                                    String customer_details=jobobject.getString("customer_details");
                                    String zone=jobobject.getString("zone");
                                    String model_name=jobobject.getString("model_name");
                                    String item_id=jobobject.getString("item_id");
                                    String current_status=jobobject.getString("current_status");
                                    String job_type=jobobject.getString("job_type");
                                    String complain_type=jobobject.getString("complain_type");
                                    String next_service_days=jobobject.getString("next_service_days");
                                    String technician=jobobject.getString("technician");
                                    // The leading 0 and the three empty strings fill constructor
                                    // slots the response does not provide. item_id sits third, and
                                    // next_service_days follows the last empty string.
                                    Constants.jobWorkList.add(new JobWorkModel(0, job_id, item_id, job_no, unique_sr_no, customer_details, "", "", model_name, date_of_generate, date_of_assigned, zone, current_status, job_type, complain_type, "", next_service_days, technician));
                                }
                                // Created after the loop so the adapter receives the complete
                                // list.
                                JobworkAdapter jobworkAdapter = new JobworkAdapter(getActivity(),Constants.jobWorkList);
                                jobWorkListView.setAdapter(jobworkAdapter);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // Skips the toast when the fragment is no longer attached, since getActivity then
                // returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Please check your internet Connection !!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Queuing the request starts it, and one of the two listeners above runs when it ends.
        RequestQueue requestQueve = Constants.queue(getActivity());
        requestQueve.add(stringRequest);
    }
    public void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so either listener can call it without
     * its own check.
     */
    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
