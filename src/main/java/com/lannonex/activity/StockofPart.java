/*
 * Shows the current user's stock of parts in a list, fetched once from the server when the screen
 * opens. onCreate sets up a blocking progress dialog and copies the user id and role from the
 * "TEACH" preferences into the shared Constants fields. It then calls callStockPartApi, whose
 * Volley listener turns the "data" array into PartModel objects, binds them through
 * StockofPartAdapter and switches between the list and the no-record text. The back button and the
 * up arrow both start DrawerActivity and finish this screen.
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
import com.lannonex.adapter.StockofPartAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.PartModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockofPart extends AppCompatActivity {

    ListView stockofpartListView;
    /**
     * Filled only by the response listener and never cleared, so each successful call appends to
     * whatever it already holds.
     */
    ArrayList<PartModel> partList;
    ProgressDialog mProgressDialog;
    SharedPreferences sharedPreferences;
    TextView txtNoRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockof_part);

        // The dialog cannot be cancelled by the user, so only hideDialog, called from either
        // Volley listener, removes it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog();
        txtNoRecord = (TextView)findViewById(R.id.txtNoRecord);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setTitle("Stock of Parts");

        stockofpartListView = (ListView)findViewById(R.id.stockofpartListView);
        partList = new ArrayList<>();

        sharedPreferences = getSharedPreferences("TEACH", Context.MODE_PRIVATE);
        // Missing keys come back as empty strings, which are then placed into the request URL
        // unchanged.
        Constants.User_Id = sharedPreferences.getString("User_Id","");
        Constants.Admin_Role = sharedPreferences.getString("Admin_Role","");
        // Writes the shared Constants.Limit, so other code reading it afterwards sees "0".
        Constants.Limit = "0";

        callStockPartApi(Constants.User_Id, Constants.Admin_Role, Constants.Limit, "");
    }

    /**
     * Builds the query by plain concatenation with no URL encoding, and sends User_Id both as
     * User_Id and as technician. For example, User_Id "7", Admin_Role "2" and Limit "0" give
     * BASEURL + "act=stockofparts&User_Id=7&Admin_Role=2&Limit=0&item_id=&technician=7". The
     * request goes on the queue returned by Constants.queue, and Volley runs the listeners on the
     * main thread, so they can touch views directly.
     */
    void callStockPartApi(final String User_Id, final String Admin_Role, final String Limit, final String item_id) {

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                Constants.BASEURL + "act=stockofparts&User_Id=" + User_Id + "&Admin_Role=" + Admin_Role
                        + "&Limit=" + Limit + "&item_id=&technician=" + User_Id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a JSONException below still leaves the
                        // screen usable.
                        hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");

                            // Any status other than 1 leaves both the list and the no-record text
                            // as they were.
                            if(status == 1)
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for(int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    // getString throws on a missing key, which skips the rest of
                                    // the loop and the adapter binding. Models added before the
                                    // failure stay in partList.
                                    String technician = data.getString("technician");
                                    String item_id = data.getString("item_id");
                                    String item_name = data.getString("item_name");
                                    String item_qty = data.getString("item_qty");
                                    String item_price = data.getString("item_price");

                                    PartModel partModel = new PartModel(technician, item_id, item_name, item_qty, item_price);
                                    partList.add(partModel);
                                }
                                StockofPartAdapter stockofPartAdapter = new StockofPartAdapter(getApplicationContext(), partList);
                                stockofpartListView.setAdapter(stockofPartAdapter);

                                // An empty "data" array shows txtNoRecord and hides the list.
                                if(partList.size() < 1){
                                    txtNoRecord.setVisibility(View.VISIBLE);
                                    stockofpartListView.setVisibility(View.GONE);
                                }
                                else
                                {
                                    txtNoRecord.setVisibility(View.GONE);
                                    stockofpartListView.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideDialog();
                        // Timeouts, HTTP errors and lost connections all end up here with the same
                        // toast.
                        Toast.makeText(getApplicationContext(),"Please check your internet Connection !!",Toast.LENGTH_SHORT).show();

                    }
                });

        RequestQueue requestQueue = Constants.queue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Opens a new DrawerActivity and closes this one instead of relying on the back stack.
        Intent intent =  new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never runs and the drawer screen is
        // always opened.
        Intent intent =  new Intent(getApplicationContext(), DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    public void showDialog() {
        // The null and isShowing checks make repeated show or hide calls harmless.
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
