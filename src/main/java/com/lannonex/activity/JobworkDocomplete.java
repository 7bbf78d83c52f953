/*
 * Shows one job from Constants.jobWorkList (chosen by the intent's "pos" extra), collects payment
 * details and a drawn signature, and posts them to complete the job. onCreate sets up the views
 * and calls callApi. That response fills the fields and parts list and sets pid and
 * docompleteFlag. Choosing the cheque option runs callBankList, which fills the parallel BankList
 * and BankId arrays behind the bank spinner. The save button checks input only when docompleteFlag
 * is set, builds the url query suffix, then calls submitDocomplete. That sends the signature as a
 * JPEG part and opens the next screen on success.
 */
package com.lannonex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lannonex.R;
import com.lannonex.VolleyMultipartRequest;
import com.lannonex.adapter.DocompleteAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.DocompleteModel;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are filled by network responses and read by the click handlers, so the user can
 * press save before they are set.
 */
public class JobworkDocomplete extends AppCompatActivity {

    /**
     * Set from the job details response and appended to the submit URL; it stays null until
     * callApi's response has been parsed.
     */
    String pid;

    TextView TextJobId;
    TextView TextDateofGenerate;
    TextView TextDateofAssign;
    TextView TextDateofComplete;
    TextView TextCustomerName;
    TextView TextModelName;
    TextView TextRegisterPhone;
    TextView TextUniqueSrNo;
    TextView TextInstallAddress;
    TextView TextInstallGoogleAddress;
    TextView TextOfficeAddress;
    TextView TextDistance;
    TextView TextZone;
    TextView TextCurrentStatus;
    TextView TextJobType;
    TextView TextComplainType;
    TextView TextComplainDetail;
    TextView TextTechnician;
    TextView TextJobMemoNo;
    TextView TextCustomerComment;
    /**
     * Holds the cheque date picked in showDateDialog; the save handler treats empty text as no
     * date chosen and sends the text as cheque_date.
     */
    TextView TextDate;

    View view;
    LinearLayout complaintypeLayout, complaindetailLayout,DiscountLayout;
    LinearLayout docompleteFullLayout, docompleteLayout, totalLayout, amountLayout, paymentTypeLayout;
    LinearLayout chequeLayout;
    TextView txtDiscount, txtServiceCharge, TextAmount, txtTotal;

    ListView docompleteListView;
    /**
     * Parts collected from every element of the job details response; the list is only ever
     * appended to, and its size also sets the list container's height.
     */
    ArrayList<DocompleteModel> docompleteList;

    Spinner spinner_payment_type, spinner_bank_name;
    /**
     * A spinner position equals the array index. The save handler maps positions 1 to 3 to "Cash",
     * "Cheque" and "Debit", and index 0 is the placeholder meaning nothing chosen.
     */
    String[] PaymentType = {"--Select Payment Type--", "Cash Received", "Cheque Received", "Debit"};

    Button selectDate;
    EditText editTextChequeNumber, editTextRemark;

    /**
     * pos indexes Constants.jobWorkList for both the details request and the submit. BankId runs
     * parallel to BankList, so a bank spinner position picks the id directly.
     */
    int pos,BankId[];
    /**
     * Query suffix built by the save handler just before each submitDocomplete call, which appends
     * it to the submit URL.
     */
    String url = "";
    /**
     * True only when the job has a nonzero net_total and a parts_consumption_list; when false, the
     * save handler skips all payment validation.
     */
    boolean docompleteFlag;

    /**
     * Null until the first bank list response arrives with status 1; index 0 holds the
     * placeholder.
     */
    String BankList[];

    //Variable for storing the current date
    private int mYear, mDay, mMonth;
    String Date;
    ProgressDialog mProgressDialog;
    /**
     * Read in submitDocomplete for the User_Id sent with the submit; if the key is absent, an
     * empty value is sent.
     */
    SharedPreferences sharedPreferences;

    ScrollView scrollView;
    SignaturePad mSignaturePad;
    Button saveSignature;

