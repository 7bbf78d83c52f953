/*
 * Shows the parts issued to the signed-in technician and accepts the ones the user ticks. onCreate
 * copies User_Id from the "TEACH" preferences into Constants. It then calls callAcceptApi, which
 * resets the selection, fetches the rows and binds a fresh adapter. The button comma-joins the
 * ticked ids and passes them to submitAcceptApi. When that returns status 1, it calls
 * callAcceptApi again, so the list and the selection start over. Both requests keep the progress
 * dialog up until their response or error callback runs.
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
import com.lannonex.adapter.AcceptPartAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.AcceptModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the parts issued to the technician. AcceptPartAdapter keeps the ticked ones in
 * Constants.newacceptList; the button accepts them into the technician's stock.
 */
public class AcceptPartrequestList extends AppCompatActivity {

    ListView acceptListView;
    TextView txtNoRecord;
    Button acceptParts;
    /**
     * Rows of the latest load only. It is replaced at the start of every callAcceptApi, so a
     * reload never appends to old rows.
     */
    ArrayList<AcceptModel> acceptList;
    SharedPreferences sharedPreferences;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_partrequest_list);
        // Not cancelable by back or by an outside touch, so the screen stays blocked until
        // hideDialog runs in a response or error callback.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        getSupportActionBar().setTitle("Accept Parts Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);
        acceptListView = (ListView) findViewById(R.id.acceptListView);
        acceptParts = (Button) findViewById(R.id.acceptParts);
        sharedPreferences = getSharedPreferences("TEACH", MODE_PRIVATE);
        // Copied into the shared Constants field because both request URLs are built from it. It
        // is an empty string if no User_Id is stored.
        Constants.User_Id = sharedPreferences.getString("User_Id", "");

        callAcceptApi();

        acceptParts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection list is replaced at each load, so this stays empty until a row is
                // ticked after the latest load.
                if (Constants.newacceptList.size() < 1) {
                    Toast.makeText(AcceptPartrequestList.this, "Please select part.", Toast.LENGTH_SHORT).show();
                } else {
                    String ids = "";
                    for (AcceptModel acceptModel : Constants.newacceptList) {
                        // No separator goes before the first id: ids 7, 9 and 12 give "7,9,12".
                        ids = ids + (ids.equals("") ? "" : ",") + acceptModel.id;
                    }
                    submitAcceptApi(ids);
                }
            }
        });
    }

    void callAcceptApi() {
        showDialog();
        // Nothing is ticked after a (re)load.
        Constants.newacceptList = new ArrayList<>();
        // A fresh list, so the adapter set below holds only this response's rows.
        acceptList = new ArrayList<>();
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=partrequest&User_Id=" + Constants.User_Id,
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
                            // On any other status the previous adapter and visibility stay as they
                            // were, and the message is not shown.
                            if (status == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    acceptList.add(new AcceptModel(data.getString("id"), data.getString("issue_date"), data.getString("item_id"),
                                            data.getString("item_name"), data.getString("item_qty"), data.getString("item_msno")));
                                }
                                // A new adapter on each load. Since acceptList and newacceptList
                                // were both replaced, no tick from an earlier load survives.
                                acceptListView.setAdapter(new AcceptPartAdapter(getApplicationContext(), acceptList));

                                // An empty data array swaps the list for the no-record text.
                                if (acceptList.size() < 1) {
                                    txtNoRecord.setVisibility(View.VISIBLE);
                                    acceptListView.setVisibility(View.GONE);
                                } else {
                                    txtNoRecord.setVisibility(View.GONE);
                                    acceptListView.setVisibility(View.VISIBLE);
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
                // Any Volley error, including an HTTP error status from the server, shows this
                // same connectivity message.
                Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Constants.queue(getApplicationContext());
        requestQueue.add(request);
    }

    void submitAcceptApi(String ids) {
        showDialog();
        // The comma-joined id string is appended to the URL exactly as built.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=acceptpartrequest&User_Id=" + Constants.User_Id + "&ids=" + ids,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            // The server's message is shown whatever the status.
                            Toast.makeText(AcceptPartrequestList.this, "" + message, Toast.LENGTH_SHORT).show();
                            if (status == 1) {
                                // Success reloads the list, which also empties the selection.
                                callAcceptApi();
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
