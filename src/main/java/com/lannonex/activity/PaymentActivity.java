/*
 * Shows the details of one job's outstanding payment and records how it was paid, as cash or as a
 * cheque with bank, date and number. onCreate wires the views, shows a blocking progress dialog
 * and calls callApi with the job id taken from one of two lists in Constants, chosen by
 * outListFlag and indexed by the "pos" extra. callApi fills the screen and stores pid. Choosing
 * the cheque row triggers callBankList, which fills the parallel BankList and BankId arrays and
 * the bank spinner. The proceed button builds the payment fragment in url, and submitOutstanding
 * sends it together with pid, then opens JobWorkCompletedActivity on success.
 */
package com.lannonex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lannonex.R;
import com.lannonex.adapter.DocompleteAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.DocompleteModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call goes through Volley StringRequests on the queue that Constants.queue returns,
 * and all three parse the same envelope: an int "status", where 1 means success, plus a "message"
 * string.
 */
public class PaymentActivity extends AppCompatActivity {

    TextView TextJobId, TextDateofGenerate, TextDateofAssign, TextDateofComplete, TextCustomerName, TextModelName, TextRegisterPhone,
            TextUniqueSrNo, TextInstallAddress, TextInstallGoogleAddress, TextOfficeAddress, TextDistance, TextZone, TextCurrentStatus,
            TextJobType, TextComplainType, TextComplainDetail, TextTechnician, TextJobMemoNo, TextCustomerComment, TextDate, TextAmount,
            TextPaymentType, TextRemark, txtServiceCharge, txtTotal;

    LinearLayout complaintypeLayout, complaindetailLayout, docompleteLayout,chequeLayout;
    ImageView paymentCustomerSign;
    Button proceedPayment, selectDate;
    EditText editTextChequeNumber,editTextRemark;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Written by callApi from each element of the response's data array, so the last element wins.
     * submitOutstanding sends it back, so a submit relies on the callApi response having arrived
     * first.
     */
    String pid;
    /**
     * Index into Constants.outstandingList or Constants.jobWorkList. The same index is reused in
     * submitOutstanding and passed on to JobWorkCompletedActivity.
     */
    int pos;
    /**
     * Payment query fragment built by the proceed button's handler. It stays empty until that
     * handler runs.
     */
    String url = "";
    /**
     * Rows are matched by position, not text: 0 is the prompt, and 2 is the cheque row that both
     * the selection listener and the proceed handler test for.
     */
    String[] PaymentType = {"--Select Payment Type--", "Cash Received",  "Cheque Received"};
    Spinner spinner_payment_type, spinner_bank_name;
    String Date;

    ArrayList<DocompleteModel> docompleteList;

    ListView docompleteListView;

    // Access Shared Preferences
    SharedPreferences sharedPreferences;

    LinearLayout docompleteFullLayout;
    boolean docompleteFlag;
    /**
     * BankList and BankId are parallel arrays filled together by callBankList. Index 0 holds the
     * prompt text and id 0, and each spinner position maps straight to the id at the same index.
     */
    String[] BankList;
    int[] BankId;

    // Progress Dialog Object
    ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setTitle("Procced to Payment");



        // The dialog cannot be cancelled by back or by an outside touch, so the screen stays
        // blocked until hideDialog runs from the callApi response or error listener.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        showDialog();

        docompleteList = new ArrayList<>();
        // Defaults to 0 when the starting Intent carries no "pos" extra.
        pos = getIntent().getIntExtra("pos",0);

        // The "TEACH" preferences supply the User_Id that submitOutstanding puts in its request.
        sharedPreferences = getSharedPreferences("TEACH", MODE_PRIVATE);


        complaintypeLayout = (LinearLayout) findViewById(R.id.complaintypeLayout);
        complaindetailLayout = (LinearLayout) findViewById(R.id.complaindetailLayout);
        docompleteLayout = (LinearLayout) findViewById(R.id.docompleteLayout);
        docompleteFullLayout = (LinearLayout) findViewById(R.id.docompleteFullLayout);
        chequeLayout = (LinearLayout) findViewById(R.id.chequeLayout);

        docompleteListView = (ListView)findViewById(R.id.docompleteListView);