    Paint paint;
    Canvas canvas;
    Path path2;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobwork_docomplete);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setTitle("Job Work Do complete");

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog();

        docompleteList = new ArrayList<>();
        // A missing extra falls back to 0, the first entry of Constants.jobWorkList.
        pos = getIntent().getIntExtra("pos", 0);

        sharedPreferences = getSharedPreferences("TEACH", MODE_PRIVATE);

        complaintypeLayout = (LinearLayout) findViewById(R.id.complaintypeLayout);
        complaindetailLayout = (LinearLayout) findViewById(R.id.complaindetailLayout);
        docompleteLayout = (LinearLayout) findViewById(R.id.docompleteLayout);
        docompleteFullLayout = (LinearLayout) findViewById(R.id.docompleteFullLayout);
        chequeLayout = (LinearLayout) findViewById(R.id.chequeLayout);
        DiscountLayout = (LinearLayout) findViewById(R.id.DiscountLayout);

        docompleteListView = (ListView) findViewById(R.id.docompleteListView);
        spinner_payment_type = (Spinner) findViewById(R.id.spinner_payment_type);
        spinner_bank_name = (Spinner) findViewById(R.id.spinner_bank_name);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);

        // Touching the pad installs a ScrollView listener that returns true, so the ScrollView no
        // longer handles touches itself and does not scroll while a signature is drawn. Returning
        // false here still lets the pad receive the event and draw.
        mSignaturePad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                return false;
        }});


        totalLayout = (LinearLayout) findViewById(R.id.totalLayout);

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
        txtDiscount = (TextView) findViewById(R.id.txtDiscount);
        txtServiceCharge = (TextView) findViewById(R.id.txtServiceCharge);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        TextDate = (TextView) findViewById(R.id.TextDate);
        TextAmount = (TextView) findViewById(R.id.TextAmount);

        amountLayout = (LinearLayout) findViewById(R.id.amountLayout);
        paymentTypeLayout = (LinearLayout) findViewById(R.id.paymentTypeLayout);
        selectDate = (Button) findViewById(R.id.selectDate);
        saveSignature = (Button) findViewById(R.id.saveSignature);
        editTextChequeNumber = (EditText) findViewById(R.id.editTextChequeNumber);
        editTextRemark = (EditText) findViewById(R.id.editTextRemark);

        // Touching the remark field removes that ScrollView listener and restores scrolling;
        // without this the page would stay locked after the first signature stroke.
        editTextRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.setOnTouchListener(null);
                return false;
            }
        });

        // Hidden until the cheque option is chosen in the payment spinner.
        chequeLayout.setVisibility(View.GONE);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, PaymentType); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_payment_type.setAdapter(spinnerArrayAdapter);

        // Loads the job at pos; the response sets pid, docompleteFlag and the totals that the save
        // handler depends on.
        callApi(Constants.jobWorkList.get(pos).job_id);

        spinner_payment_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 is "Cheque Received". Each time it is chosen, the bank list is
                // requested again, and the response replaces BankList, BankId and the bank
                // spinner's adapter. Switching away only hides the cheque fields; their values are
                // kept but not sent.
                if (position == 2) {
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

        saveSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays "0" while the placeholder is selected; that value is only sent when
                // docompleteFlag is false, because the validating branch stops at the placeholder.
                String paymentType = "0";

                if (spinner_payment_type.getSelectedItemPosition() == 1)
                    paymentType = "Cash";
                if (spinner_payment_type.getSelectedItemPosition() == 2)
                    paymentType = "Cheque";
                if (spinner_payment_type.getSelectedItemPosition() == 3)
                    paymentType = "Debit";
                // With no payment to collect, the payment type and remark are sent as they are,
                // without any checks.
                if (!docompleteFlag) {
                    url = "&payment_type=" + paymentType + "&remark=" + encode(editTextRemark.getText().toString());
                    submitDocomplete();
                } else {
                    // Compares the selected text with the placeholder text rather than checking
                    // the position.
                    if (spinner_payment_type.getSelectedItem().toString().equals(PaymentType[0])) {
                        Toast.makeText(JobworkDocomplete.this, "Please select payment type.", Toast.LENGTH_SHORT).show();

                    } else if (spinner_payment_type.getSelectedItem().toString().equals(PaymentType[2])) {

                        // Index 0 of BankList is the placeholder, so matching it means no bank has
                        // been chosen; no BankList yet (the bank list has not arrived) means none
                        // can have been. Checks run in order bank, date, cheque number, and only
                        // the first failure is reported.
                        if (BankList == null || spinner_bank_name.getSelectedItem().toString().equals(BankList[0])) {
                            Toast.makeText(JobworkDocomplete.this, "Bank Name cannot be blank.", Toast.LENGTH_SHORT).show();
                        } else if (TextDate.getText().toString().equals("")) {
                            TextDate.setError("Date cannot be blank.");
                            Toast.makeText(JobworkDocomplete.this, "Date cannot be blank.", Toast.LENGTH_SHORT).show();
                        } else if (editTextChequeNumber.getText().toString().equals("")) {
                            editTextChequeNumber.setError("Cheque Number cannot be blank.");
                            Toast.makeText(JobworkDocomplete.this, "Cheque Number cannot be blank.", Toast.LENGTH_SHORT).show();
                        } else {
                            // bank_name carries the numeric id from BankId, not the displayed
                            // name. The date goes unencoded in the d-M-yyyy form written by
                            // showDateDialog, while the cheque number and remark are URL-encoded.
                            url = "&payment_type=" + paymentType + "&bank_name=" + BankId[spinner_bank_name.getSelectedItemPosition()] + "&cheque_date=" + TextDate.getText().toString() + "&cheque_number=" + encode(editTextChequeNumber.getText().toString()) + "&remark=" + encode(editTextRemark.getText().toString());
                            submitDocomplete();
                        }

                    } else {
                        // Cash and Debit need no fields beyond the remark.
                        url = "&payment_type=" + paymentType + "&remark=" + encode(editTextRemark.getText().toString());
                        submitDocomplete();
                    }
                }
            }
        });
    }

    // Encodes user input for use as a query parameter value
    String encode(String value) {
        // UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
        // expected to run. Spaces become "+" and "&" becomes "%26", which keeps user text from
        // splitting the query.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Requests the job details. hideDialog runs first in the response, so a JSON error still
     * releases the screen; a status other than 1 leaves every field blank with no message.
     */
    void callApi(String job_id) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.BASEURL+"act=viewfordocompletejob&job_id="+job_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hideDialog();
                    JSONObject jsonObject=new JSONObject(response);
                    int status=jsonObject.getInt("status");
                    // The message is read only for its check: a missing key throws and aborts
                    // parsing through the catch below.
                    jsonObject.getString("message");

                    if(status==1){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");

                        // Each element of data overwrites the same text views and pid, so with
                        // several elements the last one wins, while every element's parts are
                        // appended to the shared list.
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            obj.getString("job_id");
                            String job_no= obj.getString("job_no");
                            pid= obj.getString("pid");
                            String date_of_generate= obj.getString("date_of_generate");
                            String date_of_assigned= obj.getString("date_of_assigned");
                            String complete_date= obj.getString("complete_date");
                            String customer_name_and_id= obj.getString("customer_name_and_id");
                            String model_name= obj.getString("model_name");
                            obj.getString("item_id");
                            String registered_phone=obj.getString("registered_phone");
                            String unique_sr_no=obj.getString("unique_sr_no");
                            String installation_address= obj.getString("installation_address");
                            String install_googe_address= obj.getString("install_googe_address");
                            String office_address= obj.getString("office_address");
                            String distance= obj.getString("distance");
                            String zone= obj.getString("zone");
                            String current_status= obj.getString("current_status");
                            String job_type= obj.getString("job_type");
                            String complain_type= obj.getString("complain_type");
                            String complain_desc= obj.getString("complain_desc");
                            String technician= obj.getString("technician");
                            String job_memo_no= obj.getString("job_memo_no");
                            String customer_desc= obj.getString("customer_desc");
                            String discount= null;
                            String service_charge= "";
                            // getInt throws if net_total is missing or cannot be read as a number,
                            // and the catch then leaves the rest of the screen unfilled.
                            int net_total= obj.getInt("net_total");


                            // A zero total hides the totals, amount and payment type rows because
                            // nothing is to be collected; service_charge is read only when a total
                            // exists, otherwise it shows empty.
                            if (net_total == 0) {
                                totalLayout.setVisibility(View.GONE);
                                amountLayout.setVisibility(View.GONE);
                                paymentTypeLayout.setVisibility(View.GONE);
                                docompleteFlag = false;
                            } else {

                                docompleteFlag = true;
                                service_charge= obj.getString("service_charge");
                            }


                            // Without a parts list the discount row is hidden and docompleteFlag
                            // is cleared even when net_total is nonzero, so the save handler then
                            // skips payment checks.
                            if(obj.has("parts_consumption_list")){

                                docompleteFullLayout.setVisibility(View.VISIBLE);
                                DiscountLayout.setVisibility(View.VISIBLE);

                                discount= obj.getString("discount");

                                JSONArray jsonArray_parts_consumption_list=obj.getJSONArray("parts_consumption_list");
                                for(int j=0;j<jsonArray_parts_consumption_list.length();j++) {
                                    JSONObject obj1 = jsonArray_parts_consumption_list.getJSONObject(j);

                                    String part_id= obj1.getString("part_id");
                                    String part_name= obj1.getString("part_name");
                                    String qty=obj1.getString("qty");
                                    String charge=obj1.getString("charge");
                                    String price= obj1.getString("price");
                                    String total_price= obj1.getString("total_price");
                                    String gst= obj1.getString("gst");
                                    String total= obj1.getString("total");

                                    DocompleteModel docompleteModel = new DocompleteModel(part_id,part_name,qty,charge,price,total_price,gst,total);
                                    docompleteList.add(docompleteModel);
                                }

                            }else{

                                DiscountLayout.setVisibility(View.GONE);
                                docompleteFlag = false;
                            }

                            // The height is in raw pixels at 330 per part, not scaled for screen
                            // density; for example 3 parts give 990, and an empty list gives 0.
                            ViewGroup.LayoutParams params = docompleteLayout.getLayoutParams();
                            params.height = docompleteList.size() * 330;
                            docompleteLayout.setLayoutParams(params);
                            // A new adapter over the whole accumulated list is built on every pass
                            // of the outer loop.
                            DocompleteAdapter docompleteAdapter = new DocompleteAdapter(getApplicationContext(), docompleteList);
                            docompleteListView.setAdapter(docompleteAdapter);

                            // The complaint rows are shown only when complain_type is exactly
                            // "Complian"; any other value, including a difference in case, hides
                            // them.
                            if (complain_type.equals("Complian")) {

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
                            txtDiscount.setText("-"+discount);
                            txtServiceCharge.setText(service_charge);
                            // net_total is shown as a plain integer, and the amount adds the rupee
                            // sign in brackets, so 450 becomes "450(₹)".
                            txtTotal.setText(net_total+"");
                            TextAmount.setText(net_total + "(\u20B9)");
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog is already hidden, so the screen
                    // stays usable but partly empty.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error ends the loading state and shows the same connection
                // message, whatever the actual cause.
                hideDialog();
                Toast.makeText(getApplicationContext(),"Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        });


        RequestQueue requestQueue = Constants.queue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the picker on today's date each time, not on a date chosen earlier. monthOfYear is
     * zero-based, so day 5 with monthOfYear 2 is written as "5-3-" followed by the year, with no
     * zero padding.
     */
    void showDateDialog() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        TextDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Fetches banks for the cheque option. The arrays are one longer than the data, so index 0
     * holds the placeholder with id 0. For two banks both arrays have length 3, and spinner
     * position 2 picks BankId[2], the second bank's id.
     */
    void callBankList() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=banklist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    jsonObject.getString("message");


                    // On any other status the previous arrays and spinner are left as they were.
                    if (status == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        BankList = new String[jsonArray.length() + 1];
                        BankId = new int[jsonArray.length() + 1];
                        BankList[0] = "--Select Bank Name--";
                        BankId[0] = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            String name = obj.getString("name");
                            int id = obj.getInt("id");


                            BankList[i + 1] = name;
                            BankId[i + 1] = id;
                        }
                        setBankList();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hideDialog is guarded, so calling it here when the dialog is already gone does
                // nothing.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        });


        RequestQueue requestQueue = Constants.queue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Must run after BankList is filled; it replaces the bank spinner's adapter with one backed by
     * the current array.
     */
    void setBankList() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, BankList); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_bank_name.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Sends the signature pad's bitmap as a JPEG compressed at quality 90; every other value
     * travels as query parameters in the URL, and the multipart body holds only the image.
     */
    void submitDocomplete(){
        Bitmap bitmap = mSignaturePad.getSignatureBitmap();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        final byte[] bitmapdata = bos.toByteArray();
        // The same URL is built twice, once for the log and once for the request, so a change to
        // one must be matched in the other.
        Log.e("url_signature", Constants.BASEURL+"act=submitdocompletejobworkfrom&User_Id="+sharedPreferences.getString("User_Id","")+"&job_id="+Constants.jobWorkList.get(pos).job_id+"&mode=0&pid="+pid+url);
        // mode is always 0 here, pid comes from the job details response, and url is the suffix
        // set by the save handler just before this call.
        final VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Constants.BASEURL+"act=submitdocompletejobworkfrom&User_Id="+sharedPreferences.getString("User_Id","")+"&job_id="+Constants.jobWorkList.get(pos).job_id+"&mode=0&pid="+pid+url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The response bytes are decoded with the platform's default charset.
                        String resultResponse = new String(response.data);
                        try {

                            // This method never shows the progress dialog, so the call only
                            // matters if it is still showing from the details load.
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");

                            if (status == 1) {
                                Log.e("SUCCESS", message);
                                Toast.makeText(JobworkDocomplete.this,""+message,Toast.LENGTH_SHORT).show();

                                // Debit (position 3) opens PaymentActivity and keeps this screen
                                // on the back stack. Every other payment type opens
                                // JobWorkCompletedActivity and finishes this one. The Constants
                                // flags are changed before the next screen starts.
                                if (spinner_payment_type.getSelectedItemPosition() == 3) {
                                    Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                                    Constants.outListFlag = false;
                                    intent.putExtra("pos", pos);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), JobWorkCompletedActivity.class);
                                    Constants.completeListFlag = true;
                                    Constants.outFlag = false;
                                    intent.putExtra("pos", pos);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                // A status other than 1 shows the server's message and leaves the
                                // screen open for another attempt.
                                Toast.makeText(JobworkDocomplete.this,""+message,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike callApi's error path, this one does not call hideDialog.
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            /*
             * Here we are passing the signature image
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // The part is named img_data and gets a .jpeg file name, matching the JPEG
                // compression above.
                Map<String, DataPart> params = new HashMap<>();
                params.put("img_data", new DataPart("img_data.jpeg", bitmapdata));
                return params;
            }
        };

    /*
     * The app's request queue
     * */
        RequestQueue requestQueue = Constants.queue(getApplicationContext());

    /*
     * Adding the request to the queue
     * */
        requestQueue.add(volleyMultipartRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(getApplicationContext(), JobWorkList.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    public void showDialog() {
        // The guard makes repeated calls harmless: the dialog is shown only if it is not already
        // showing.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideDialog() {
        // Dismisses only while the dialog is showing, so every response and error listener can
        // call this without checking first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), JobWorkList.class);
        startActivity(intent);
        finish();

    }


}
