/*
 * Fetches the AMC candidate units for the signed-in user and shows them through IwantAMCAdapter.
 * onCreate shows the progress dialog and empties Constants.iwantAMCList. It copies User_Id and
 * Admin_Role from the "TEACH" preferences into Constants and sets Constants.Limit to "0", then
 * calls callIwantAMCApi with those three values. The response appends one IwantAMCModel per data
 * row to the shared list and binds it, then toggles between the list and the no-record text. Up
 * and back start the home screen and finish this one.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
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
import com.lannonex.adapter.IwantAMCAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.IwantAMCModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the units that want an AMC. Rows are kept in Constants.iwantAMCList, which
 * AddAMCActivity and RenewActivity index by the row's position.
 */
public class IwantAMCList extends AppCompatActivity {

    ListView iwantAMCListView;
    TextView txtNoRecord;
    SharedPreferences sharedPreferences;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iwant_amc_list);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Shown before the request is even built and dismissed only in its callbacks; the user
        // cannot cancel it.
        showDialog();

        getSupportActionBar().setTitle("I Want AMC");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);
        iwantAMCListView = (ListView) findViewById(R.id.iwantAMCListView);
        sharedPreferences = getSharedPreferences("TEACH", MODE_PRIVATE);
        // Emptied before the load because the response only appends; without this a recreated
        // screen would show its rows twice.
        Constants.iwantAMCList = new ArrayList<>();
        Constants.User_Id = sharedPreferences.getString("User_Id", "");
        Constants.Admin_Role = sharedPreferences.getString("Admin_Role", "");
        // Stored in Constants as well as passed to the request below.
        Constants.Limit = "0";

        callIwantAMCApi(Constants.User_Id, Constants.Admin_Role, Constants.Limit);
    }

    void callIwantAMCApi(String User_Id, String Admin_Role, String Limit) {
        // The three parameters are appended to the URL as given.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=iwantamc&User_Id=" + User_Id + "&Admin_Role=" + Admin_Role + "&Limit=" + Limit,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so a JSONException cannot leave the dialog
                            // showing.
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            if (status == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Every field is read with getString. A row missing any of the ten
                                // keys throws JSONException and ends the loop; earlier rows stay
                                // in the shared list, but no adapter is set.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    String customer_name_id = data.getString("customer_name_id");
                                    String phone = data.getString("phone");
                                    String model_name = data.getString("model_name");
                                    String unique_sr_no = data.getString("unique_sr_no");
                                    String install_address = data.getString("install_address");
                                    String zone = data.getString("zone");
                                    String current_status = data.getString("current_status");
                                    String warranty_period = data.getString("warranty_period");
                                    String amc_period = data.getString("amc_period");
                                    String add_service = data.getString("add_service");
                                    // Appended in response order, so a row's position on screen
                                    // equals its index in the shared list.
                                    Constants.iwantAMCList.add(new IwantAMCModel(customer_name_id, phone, model_name, unique_sr_no, install_address,
                                            zone, current_status, warranty_period, amc_period, add_service));
                                }
                                IwantAMCAdapter iwantAMCAdapter = new IwantAMCAdapter(getApplicationContext(), Constants.iwantAMCList);
                                iwantAMCListView.setAdapter(iwantAMCAdapter);

                                // An empty data array swaps the list for the no-record text.
                                if (Constants.iwantAMCList.size() < 1) {
                                    txtNoRecord.setVisibility(View.VISIBLE);
                                    iwantAMCListView.setVisibility(View.GONE);
                                } else {
                                    txtNoRecord.setVisibility(View.GONE);
                                    iwantAMCListView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // Any Volley error, including an HTTP error status, shows this same connectivity
                // message.
                Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Constants.queue(getApplicationContext());
        requestQueue.add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up and back both start the home screen anew and finish this one rather than popping the
        // back stack.
        Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    public void showDialog() {
        // The guards make repeated show or hide calls no-ops.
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