        spinner_payment_type = (Spinner) findViewById(R.id.spinner_payment_type2);

        spinner_bank_name =(Spinner)findViewById(R.id.spinner_bank_name);
        paymentCustomerSign = (ImageView) findViewById(R.id.paymentCustomerSign);

        TextJobId = (TextView) findViewById(R.id.TextJobId);
        TextDateofGenerate = (TextView) findViewById(R.id.TextDateofGenerate);
        TextDateofAssign = (TextView) findViewById(R.id.TextDateofAssign);
        TextDateofComplete = (TextView) findViewById(R.id.TextDateofComplete);
        TextCustomerName = (TextView) findViewById(R.id.TextCustomerName);
        TextModelName = (TextView) findViewById(R.id.TextModelName);
        TextRegisterPhone = (TextView) findViewById(R.id.TextRegisterPhone);
        TextUniqueSrNo = (TextView) findViewById(R.id.TextUniqueSrNo);
        TextInstallAddress = (TextView) findViewById(R.id.TextInstallAddress);
        TextInstallGoogleAddress = (TextView) findViewById(R.id.TextInstallGoogleAddress);
        TextOfficeAddress = (TextView) findViewById(R.id.TextOfficeAddress);
        TextDistance = (TextView) findViewById(R.id.TextDistance);
        TextZone = (TextView) findViewById(R.id.TextZone);
        TextCurrentStatus = (TextView) findViewById(R.id.TextCurrentStatus);
        TextJobType = (TextView) findViewById(R.id.TextJobType);
        TextComplainType = (TextView) findViewById(R.id.TextComplainType);
        TextComplainDetail = (TextView) findViewById(R.id.TextComplainDetail);
        TextTechnician = (TextView) findViewById(R.id.TextTechnician);
        TextJobMemoNo = (TextView) findViewById(R.id.TextJobMemoNo);
        TextCustomerComment = (TextView) findViewById(R.id.TextCustomerComment);
        txtServiceCharge = (TextView) findViewById(R.id.txtServiceCharge);
        txtTotal = (TextView) findViewById(R.id.txtTotal);

        TextDate = (TextView) findViewById(R.id.TextDate);
        TextAmount = (TextView) findViewById(R.id.TextAmount);
        TextPaymentType = (TextView) findViewById(R.id.TextPaymentType);
        TextRemark = (TextView) findViewById(R.id.TextRemark);
        selectDate = (Button) findViewById(R.id.selectDate);
        proceedPayment = (Button) findViewById(R.id.proceedPayment);
        editTextChequeNumber = (EditText) findViewById(R.id.editTextChequeNumber);
        editTextRemark = (EditText) findViewById(R.id.editTextRemark);


