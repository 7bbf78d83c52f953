/*
 * Shows one job-work record for completion and sends the completed form to the server. onCreate
 * takes the job at index pos of Constants.jobWorkList and starts two Volley GET requests. callApi
 * fills the read-only job views and stores job_id1, item_id and job_type, while callApipart loads
 * the technician's parts stock into the shared Constants part arrays. The parts checkbox and the
 * part-count spinner rebuild Constants.partList1 with one blank PartModel per chosen part. The
 * submit button reads those rows back, checks the form and sends everything as query parameters. A
 * status of 1 in the reply opens JobworkDocomplete for the same pos and closes this screen.
 */
package com.lannonex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannonex.R;
import com.lannonex.adapter.PartsConsumptionAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.PartModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the listeners set up in onCreate and by the two request
 * callbacks, so each value is read by whichever callback runs last.
 */
public class JobWorkActivity extends AppCompatActivity {
    /**
     * Modal spinner shown while the job loads. It cannot be cancelled by back or by an outside
     * touch, so only hideDialog removes it.
     */
    ProgressDialog mProgressDialog;
    LinearLayout listLayout, complaintypeLayout, complaindetailLayout, numberOfPartsLayout, dicountLayout;
    RadioButton fixedRadioButton, perRadioButton;
    RadioGroup radioGroup;
    RelativeLayout parent;
    CheckBox checkbox;
    Button selectDate, docomplete;
    /**
     * Labels for the part-count spinner: index 0 is "None" and index i holds the text of i. The
     * spinner position therefore equals the number of part rows, from 0 to 99.
     */
    String[] spinnerArray = new String[100];
    Spinner spinner;
    EditText editTextCustomerComment, editTextJobMemoNo, editTextServiceCharge;
    TextInputLayout text_input_layout_discount;
    TextInputEditText editTextServiceChargeGST;
    ListView PartsConsumptionListView;
    /**
     * Filled from the viewworkjob reply in callApi and sent back on submit as job_id and id,
     * item_id, and type_of_job.
     */
    String job_id1, job_type, item_id;
    /**
     * pNumOptions is the spinner position, that is, the number of part rows. part_consumption is 1
     * while the parts checkbox is checked and 0 otherwise. service_dis is 1 for a fixed discount
     * and 2 for a percentage.
     */
    int pNumOptions, part_consumption, service_dis;
    /**
     * partFlag records whether the part rows passed the submit check, and alert holds the toast
     * text shown when they did not.
     */
    boolean partFlag;
    String alert;
    TextView editTextPartConsumption, editTextTechnician, editTextComplainDetail, editTextComplainType,
            editTextJobType, editTextCurrentStatus, editTextZone, editTextDistance, editTextOfficeAddress,
            editTextInstallGoogleAddress, editTextInstallAddress,
            editTextUniqueSrNo, editTextRegisterPhone, editTextModelName, editTextCustomerName, editTextDateofComplete,
            editTextDateofAssign, editTextDateofGenerate, editTextJobId, editTextdiscount;
    /**
     * url holds only the part and discount-type parameters, rebuilt on each submit and spliced
     * into the full request URL.
     */
    String Date, url = "";
    SharedPreferences sharedPreferences;
    /**
     * Index of this job in Constants.jobWorkList, taken from the "pos" extra (0 if absent) and
     * passed on to JobworkDocomplete after a successful submit.
     */
    int pos;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_work);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setTitle("Job Work");
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Shown before the job request starts; callApi's response or error listener dismisses it.
        showDialog();
        pos = getIntent().getIntExtra("pos", 0);
        // Supplies the signed-in "User_Id" for the stock request and the submit URL; an absent key
        // gives "".
        sharedPreferences = getSharedPreferences("TEACH", Context.MODE_PRIVATE);
        listLayout = findViewById(R.id.listLayout);
        complaintypeLayout = findViewById(R.id.complaintypeLayout);
        complaindetailLayout = findViewById(R.id.complaindetailLayout);
        PartsConsumptionListView = findViewById(R.id.PartsConsumptionListView);
        checkbox = findViewById(R.id.checkbox);
        numberOfPartsLayout = findViewById(R.id.numberOfPartsLayout);
        dicountLayout = findViewById(R.id.dicountLayout);
        fixedRadioButton = findViewById(R.id.fixedRadioButton);
        perRadioButton = findViewById(R.id.perRadioButton);
        editTextdiscount = findViewById(R.id.editTextdiscount);
        text_input_layout_discount = findViewById(R.id.text_input_layout_discount);
        parent = findViewById(R.id.parent);
        docomplete = findViewById(R.id.docomplete);
        selectDate = findViewById(R.id.selectDate);
        editTextJobId = findViewById(R.id.editTextJobId);
        editTextDateofGenerate = findViewById(R.id.editTextDateofGenerate);
        editTextDateofAssign = findViewById(R.id.editTextDateofAssign);
        editTextDateofComplete = findViewById(R.id.editTextDateofComplete);
        editTextCustomerName = findViewById(R.id.editTextCustomerName);
        editTextModelName = findViewById(R.id.editTextModelName);
        editTextRegisterPhone = findViewById(R.id.editTextRegisterPhone);
        editTextUniqueSrNo = findViewById(R.id.editTextUniqueSrNo);
        editTextInstallAddress = findViewById(R.id.editTextInstallAddress);
        editTextInstallGoogleAddress = findViewById(R.id.editTextInstallGoogleAddress);
        editTextOfficeAddress = findViewById(R.id.editTextOfficeAddress);
        editTextDistance = findViewById(R.id.editTextDistance);
        editTextZone = findViewById(R.id.editTextZone);
        editTextCurrentStatus = findViewById(R.id.editTextCurrentStatus);
        editTextJobType = findViewById(R.id.editTextJobType);
        editTextComplainType = findViewById(R.id.editTextComplainType);
        editTextComplainDetail = findViewById(R.id.editTextComplainDetail);
        editTextTechnician = findViewById(R.id.editTextTechnician);
        editTextJobMemoNo = findViewById(R.id.editTextJobMemoNo);
        editTextServiceCharge = findViewById(R.id.editTextServiceCharge);
        editTextServiceChargeGST = findViewById(R.id.editTextServiceChargeGST);
        editTextPartConsumption = findViewById(R.id.editTextPartConsumption);
        editTextCustomerComment = findViewById(R.id.editTextCustomerComment);
        spinner = findViewById(R.id.spinner);
        radioGroup = findViewById(R.id.radioGroup);
        // Part views start hidden and appear only when the parts checkbox is checked.
        PartsConsumptionListView.setVisibility(View.GONE);
        numberOfPartsLayout.setVisibility(View.GONE);
        dicountLayout.setVisibility(View.GONE);
        // No part rows until a number of parts is picked, whatever an earlier form left.
        Constants.partList1 = new ArrayList<>();
        // Loads the selected job. Its views and job_id1, item_id and job_type stay empty until the
        // reply arrives.
        callApi(Constants.jobWorkList.get(pos).job_id);
        fixedRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    text_input_layout_discount.setHint("Discount (\u20B9)");
                    service_dis = 1;
                }
            }
        });
        // The button is checked after its listener is attached, so the fixed discount shown by
        // default is what dis_price_or_percentage sends (1).
        fixedRadioButton.setChecked(true);
        // Percentage discount: the hint switches to "%" and service_dis becomes 2. Checking either
        // button unchecks the other inside radioGroup, so only one value is ever sent.
        perRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    text_input_layout_discount.setHint("Discount (%)");
                    service_dis = 2;
                }
            }
        });
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // part_consumption is sent as parts_consumption. Unchecking hides the part views,
                // clears partFlag and sets the count back to "None", whose selection callback
                // empties Constants.partList1 and pNumOptions.
                if (isChecked) {
                    part_consumption = 1;
                    PartsConsumptionListView.setVisibility(View.VISIBLE);
                    numberOfPartsLayout.setVisibility(View.VISIBLE);
                    dicountLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.VISIBLE);
                } else {
                    partFlag = false;
                    part_consumption = 0;
                    spinner.setSelection(0, false);
                    PartsConsumptionListView.setVisibility(View.GONE);
                    numberOfPartsLayout.setVisibility(View.GONE);
                    dicountLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);

                }
            }
        });
        spinnerArray[0] = "None";

        // Fills entries 1 to 99 with their own number, so spinnerArray[7] is "7".
        for (int i = 1; i < 100; i++) {
            spinnerArray[i] = (i) + "";

        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Resizes listLayout so every row fits: its height is the _210sdp dimension times
                // the row count. Position 3 gives three row heights, and position 0 collapses it
                // to zero.
                ViewGroup.LayoutParams params = listLayout.getLayoutParams();
                params.height = (int) (getResources().getDimension(R.dimen._210sdp) * position);
                listLayout.setLayoutParams(params);

                // A fresh list of `position` empty rows replaces the old one, so changing the
                // count drops any parts and quantities entered before. Submit reads its rows from
                // Constants.partList1.
                Constants.partList1 = new ArrayList<>();
                for (int i = 0; i < position; i++) {
                    PartModel partModel1 = new PartModel("", "", "", 0, "", "");

                    Constants.partList1.add(partModel1);

                }
                PartsConsumptionAdapter partsConsumptionAdapter = new PartsConsumptionAdapter(getApplicationContext(), Constants.partList1);
                PartsConsumptionListView.setAdapter(partsConsumptionAdapter);
                // Gives the list view match-parent width and wrap-content height again on every
                // selection.
                TableRow.LayoutParams param = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 10f);
                PartsConsumptionListView.setLayoutParams(param);
                // Read by submit and by dispatchTouchEvent; a value of 0 lets submit pass the part
                // check without looking at any rows.
                pNumOptions = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Loads the technician's stock for the part pickers. It runs alongside callApi and does
        // not touch the progress dialog.
        callApipart(sharedPreferences.getString("User_Id", ""));


        docomplete.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public void onClick(View view) {
                // Parts parameters are rebuilt on every submit attempt
                url = "";
                // With no part rows the part check passes; otherwise the loop below decides
                // partFlag.
                if (pNumOptions == 0) {
                    partFlag = true;
                }
                // Appends six parameters per row, with the row index as suffix; PartIdN and
                // pOptionN both carry part_id. Two rows give
                // "&PartId0=…&pOption0=…&pQty0=…&pCharge0=…&pSalesPrice0=…&pSalesTax0=…" followed
                // by the same six with suffix 1. These values go out without encode().
                for (int i = 0; i < Constants.partList1.size(); i++) {
                    url = url + "&PartId" + i + "=" + Constants.partList1.get(i).part_id + "&pOption" + i + "=" + Constants.partList1.get(i).part_id + "&pQty" + i + "=" + Constants.partList1.get(i).qty + "&pCharge" + i + "=" + Constants.partList1.get(i).charge + "&pSalesPrice" + i + "=" + Constants.partList1.get(i).price + "&pSalesTax" + i + "=" + Constants.partList1.get(i).tax;
                    Log.e("selectedItem", Constants.partList1.get(i).part_name);
                    // A row whose part_name still equals "Select One", the first entry of
                    // Constants.partName, has no part chosen. The loop stops at the first bad row,
                    // so partFlag ends true only when every row has both a part and a quantity. A
                    // bad row's parameters are already in url, but no request is sent while
                    // partFlag is false.
                    if (Constants.partList1.get(i).part_name.equals("Select One")) {
                        partFlag = false;
                        alert = "Please select part";
                        break;
                    }
                    if (Constants.partList1.get(i).qty.equals("")) {
                        partFlag = false;
                        alert = "Please enter part qty.";
                        break;
                    } else {
                        partFlag = true;
                    }
                }
                // The discount type is sent on every submit, even when the parts checkbox is
                // unchecked.
                url = url + "&dis_price_or_percentage=" + service_dis;
                // Checks run in this order and only the first failure is reported: memo, then
                // comment, then part rows, then discount type while the discount section is
                // visible.
                if (editTextJobMemoNo.getText().toString().equals("")) {
                    editTextJobMemoNo.setError("Job Memo No can not be blank.");
                    Toast.makeText(JobWorkActivity.this, "Job Memo No can not be blank.", Toast.LENGTH_SHORT).show();
                } else if (editTextCustomerComment.getText().toString().equals("")) {
                    editTextCustomerComment.setError("Customer Comment can not be blank.");
                    Toast.makeText(JobWorkActivity.this, "Customer Comment can not be blank.", Toast.LENGTH_SHORT).show();
                } else if (!partFlag) {
                    Toast.makeText(JobWorkActivity.this, alert, Toast.LENGTH_SHORT).show();
                } else if (dicountLayout.getVisibility() == View.VISIBLE && radioGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(JobWorkActivity.this, "Please Select Type of discount.", Toast.LENGTH_SHORT).show();
                } else {
                    // distanceinkm is the last three characters of the distance text that callApi
                    // filled in, or the whole text when it is shorter.
                    String distanceinkm = editTextDistance.getText().toString().substring(Math.max(0, editTextDistance.getText().toString().length() - 3), editTextDistance.getText().toString().length());
                    // The Date getters used below give the time in the device's default time zone.
                    Date date = Calendar.getInstance().getTime();
                    String Date1;
                    String day;
                    // Builds the completion time as "dd-MM-yyyy h:mm AM/PM". For example, day 5
                    // gives "05" and getMonth() 2 gives "03".
                    if (date.getDate() < 10) {
                        day = "0" + date.getDate();
                    } else {
                        day = date.getDate() + "";
                    }
                    String month;
                    if (date.getMonth() < 9) {
                        month = "0" + (date.getMonth() + 1);
                    } else {
                        month = date.getMonth() + 1 + "";
                    }
                    // The year is the last four characters of Date.toString(), whose default form
                    // ends with the year. The hour is on a 12-hour clock, so hour 14 is sent as 2
                    // with " PM", hour 12 as 12 PM and hour 0 as 12 AM; minutes take two digits.
                    String minutes = (date.getMinutes() < 10 ? "0" : "") + date.getMinutes();
                    // For day 5, month index 2, hour 14 and minute 7, this gives "05-03-" followed
                    // by the year and " 2:07 PM".
                    Date1 = day + "-" + month + "-" + date.toString().substring(date.toString().length() - 4, date.toString().length()) + " " + ((date.getHours() + 11) % 12 + 1) + ":" + minutes + (date.getHours() >= 12 ? " PM" : " AM");

                    Log.e("date", Date1 + "0000");
                    // Logs the request URL. It is built the same way as the URL passed to the
                    // StringRequest below, so any parameter change belongs in both.
                    Log.e("url", Constants.BASEURL + "act=submitjobworkfrom&User_Id=" + sharedPreferences.getString("User_Id", "") + "&job_id=" + job_id1 + "&complete_date=" + encode(Date1) + "&item_id=" + item_id + "&install_googe_address=" + encode(editTextInstallGoogleAddress.getText().toString()) + "&office_address=" + encode(editTextOfficeAddress.getText().toString()) + "&distanceinkm=" + distanceinkm + "&job_memo_no=" + encode(editTextJobMemoNo.getText().toString()) + "&service_charge=" + encode(editTextServiceCharge.getText().toString()) + "&service_charge_gst=" + encode(editTextServiceChargeGST.getText().toString()) + "&parts_consumption=" + part_consumption + "&pNumOptions=" + pNumOptions + url + "&service_discount=" + encode(editTextdiscount.getText().toString()) + "&customer_desc=" + encode(editTextCustomerComment.getText().toString()) + "&mode=1&myaction=add&id=" + job_id1 + "&mid=0&type_of_job=" + job_type + "&but_saveNAdd=0");

                    // encode() is applied to the completion date, the two addresses and the typed
                    // memo, charge, GST, discount and comment values; the other values are
                    // concatenated as they are.
                    StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=submitjobworkfrom&User_Id=" + sharedPreferences.getString("User_Id", "") + "&job_id=" + job_id1 + "&complete_date=" + encode(Date1) + "&item_id=" + item_id + "&install_googe_address=" + encode(editTextInstallGoogleAddress.getText().toString()) + "&office_address=" + encode(editTextOfficeAddress.getText().toString()) + "&distanceinkm=" + distanceinkm + "&job_memo_no=" + encode(editTextJobMemoNo.getText().toString()) + "&service_charge=" + encode(editTextServiceCharge.getText().toString()) + "&service_charge_gst=" + encode(editTextServiceChargeGST.getText().toString()) + "&parts_consumption=" + part_consumption + "&pNumOptions=" + pNumOptions + url + "&service_discount=" + encode(editTextdiscount.getText().toString()) + "&customer_desc=" + encode(editTextCustomerComment.getText().toString()) + "&mode=1&myaction=add&id=" + job_id1 + "&mid=0&type_of_job=" + job_type + "&but_saveNAdd=0",
                            new Response.Listener<String>() {
                                // Dismisses the dialog only if it is showing, then parses a JSON
                                // object with status and message. Status 1 shows the message,
                                // opens JobworkDocomplete with the same pos and finishes. Any
                                // other status only shows the message and leaves the form open for
                                // editing. A reply that is not such JSON just prints the stack
                                // trace.
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        hideDialog();
                                        JSONObject jsonObject = new JSONObject(response);
                                        int status = jsonObject.getInt("status");
                                        String message = jsonObject.getString("message");
                                        if (status == 1) {
                                            Log.e("SUCCESS", message);
                                            Toast.makeText(JobWorkActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(getApplicationContext(), JobworkDocomplete.class);
                                            intent.putExtra("pos", pos);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Toast.makeText(JobWorkActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                // On a network or server error the form stays open and no message
                                // is shown.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideDialog();
                                }
                            });
                    // The request goes on the queue returned by Constants.queue. Volley delivers
                    // replies on the main thread, which is why the listeners can update views
                    // directly.
                    RequestQueue queue = Constants.queue(JobWorkActivity.this);
                    queue.add(request);

                }
            }
        });

    }

    // Encodes a user-entered value for use in a query string
    private static String encode(String value) {
        // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26", which keeps
        // typed text from splitting the query. Java always supports UTF-8, so the fallback that
        // returns the raw value is not expected to run.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Fetches one job by id with act=viewworkjob and fills the form from the reply's data array.
     * Each entry overwrites the same fields and views, so with several entries the last one wins.
     * An empty array or a status other than 1 leaves the form blank. It also clears the completion
     * date, memo, service charge and comment views.
     */
    void callApi(String job_id) {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=viewworkjob&job_id=" + job_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            if (status == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // getString throws JSONException on a missing key, which ends
                                    // the loop in the catch below. Fields assigned before that,
                                    // such as job_id1 and item_id, keep their new values, while
                                    // that entry's views stay unset.
                                    job_id1 = jsonObject1.getString("job_id");
                                    String job_no = jsonObject1.getString("job_no");
                                    String date_of_generate = jsonObject1.getString("date_of_generate");
                                    String date_of_assigned = jsonObject1.getString("date_of_assigned");
                                    String customer_name_and_id = jsonObject1.getString("customer_name_and_id");
                                    String model_name = jsonObject1.getString("model_name");
                                    item_id = jsonObject1.getString("item_id");
                                    String registered_phone = jsonObject1.getString("registered_phone");
                                    String unique_sr_no = jsonObject1.getString("unique_sr_no");
                                    String installation_address = jsonObject1.getString("installation_address");
                                    String install_googe_address = jsonObject1.getString("install_googe_address");
                                    String office_address = jsonObject1.getString("office_address");
                                    String distance = jsonObject1.getString("distance");
                                    String zone = jsonObject1.getString("zone");
                                    String current_status = jsonObject1.getString("current_status");
                                    job_type = jsonObject1.getString("job_type");
                                    String complain_type = jsonObject1.getString("complain_type");
                                    String complain_desc = jsonObject1.getString("complain_desc");
                                    String technician = jsonObject1.getString("technician");
                                    String teqni_user_id = jsonObject1.getString("teqni_user_id");

                                    // Only the complain_type value "Complian" shows the complaint
                                    // type and detail rows; any other value hides them.
                                    if (complain_type.equals("Complian")) {
                                        complaindetailLayout.setVisibility(View.VISIBLE);
                                        complaintypeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        complaindetailLayout.setVisibility(View.GONE);
                                        complaintypeLayout.setVisibility(View.GONE);
                                    }
                                    editTextJobId.setText(job_no);
                                    editTextDateofGenerate.setText(date_of_generate);
                                    editTextDateofAssign.setText(date_of_assigned);
                                    editTextDateofComplete.setText("");
                                    editTextCustomerName.setText(customer_name_and_id);
                                    editTextModelName.setText(model_name);
                                    editTextRegisterPhone.setText(registered_phone);
                                    editTextUniqueSrNo.setText(unique_sr_no);
                                    editTextInstallAddress.setText(installation_address);
                                    editTextInstallGoogleAddress.setText(install_googe_address);
                                    editTextOfficeAddress.setText(office_address);
                                    editTextDistance.setText(distance);
                                    editTextZone.setText(zone);
                                    editTextCurrentStatus.setText(current_status);
                                    editTextJobType.setText(job_type);
                                    editTextComplainType.setText(complain_type);
                                    editTextComplainDetail.setText(complain_desc);
                                    editTextTechnician.setText(technician);
                                    editTextJobMemoNo.setText("");
                                    editTextServiceCharge.setText("");
                                    editTextCustomerComment.setText("");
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
                        // The dialog is removed on failure too, so the screen is not blocked; the
                        // job views stay empty.
                        hideDialog();

                    }
                });

        RequestQueue queue = Constants.queue(this);
        queue.add(request);
    }

    /**
     * Fetches the parts stock for one technician, passing the user id as both User_Id and
     * technician, and rebuilds the shared part arrays that the part rows pick from. A status other
     * than 1 or a request error leaves the previous arrays in place and shows nothing.
     */
    void callApipart(String user_id) {

        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=stockofparts&User_Id=" + user_id + "&Admin_Role=30&Limit=0&item_id=&technician=" + user_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            if (status == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // One label more than the stock count. Two stock items give a
                                // partName of length 3, a partList of 3 entries, and priceList and
                                // partIdList of 2 entries each.
                                Constants.partName = new String[jsonArray.length() + 1];
                                Constants.partName[0] = "Select One";
                                // The empty first model keeps partList index-aligned with
                                // partName. priceList and partIdList get no such entry, so their
                                // index i matches partName index i+1.
                                PartModel partModel1 = new PartModel("", "0", "", "", "0");
                                // The lists are emptied first, so they hold this load's stock only
                                // and stay in line with Constants.partName.
                                Constants.partList.clear();
                                Constants.priceList.clear();
                                Constants.partIdList.clear();
                                Constants.partList.add(partModel1);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String technician = jsonObject1.getString("technician");
                                    String item_id = jsonObject1.getString("item_id");
                                    String item_name = jsonObject1.getString("item_name");
                                    String item_qty = jsonObject1.getString("item_qty");
                                    String item_price = jsonObject1.getString("item_price");
                                    PartModel partModel = new PartModel(technician, item_id, item_name, item_qty, item_price);
                                    Constants.partList.add(partModel);
                                    Constants.priceList.add(item_price);
                                    Constants.partIdList.add(item_id);
                                    // Label shown in the part picker: item_name "A" with item_qty
                                    // "4" becomes "A(4)".
                                    Constants.partName[i + 1] = item_name + "(" + item_qty + ")";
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

                    }
                });

        RequestQueue queue = Constants.queue(getApplicationContext());
        queue.add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(getApplicationContext(), JobWorkList.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks the dialog's state first, so calling it while the dialog is already up does nothing.
     */
    public void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Checks the dialog's state first, so calling it after the dialog is gone does nothing.
     */
    public void hideDialog() {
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While part rows exist, every touch first hides the soft keyboard from the focused view.
        // The super call still delivers the touch to the views as usual.
        if (pNumOptions > 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
