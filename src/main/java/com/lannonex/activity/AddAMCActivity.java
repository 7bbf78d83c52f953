/*
 * Shows a form for registering an annual maintenance contract for one system chosen from a shared
 * list, fills it from the server, checks the entries and submits them. onCreate binds the views,
 * shows a blocking progress dialog and starts three Volley GET requests. The bank and terms
 * responses fill their spinners, each with a placeholder at slot 0. The form response fills the
 * party and model fields and keeps party_Id, system_srno and item_id for later. The save button
 * validates fields in a fixed order and builds the invoice and payment query fragments into
 * fields, then submitAddAMC joins them with the other entries into one GET URL. Back and up both
 * open IwantAMCList.
 */
package com.lannonex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannonex.R;
import com.lannonex.constants.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three date text views hold day-month-year strings with no zero padding, and submitAddAMC
 * appends those strings to the request URL as they stand.
 */
public class AddAMCActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    TextView TextPartyCode, TextPartyName, TextRegisteredPhone, TextModelID, TextModelName, TextModelUniqueSrNo, TextAMCPeriod, TextPODATE, TextDate, TextAMCPeriodStartDate;
    Spinner spinner_amc_service, spinner_amc_turms, spinner_payment_type, spinner_bank_name;
    Button save, selectPODATE, selectAMCPeriodStartDate, selectDate;
    CheckBox invoiceTaxCheckbox;
    SharedPreferences sharedPreferences;
    ProgressDialog mProgressDialog;
    /**
     * Filled only by callApi's response; until it arrives they are null, and concatenation in
     * submitAddAMC writes them as the text null.
     */
    String system_srno, item_id, party_Id;
    /**
     * Query fragments built by the save handler just before submitAddAMC reads them; each starts
     * with & so it can be appended directly.
     */
    String invoice = "";
    String url = "";
    /**
     * Parallel arrays: server item i sits at index i + 1, and slot 0 holds the placeholder with id
     * 0, so a spinner position can index the id array directly. Both stay null until a status 1
     * response arrives.
     */
    String[] amcTurms;
    int[] amcTurmsId;
    String[] BankList;
    int[] BankId;
    /**
     * Index into Constants.iwantAMCList taken from the launching intent (0 if absent); it picks
     * the system to load and is passed back to IwantAMCList after a successful submit.
     */
    int pos;
    EditText editTextChequeNumber, editTextBillingName, editTextBillingAddress, editTextGSTNo, editTextPONO, editTextAMCPrice, editTextGST, editTextRemark;
    LinearLayout gstNoLayout, chequeLayout;
    /**
     * Overwritten with today's date each time a picker opens, so every picker starts on today
     * rather than on the last chosen date.
     */
    private int mYear, mMonth, mDay;
    String Date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_amc);
        // The dialog cannot be cancelled by the user; it is dismissed by callApi's response or by
        // any of the three error listeners, not by the bank or terms responses.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setTitle("Add AMC");
        // Read in submitAddAMC for User_Id; if the key is missing an empty value is sent.
        sharedPreferences = getSharedPreferences("TEACH", Context.MODE_PRIVATE);
        TextPartyCode = (TextView) findViewById(R.id.TextPartyCode);
        TextPartyName = (TextView) findViewById(R.id.TextPartyName);
        TextRegisteredPhone = (TextView) findViewById(R.id.TextRegisteredPhone);
        TextModelID = (TextView) findViewById(R.id.TextModelID);
        TextModelName = (TextView) findViewById(R.id.TextModelName);
        TextModelUniqueSrNo = (TextView) findViewById(R.id.TextModelUniqueSrNo);
        TextAMCPeriod = (TextView) findViewById(R.id.TextAMCPeriod);
        TextPODATE = (TextView) findViewById(R.id.TextPODATE);
        TextDate = (TextView) findViewById(R.id.TextDate);
        TextAMCPeriodStartDate = (TextView) findViewById(R.id.TextAMCPeriodStartDate);
        gstNoLayout = (LinearLayout) findViewById(R.id.gstNoLayout);
        chequeLayout = (LinearLayout) findViewById(R.id.chequeLayout);
        pos = getIntent().getIntExtra("pos", 0);
        editTextBillingName = (EditText) findViewById(R.id.editTextBillingName);
        editTextBillingAddress = (EditText) findViewById(R.id.editTextBillingAddress);
        editTextGSTNo = (EditText) findViewById(R.id.editTextGSTNo);
        editTextPONO = (EditText) findViewById(R.id.editTextPONO);
        editTextAMCPrice = (EditText) findViewById(R.id.editTextAMCPrice);
        editTextGST = (EditText) findViewById(R.id.editTextGST);
        editTextRemark = (EditText) findViewById(R.id.editTextRemark);
        editTextChequeNumber = (EditText) findViewById(R.id.editTextChequeNumber);
        invoiceTaxCheckbox = (CheckBox) findViewById(R.id.invoiceTaxCheckbox);
        spinner_amc_service = (Spinner) findViewById(R.id.spinner_amc_service);
        spinner_amc_turms = (Spinner) findViewById(R.id.spinner_amc_turms);
        spinner_payment_type = (Spinner) findViewById(R.id.spinner_payment_type);
        spinner_bank_name = (Spinner) findViewById(R.id.spinner_bank_name);
        save = (Button) findViewById(R.id.save);
        selectPODATE = (Button) findViewById(R.id.selectPODATE);
        selectDate = (Button) findViewById(R.id.selectDate);
        selectAMCPeriodStartDate = (Button) findViewById(R.id.selectAMCPeriodStartDate);
        // Position 0 is the placeholder rejected by the save check; the selected text of any other
        // position is sent unchanged as pFS.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, amcService);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_amc_service.setAdapter(spinnerArrayAdapter);
        // Positions are 0 placeholder, 1 cash, 2 cheque; the listener below and the save handler
        // test these numbers, so reordering paymentType changes their meaning.
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paymentType);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_payment_type.setAdapter(spinnerArrayAdapter1);

        // The GST number row is visible only while the box is checked, matching the save check
        // that requires a GST number only in that case.
        invoiceTaxCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    gstNoLayout.setVisibility(View.VISIBLE);
                } else {
                    gstNoLayout.setVisibility(View.GONE);
                }
            }
        });
        // The three requests run independently and may answer in any order; the bank and terms
        // spinners stay empty until their own lists arrive.
        callBankList();
        callAMCTurms();
        callApi(Constants.iwantAMCList.get(pos).unique_sr_no);

        selectPODATE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPODateDialog();
            }
        });

        spinner_payment_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 2 is Cheque Received, the only case that needs the bank, cheque date
                // and cheque number inputs.
                if (position == 2) {
                    chequeLayout.setVisibility(View.VISIBLE);
                } else {
                    chequeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        selectAMCPeriodStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAMCStartDialog();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure, so one click reports one
                // problem; with both billing name and address empty, only the name error shows.
                if (editTextBillingName.getText().toString().equals("")) {
                    editTextBillingName.setError("Please enter Billing Name");
                    Toast.makeText(AddAMCActivity.this, "Please enter Billing Name", Toast.LENGTH_SHORT).show();
                } else if (editTextBillingAddress.getText().toString().equals("")) {
                    editTextBillingAddress.setError("Please enter Billing Address");
                    Toast.makeText(AddAMCActivity.this, "Please enter Billing Address", Toast.LENGTH_SHORT).show();
                } else if (TextAMCPeriodStartDate.getText().toString().equals("")) {
                    Toast.makeText(AddAMCActivity.this, "Please select AMC Period Start Date", Toast.LENGTH_SHORT).show();
                    // An empty start date opens the picker at once instead of only showing a
                    // message.
                    showAMCStartDialog();
                } else if (spinner_amc_service.getSelectedItemPosition() == 0) {
                    Toast.makeText(AddAMCActivity.this, "Please select AMC Service", Toast.LENGTH_SHORT).show();
                } else if (editTextAMCPrice.getText().toString().equals("")) {
                    editTextAMCPrice.setError("Please enter AMC Price");
                    Toast.makeText(AddAMCActivity.this, "Please enter AMC Price", Toast.LENGTH_SHORT).show();
                } else if (spinner_payment_type.getSelectedItemPosition() == 0) {
                    Toast.makeText(AddAMCActivity.this, "Please select payment type.", Toast.LENGTH_SHORT).show();
                } else if (invoiceTaxCheckbox.isChecked() && editTextGSTNo.getText().toString().equals("")) {
                    editTextGSTNo.setError("Please enter GST NO.");
                    Toast.makeText(AddAMCActivity.this, "Please enter GST NO.", Toast.LENGTH_SHORT).show();
                } else {
                    // A checked box sends type 1 plus the encoded GST number, so "27AB CD" becomes
                    // "&sales_invoice_type=1&GST_NO=27AB+CD"; unchecked sends type 0 and no GST
                    // field.
                    if (invoiceTaxCheckbox.isChecked()) {
                        invoice = "&sales_invoice_type=1&GST_NO=" + encode(editTextGSTNo.getText().toString());
                    } else {
                        invoice = "&sales_invoice_type=0";
                    }
                    // Validation has already excluded position 0, so exactly one of the two
                    // assignments below runs and overwrites any fragment from an earlier click.
                    if (spinner_payment_type.getSelectedItemPosition() == 1) {
                        url = "&payment_type=Cash";
                    }
                    if (spinner_payment_type.getSelectedItemPosition() == 2) {
                        // The bank spinner position indexes BankId, where slot 0 belongs to the
                        // placeholder and holds id 0; without a bank list id 0 is sent too.
                        // cheque_date is the d-M-yyyy text written by showDateDialog.
                        url = "&payment_type=Cheque&bank_name=" + (BankId == null ? 0 : BankId[spinner_bank_name.getSelectedItemPosition()]) + "&cheque_date=" + TextDate.getText().toString() + "&cheque_number=" + encode(editTextChequeNumber.getText().toString());
                    }
                    // Runs only after all checks pass and after invoice and url are set, because
                    // submitAddAMC reads both fields.
                    submitAddAMC();
                }
            }
        });
    }

    // Encodes a user-entered value so it can be placed in a query string
    String encode(String value) {
        // UTF-8 must be supported on every Java platform, so the fallback that returns the raw
        // text is not expected to run; URLEncoder turns spaces into + and & into %26, so "A & B"
        // becomes "A+%26+B".
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    void callApi(final String system_code) {
        // system_code is appended without encoding. On status 1 every entry in data is written to
        // the same fields, so with several entries the last one is what the form shows and
        // submits; any other status leaves the form blank and shows no message.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=add_amc_form&system_code=" + system_code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a body that fails to parse still releases the
                    // blocking dialog; the JSONException is only printed.
                    hideDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // party_Id, system_srno and item_id are kept in fields rather than
                            // views because submitAddAMC sends them back with the form.
                            party_Id = jsonObject1.getString("party_Id");
                            String party_code = jsonObject1.getString("party_code");
                            String party_name = jsonObject1.getString("party_name");
                            String registered_phone = jsonObject1.getString("registered_phone");
                            String billing_name = jsonObject1.getString("billing_name");
                            String billing_address = jsonObject1.getString("billing_address");
                            String model_id = jsonObject1.getString("model_id");
                            String model_name = jsonObject1.getString("model_name");
                            String unique_serial_no = jsonObject1.getString("unique_serial_no");
                            String amc_period = jsonObject1.getString("amc_period");
                            system_srno = jsonObject1.getString("system_srno");
                            item_id = jsonObject1.getString("item_id");
                            TextPartyCode.setText(party_code);
                            TextPartyName.setText(party_name);
                            TextRegisteredPhone.setText(registered_phone);
                            // Billing name and address are prefilled into editable fields, so the
                            // user may change what the server returned before saving.
                            editTextBillingName.setText(billing_name);
                            editTextBillingAddress.setText(billing_address);
                            TextModelID.setText(model_id);
                            TextModelName.setText(model_name);
                            TextModelUniqueSrNo.setText(unique_serial_no);
                            TextAMCPeriod.setText(amc_period);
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
                Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue queue = Constants.queue(AddAMCActivity.this);
        queue.add(request);
    }

    /**
     * DatePicker months run from 0, hence the + 1: a picker reporting day 5 and month 2 writes
     * "5-3-" followed by the year. The save check requires this text, and it is sent as
     * last_amc_date.
     */
    void showAMCStartDialog() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(AddAMCActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        TextAMCPeriodStartDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * The PO date is not validated, so if never picked an empty po_date is sent.
     */
    void showPODateDialog() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(AddAMCActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        TextPODATE.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Writes the cheque date that the save handler sends as cheque_date when cheque is the payment
     * type; no check requires it to be set.
     */
    void showDateDialog() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(AddAMCActivity.this,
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
     * Entry 0 is the placeholder the save check rejects; the other entries are sent as their text.
     */
    String[] amcService = {
            "Select One",
            "1",
            "2",
            "3",
            "4"
    };

    /**
     * Order matters: the save handler and the selection listener identify cash and cheque by
     * positions 1 and 2.
     */
    String[] paymentType = {
            "--Select Payment Type--",
            "Cash Received",
            "Cheque Received"
    };

    void submitAddAMC() {
        // Logs the exact URL that the next line sends, under the tag AddamcURL.
        Log.e("AddamcURL", Constants.BASEURL + "act=submit_amc_form" + "&User_Id=" + sharedPreferences.getString("User_Id", "") + "&system_serial_number=" + system_srno + invoice + "&po_no=" + encode(editTextPONO.getText().toString()) + "&po_date=" + TextPODATE.getText().toString() + "&party_Id=" + party_Id + "&registered_phone=" + encode(TextRegisteredPhone.getText().toString()) + "&item_id=" + item_id + "&pWY=" + encode(TextAMCPeriod.getText().toString()) + "&pFS=" + spinner_amc_service.getSelectedItem().toString() + "&last_amc_date=" + TextAMCPeriodStartDate.getText().toString() + "&pWT=5&amc_price=" + encode(editTextAMCPrice.getText().toString()) + "&pSalesTax=" + encode(editTextGST.getText().toString()) + url + "&remark=" + encode(editTextRemark.getText().toString()) + "&billing_name=" + encode(editTextBillingName.getText().toString()) + "&billing_address=" + encode(editTextBillingAddress.getText().toString()));
        // Free-text fields go through encode, while User_Id, system_srno, party_Id, item_id, the
        // date strings and the pFS text are appended as they are; pWT is always 5. The invoice
        // fragment follows system_serial_number and the payment fragment follows pSalesTax. This
        // method does not show the progress dialog, so hideDialog in its listeners only acts if
        // the dialog is still up.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=submit_amc_form" + "&User_Id=" + sharedPreferences.getString("User_Id", "") + "&system_serial_number=" + system_srno + invoice + "&po_no=" + encode(editTextPONO.getText().toString()) + "&po_date=" + TextPODATE.getText().toString() + "&party_Id=" + party_Id + "&registered_phone=" + encode(TextRegisteredPhone.getText().toString()) + "&item_id=" + item_id + "&pWY=" + encode(TextAMCPeriod.getText().toString()) + "&pFS=" + spinner_amc_service.getSelectedItem().toString() + "&last_amc_date=" + TextAMCPeriodStartDate.getText().toString() + "&pWT=5&amc_price=" + encode(editTextAMCPrice.getText().toString()) + "&pSalesTax=" + encode(editTextGST.getText().toString()) + url + "&remark=" + encode(editTextRemark.getText().toString()) + "&billing_name=" + encode(editTextBillingName.getText().toString()) + "&billing_address=" + encode(editTextBillingAddress.getText().toString()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hideDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    // Status 1 shows the server message and opens the list; any other status shows
                    // the message and leaves the form open for another try.
                    if (status == 1) {
                        Log.e("SUCCESS", message);
                        Toast.makeText(AddAMCActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        // The list is started with pos, and this activity is not finished here, so
                        // it remains below the list in the back stack.
                        Intent intent = new Intent(getApplicationContext(), IwantAMCList.class);
                        intent.putExtra("pos", pos);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AddAMCActivity.this, "" + message, Toast.LENGTH_SHORT).show();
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
        RequestQueue queue = Constants.queue(AddAMCActivity.this);
        queue.add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Unlike the success path, no pos extra is passed; this activity is finished before
        // returning the default result.
        Intent intent = new Intent(getApplicationContext(), IwantAMCList.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    public void showDialog() {
        // Both helpers check isShowing first, so repeated calls, such as several failing requests
        // each calling hideDialog, do nothing extra.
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
    public void onBackPressed() {
        // The default back behaviour is replaced: super is not called, the list is opened and this
        // activity finishes.
        Intent intent = new Intent(getApplicationContext(), IwantAMCList.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each picker in this class is created with its own anonymous listener, so picked dates are
     * handled there and not by this method.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

    }

    void callBankList() {
        // Builds BankList and BankId with one extra slot for the placeholder. With data
        // [{"name":"A","id":7},{"name":"B","id":9}] the arrays become [placeholder, A, B] and [0,
        // 7, 9], so picking B at position 2 sends bank_name=9. A status other than 1 leaves both
        // arrays null and the spinner empty.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=banklist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        BankList = new String[jsonArray.length() + 1];
                        BankId = new int[jsonArray.length() + 1];
                        BankList[0] = "--Select Bank Name--";
                        BankId[0] = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String name = jsonObject1.getString("name");
                            int id = jsonObject1.getInt("id");
                            BankList[i + 1] = name;
                            BankId[i + 1] = id;
                        }
                        // The adapter is set only after both arrays are complete, so the spinner
                        // and BankId always have the same length.
                        setBankList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure hides the shared progress dialog even if callApi is still waiting, and
                // shows the same connection message as the other requests.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue queue = Constants.queue(getApplicationContext());
        queue.add(request);
    }

    void setBankList() {
        // Setting a new adapter resets the spinner to position 0, the placeholder whose id is 0.
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BankList);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_bank_name.setAdapter(spinnerArrayAdapter1);
    }

    void callAMCTurms() {
        // Same shape as callBankList: each Title goes into amcTurms and each ClauseId into
        // amcTurmsId at index i + 1, with the Select One placeholder and id 0 at slot 0. Nothing
        // is filled unless status is 1.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=amc_turms_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        amcTurms = new String[jsonArray.length() + 1];
                        amcTurmsId = new int[jsonArray.length() + 1];
                        amcTurms[0] = "Select One";
                        amcTurmsId[0] = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String Title = jsonObject1.getString("Title");
                            int ClauseId = jsonObject1.getInt("ClauseId");
                            amcTurms[i + 1] = Title;
                            amcTurmsId[i + 1] = ClauseId;
                        }
                        setAMCTurms();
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
        RequestQueue queue = Constants.queue(getApplicationContext());
        queue.add(request);
    }

    void setAMCTurms() {
        // The terms spinner shows the titles only; a selected position maps to its clause id
        // through the same index in amcTurmsId.
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, amcTurms);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_amc_turms.setAdapter(spinnerArrayAdapter1);
    }
}