        // The cheque fields stay hidden until the spinner listener sees position 2.
        chequeLayout.setVisibility(View.GONE);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, PaymentType);

        // The drop down vieww
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_payment_type.setAdapter(spinnerArrayAdapter);

        // The flag picks which list pos indexes. submitOutstanding repeats the same choice, so
        // both requests name the same job as long as the flag and the list do not change in
        // between.
        if(Constants.outListFlag) {
            callApi(Constants.outstandingList.get(pos).job_id);
        } else {
            callApi(Constants.jobWorkList.get(pos).job_id);
        }

        spinner_payment_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 is "Cheque Received". Both the prompt row and the cash row fall into
                // the else branch and hide the cheque fields.
                if (position==2) {
                    // Every time the cheque row is picked again, the bank list is fetched again
                    // and a new adapter is set. That moves the bank spinner back to its prompt
                    // row, so any earlier bank choice is lost.
                    callBankList();
                    chequeLayout.setVisibility(View.VISIBLE);

                } else {
                    chequeLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();

            }
        });

        proceedPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This builds a query fragment that submitOutstanding appends to its URL. It
                // begins with '&', so each value becomes a separate parameter. The bank is sent as
                // its numeric id from BankId, so the prompt row sends 0. Free-text values are
                // passed through Uri.encode so spaces and '&' in them do not split the query.
                // Nothing is sent while the payment type shows its prompt row, nor for a cheque
                // before the bank list is there.
                if(spinner_payment_type.getSelectedItemPosition() == 0) {
                    Toast.makeText(PaymentActivity.this, "Please select payment type.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(spinner_payment_type.getSelectedItemPosition() == 2) {
                    // BankId stays null until the first bank list response arrives.
                    // getSelectedItemPosition returns -1 while the spinner has nothing selected.
                    if (BankId == null || spinner_bank_name.getSelectedItemPosition() < 0) {
                        Toast.makeText(PaymentActivity.this, "Bank Name cannot be blank.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: a response listing three banks gives four spinner rows. Picking row
                    // 2 sends BankId[2], which is the id of the second bank in the response.
                    // Leaving the prompt row selected sends BankId[0], which is 0.
                    url = "&payment_type=Cheque&bank_name="+BankId[spinner_bank_name.getSelectedItemPosition()]+"&cheque_date="+
                            Uri.encode(TextDate.getText().toString())+"&cheque_number="+Uri.encode(editTextChequeNumber.getText().toString());
                } else {
                    url ="&payment_type=Cash";
                }
                submitOutstanding();
            }
        });
    }

    /**
     * Fetches one job's outstanding payment details by job id and copies each field into its view.
     * The part lines go into docompleteList, which feeds the list view.
     */
    void callApi(final String job_id) {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=viewoutstandingpayment&job_id="+job_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Do something with the response
                        try {
                            // The dialog is dismissed before parsing, so a parse failure or a
                            // non-success status still unblocks the screen.
                            hideDialog();

                            JSONObject jsonObject = new JSONObject(response);
                            int STATUS = jsonObject.getInt("status");
                            String MESSAGE = jsonObject.getString("message");
                            // For any other status nothing is shown, and the message is read but
                            // not displayed.
                            if (STATUS == 1) {

                                JSONArray jsonArrayData = jsonObject.getJSONArray("data");

                                // Each element overwrites every view and pid, so if several
                                // elements arrive, the last one's values are what remain on
                                // screen.
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject object = jsonArrayData.getJSONObject(i);

                                    // getString and getInt throw JSONException when a key is
                                    // missing. That jumps straight to the catch block, leaving any
                                    // views set before it as they are.
                                    int status = object.getInt("status");
                                    String job_id = object.getString("job_id");
                                    String job_no = object.getString("job_no");
                                    pid = object.getString("pid");
                                    String date_of_generate = object.getString("date_of_generate");
                                    String date_of_assigned = object.getString("date_of_assigned");
                                    String complete_date = object.getString("complete_date");
                                    String customer_name_and_id = object.getString("customer_name_and_id");
                                    String model_name = object.getString("model_name");
                                    String item_id = object.getString("item_id");
                                    String registered_phone = object.getString("registered_phone");
                                    String unique_sr_no = object.getString("unique_sr_no");
                                    String installation_address = object.getString("installation_address");
                                    String install_googe_address = object.getString("install_googe_address");

                                    String office_address = object.getString("office_address");
                                    String distance = object.getString("distance");
                                    String zone = object.getString("zone");
                                    String current_status = object.getString("current_status");
                                    String job_type = object.getString("job_type");
                                    String complain_type = object.getString("complain_type");
                                    String complain_desc = object.getString("complain_desc");
                                    String technician = object.getString("technician");
                                    String job_memo_no = object.getString("job_memo_no");
                                    String customer_desc = object.getString("customer_desc");
                                    String payment_type = object.getString("payment_type");
                                    String remark = object.getString("remark");
                                    String customer_sign = object.getString("customer_sign");
                                    String teqni_user_id = object.getString("teqni_user_id");
                                    String service_charge = object.getString("service_charge");
                                    String net_total = object.getString("net_total");

                                    // The parts list is optional. When it is absent, the full
                                    // parts layout keeps whatever visibility the layout file gave
                                    // it.
                                    if(object.has("parts_consumption_list")) {
                                        docompleteFlag=true;
                                        docompleteFullLayout.setVisibility(View.VISIBLE);

                                        JSONArray jsonArrayDocomplete = object.getJSONArray("parts_consumption_list");

                                        for(int j=0; j<jsonArrayDocomplete.length(); j++) {
                                            JSONObject jsonObject1 = jsonArrayDocomplete.getJSONObject(j);
                                            String part_id = jsonObject1.getString("part_id");
                                            String part_name = jsonObject1.getString("part_name");
                                            String qty  = jsonObject1.getString("qty");
                                            String charge = jsonObject1.getString("charge");
                                            String price = jsonObject1.getString("price");
                                            String total_price = jsonObject1.getString("total_price");
                                            String gst = jsonObject1.getString("gst");
                                            String total = jsonObject1.getString("total");

                                            DocompleteModel docompleteModel = new DocompleteModel(part_id,part_name,qty,charge,price,total_price,gst,total);
                                            // docompleteList is created once in onCreate and never
                                            // cleared, so the parts of every data element
                                            // accumulate in one list.
                                            docompleteList.add(docompleteModel);
                                        }
                                    } else {
                                        docompleteFlag=false;
                                    }


                                    ViewGroup.LayoutParams params = docompleteLayout.getLayoutParams();

                                    // The list's container is sized by hand to 330 pixels per part
                                    // row. For example, 4 parts give 1320 pixels, and no parts
                                    // give a height of 0.
                                    params.height = docompleteList.size() * 330;

                                    docompleteLayout.setLayoutParams(params);

                                    // A new adapter is built over the whole accumulated list for
                                    // every data element.
                                    DocompleteAdapter docompleteAdapter = new DocompleteAdapter(getApplicationContext(),docompleteList);

                                    docompleteListView.setAdapter(docompleteAdapter);

                                    // This is an exact, case-sensitive match against "Complian" as
                                    // spelled. Any other value, including a differently spelled
                                    // one, hides both complaint rows.
                                    if(complain_type.equals("Complian")) {

                                        complaindetailLayout.setVisibility(View.VISIBLE);
                                        complaintypeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        complaindetailLayout.setVisibility(View.GONE);
                                        complaintypeLayout.setVisibility(View.GONE);
                                    }

                                    TextJobId.setText(job_no);
                                    TextDateofGenerate.setText(date_of_generate);
                                    TextDateofAssign.setText(date_of_assigned);
                                    TextDateofComplete.setText(complete_date);
                                    TextCustomerName.setText(customer_name_and_id);
                                    TextModelName.setText(model_name);
                                    TextRegisterPhone.setText(registered_phone);
                                    TextUniqueSrNo.setText(unique_sr_no);
                                    TextInstallAddress.setText(installation_address);
                                    TextInstallGoogleAddress.setText(install_googe_address);
                                    TextOfficeAddress.setText(office_address);
                                    TextDistance.setText(distance);
                                    TextZone.setText(zone);
                                    TextCurrentStatus.setText(current_status);
                                    TextJobType.setText(job_type);
                                    TextComplainType.setText(complain_type);
                                    TextComplainDetail.setText(complain_desc);
                                    TextTechnician.setText(technician);
                                    TextJobMemoNo.setText(job_memo_no);
                                    TextCustomerComment.setText(customer_desc);
                                    txtServiceCharge.setText(service_charge);
                                    txtTotal.setText(net_total);
                                    // The total is shown with the currency sign in parentheses
                                    // after it, so a net_total of "1500" displays as "1500(₹)".
                                    TextAmount.setText(net_total + "(\u20B9)");
                                    TextPaymentType.setText(payment_type);
                                    TextRemark.setText(remark);

                                    // Glide loads the customer_sign string as an image source
                                    // asynchronously and puts the result into the signature view.
                                    Glide.with(getApplicationContext()).load(customer_sign).into(paymentCustomerSign);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        hideDialog();
                        // Any Volley failure, whether a timeout, a server error or no connection,
                        // gets this same message.
                        Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();

                    }
                }
        );
        RequestQueue queue = Constants.queue(PaymentActivity.this);
        queue.add(request);

    }


    /**
     * Opens a date picker that starts at today's date. The chosen date fills TextDate, which the
     * proceed handler sends as the cheque date.
     */
    void showDateDialog() {

        // The m fields are reset to the current date on every call, so the dialog never reopens at
        // a date picked earlier.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, hence the +1. Day 7 with month index 2
                        // gives "7-3-" followed by the year, with no zero padding.
                        TextDate.setText(dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Fetches the bank names and ids and rebuilds the bank spinner from them. Unlike callApi, this
     * does not touch the progress dialog when it succeeds.
     */
    void callBankList() {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=banklist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Do something with the response
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int STATUS = jsonObject.getInt("status");
                            String MESSAGE = jsonObject.getString("message");
                            if (STATUS == 1) {

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Both arrays are one longer than the response so that index 0 can
                                // hold the prompt. An empty data array leaves only the prompt row,
                                // with id 0.
                                BankList = new String[jsonArray.length()+1];
                                BankId =  new int[jsonArray.length()+1];
                                BankList[0] = "--Select Bank Name--";
                                BankId[0] =0;

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);


                                    String name = object.getString("name");
                                    int id = object.getInt("id");

                                    BankList[i+1]=name;
                                    BankId[i+1] = id;

                                }
                                // The spinner is only replaced after the whole array has parsed. A
                                // JSONException part way through leaves the new arrays assigned
                                // but the old spinner adapter in place.
                                setBankList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        hideDialog();
                        // The hideDialog call above does nothing if the dialog is already
                        // dismissed, as it is once callApi has finished.
                        Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        RequestQueue queue = Constants.queue(getApplicationContext());
        queue.add(request);
    }

    /**
     * Sets a new adapter over the current BankList. Because the spinner's positions index BankId,
     * the two arrays must stay the same length.
     */
    void setBankList() {
        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, BankList);

        // The drop down vieww
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_bank_name.setAdapter(spinnerArrayAdapter2);

    }

    /**
     * Sends the payment with a GET request. The job id is chosen the same way as in onCreate, and
     * pid comes from callApi. The url fragment follows "img_data=", and the remark is appended
     * last.
     */
    void submitOutstanding() {
        // User_Id falls back to an empty string when the preference is missing. The remark is
        // passed through Uri.encode so its spaces and '&' stay in one parameter.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=submitoutstandingpaymentfrom&User_Id="+sharedPreferences.getString("User_Id", "")+"&job_id="+(Constants.outListFlag ? Constants.outstandingList.get(pos).job_id : Constants.jobWorkList.get(pos).job_id)+"&mode=1&pid="+pid+"&img_data="+url+
                "&remark="+Uri.encode(editTextRemark.getText().toString()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Do something with the response
                        try {
                            // No showDialog call comes before this request, so hideDialog here
                            // only matters if the dialog is still up from onCreate.
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int STATUS = jsonObject.getInt("status");
                            String MESSAGE = jsonObject.getString("message");
                            // On success the server's message is logged and shown, then this
                            // screen is replaced by the completed-job screen.
                            if (STATUS == 1) {

                                Log.e("SUCCESS", MESSAGE);
                                Toast.makeText(PaymentActivity.this, ""+MESSAGE, Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(getApplicationContext(), JobWorkCompletedActivity.class);
                                // These static flags are how the next screen learns that it was
                                // opened after a completed payment and which list pos belongs to.
                                Constants.completeListFlag=true;
                                Constants.outFlag=Constants.outListFlag;
                                intent.putExtra("pos",pos);
                                startActivity(intent);
                                finish();
                            } else {
                                // On a non-success status the user stays on this screen with the
                                // server's message, so the form can be sent again.
                                Toast.makeText(PaymentActivity.this, "" + MESSAGE, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        RequestQueue queue = Constants.queue(PaymentActivity.this);
        queue.add(request);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It starts the outstanding payment list and finishes this
        // screen, so the previous back stack entry is not simply resumed.
        Intent intent = new Intent(getApplicationContext(),OutstandingPaymentList.class );
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(getApplicationContext(),OutstandingPaymentList.class );
        startActivity(intent);
        finish();
        // The list is started and this screen finished before the superclass handles navigate-up,
        // and that call's result is returned.
        return super.onSupportNavigateUp();
    }

    /**
     * Shows the progress dialog only when it exists and is not already visible, so repeated calls
     * do nothing.
     */
    public void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) mProgressDialog.show();
    }

    /**
     * Dismisses only a visible dialog, so calls from several response listeners in any order are
     * harmless.
     */
    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }
}
