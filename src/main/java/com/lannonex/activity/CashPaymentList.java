/*
 * Lists the cash jobs for the signed-in technician and submits the ticked ones. onCreate copies
 * User_Id and Admin_Role from the "TEACH" preferences into Constants, then calls callCashApi. That
 * method resets the selection and the running total, fetches the jobs and binds a fresh
 * CashAdapter. The button comma-joins the ticked job ids and sends them through submitCashApi. A
 * status of 1 reloads the list, which zeroes the total and clears the selection again. txtTotal is
 * a static field, reachable without an instance of this screen.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannonex.R;
import com.lannonex.adapter.CashAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.CashModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the cash the technician collected. CashAdapter adds ticked jobs to Constants.newcashList
 * and their amounts to Constants.total, shown in txtTotal; the button hands them over to accounts.
 */
public class CashPaymentList extends AppCompatActivity {

    /**
     * Static and reassigned in every onCreate, so it refers to the view of the most recently
     * created instance of this screen.
     */
    public static TextView txtTotal;
    ListView cashListView;
    TextView txtNoRecord;
    Button submitCash;
    ArrayList<CashModel> cashList;
    SharedPreferences sharedPreferences;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_payment_list);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        getSupportActionBar().setTitle("Cash Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        txtTotal = (TextView) findViewById(R.id.txtTotal);
        txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);
        cashListView = (ListView) findViewById(R.id.cashListView);
        submitCash = (Button) findViewById(R.id.submitCash);
        sharedPreferences = getSharedPreferences("TEACH", MODE_PRIVATE);
        Constants.User_Id = sharedPreferences.getString("User_Id", "");
        // Both values go into the list URL, but only User_Id is sent with the submission.
        Constants.Admin_Role = sharedPreferences.getString("Admin_Role", "");

        callCashApi();

        submitCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty until a row is ticked after the latest load, because callCashApi replaces
                // this list.
                if (Constants.newcashList.size() < 1) {
                    Toast.makeText(CashPaymentList.this, "Please select job.", Toast.LENGTH_SHORT).show();
                } else {
                    String job_ids = "";
                    for (CashModel cashModel : Constants.newcashList) {
                        // No separator goes before the first id: job ids 101 and 205 give
                        // "101,205".
                        job_ids = job_ids + (job_ids.equals("") ? "" : ",") + cashModel.job_id;
                    }
                    submitCashApi(job_ids);
                }
            }
        });
    }

    void callCashApi() {
        showDialog();
        // Nothing is ticked after a (re)load.
        Constants.newcashList = new ArrayList<>();
        // Reset together with the selection so the shown total matches the ticked rows; after any
        // load it reads "Total = 0".
        Constants.total = 0;
        txtTotal.setText("Total = " + Constants.total);
        cashList = new ArrayList<>();
        // Limit is always 0 in this request.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=cashpayment&User_Id=" + Constants.User_Id + "&Admin_Role=" + Constants.Admin_Role + "&Limit=0",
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
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    // paymeny_amount and paymnet_assign_to_acc_status are read as
                                    // ints. A value that cannot be read as a number throws
                                    // JSONException, which leaves the loop before any adapter is
                                    // set. The last argument is always 0.
                                    CashModel cashModel = new CashModel(data.getString("status"), data.getString("job_id"), data.getString("job_no"),
                                            data.getString("unique_sr_no"), data.getString("date_of_generate"), data.getString("date_of_assigned"),
                                            data.getString("party_name_id"), data.getString("registered_phone"), data.getString("paymeny_type_amount"),
                                            data.getInt("paymeny_amount"), data.getString("model_name"), data.getString("item_id"), data.getString("zone"),
                                            data.getString("installation_date"), data.getString("current_status"), data.getString("job_type"),
                                            data.getString("complain_type"), data.getString("technician"), data.getInt("paymnet_assign_to_acc_status"), 0);
                                    cashList.add(cashModel);
                                }
                                // A new adapter on each load over a list built only from this
                                // response.
                                cashListView.setAdapter(new CashAdapter(getApplicationContext(), cashList));

                                // An empty data array swaps the list for the no-record text.
                                if (cashList.size() < 1) {
                                    txtNoRecord.setVisibility(View.VISIBLE);
                                    cashListView.setVisibility(View.GONE);
                                } else {
                                    txtNoRecord.setVisibility(View.GONE);
                                    cashListView.setVisibility(View.VISIBLE);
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

    void submitCashApi(String job_ids) {
        showDialog();
        // The comma-joined job ids are appended to the URL exactly as built.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=submitcashpayment&User_Id=" + Constants.User_Id + "&job_ids=" + job_ids,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            // The server's message is shown whatever the status.
                            Toast.makeText(CashPaymentList.this, "" + message, Toast.LENGTH_SHORT).show();
                            if (status == 1) {
                                // Success reloads the list, which also empties the selection and
                                // resets the total.
                                callCashApi();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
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
        // This screen is already finishing when the default handling's result is returned.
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
