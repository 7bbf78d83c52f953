/*
 * Loads one job work record for a technician to edit and sends the edited values back to the
 * server. onCreate wires the widgets and calls callApipart, which refills the static part-name and
 * stock lists in Constants. Once that request succeeds, fails to parse or fails on the network,
 * callApipart calls callApi for the job id at Constants.jobWorkList[pos]. callApi fills the views
 * and the read-only parts list, and rebuilds Constants.partList1, which goes to
 * PartsConsumptionAdapter and which the submit handler reads later. Submit checks the form, packs
 * every value into one GET query, and on status 1 opens JobworkDocomplete with the same pos.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannonex.R;
import com.lannonex.adapter.DocompleteAdapter;
import com.lannonex.adapter.PartsConsumptionAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.model.DocompleteModel;
import com.lannonex.model.PartModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are set in onCreate or by the callApi response and read again by the submit handler.
 * Submitting before callApi has filled job_id1, item_id and job_type sends them while they are
 * still null.
 */
public class EditJobworkActivity extends AppCompatActivity {

    /**
     * These show the discount, service charge and net total from the job response; txtDiscount
     * gets a "- " prefix.
     */
    TextView txtDiscount,txtServiceCharge,txtTotal;
    LinearLayout DiscountLayout;
    RadioButton fixedRadioButton,perRadioButton;
    LinearLayout serviceChargeLayout;
    RadioGroup radioGroup;
    Button docomplete;
    /**
     * Built empty in onCreate; this class adds nothing to it.
     */
    ArrayList<PartModel> editPartList ;
    /**
     * Taken from the job response and sent back as item_id on submit.
     */
    String item_id;
    CheckBox checkbox;
    ListView PartsConsumptionListView,docompleteListView;
    ArrayList<DocompleteModel> docompleteList;
    /**
     * dicountLayout holds the discount entry and is shown only while parts are ticked, and the
     * submit check reads its visibility. DiscountLayout is a different view, holding the server's
     * discount total.
     */
    LinearLayout complaindetailLayout, listLayout, dicountLayout, complaintypeLayout, docompleteLayout,numberOfPartsLayout;
    /**
     * part_consumption is 1 while the parts checkbox is ticked and 0 otherwise, and is sent as
     * parts_consumption. pNumOptions is the spinner position, so 0 means "None" and 1 to 99 are
     * the counts shown.
     */
    int service_dis,part_consumption,pNumOptions;
    /**
     * Index into Constants.jobWorkList, read from the "pos" extra; it is passed on unchanged to
     * JobworkDocomplete after a successful submit.
     */
    int pos;
    TextInputLayout text_input_layout_discount;
    RelativeLayout parent;
    /**
     * job_id1 and job_type come from the job response. alert holds the message for the first part
     * row that fails the submit check.
     */
    String job_id1,job_type,alert;
    /**
     * True when the part rows pass the submit check; recomputed on each submit, and set false when
     * the parts checkbox is cleared.
     */
    boolean partFlag;
    EditText editTextdiscount,editTextJobMemoNo,editTextServiceCharge,editTextCustomerComment;
    TextInputEditText editTextServiceChargeGST;
    SharedPreferences sharedPreferences;
    /**
     * From the job response's NumberOfParts key; it multiplies the height given to listLayout.
     */
    int NumberOfParts = 0;
    Button selectDate;
    TextView editTextJobId, editTextDateofGenerate, editTextDateofAssign, editTextDateofComplete, editTextCustomerName, editTextModelName, editTextRegisterPhone,
            editTextUniqueSrNo, editTextInstallAddress, editTextInstallGoogleAddress, editTextOfficeAddress, editTextDistance, editTextZone, editTextCurrentStatus, editTextJobType,
            editTextComplainType, editTextComplainDetail, editTextTechnician, editTextPartConsumption;
    Spinner spinner;
    /**
     * Exactly 100 entries, filled in onCreate: index 0 is "None" and index i is the text of i, so
     * a spinner position equals the number shown.
     */
    String[] spinnerArray = new String[100];
    /**
     * Holds only the part parameters and the discount type, which the submit handler builds and
     * splices into the request URL.
     */
    String url = "";
    String Date;
    /**
     * Shown for the first load and dismissed by callApi's response or error, or by the submit
     * response.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views are found and listeners attached before callApipart starts
        // the network chain, because the responses write straight into these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_jobwork);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setTitle("Job Work");
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled, so it blocks the screen until callApi's response or
        // error dismisses it.
        showDialog();

        editPartList = new ArrayList<>();
        docompleteList = new ArrayList<>();
        pos = getIntent().getIntExtra("pos", 0);
        // The "TEACH" preferences supply User_Id, used for the stock request and again as User_Id
        // in the submit query.
        sharedPreferences = getSharedPreferences("TEACH", Context.MODE_PRIVATE);

        listLayout = (LinearLayout) findViewById(R.id.listLayout);
        complaintypeLayout = (LinearLayout) findViewById(R.id.complaintypeLayout);
        complaindetailLayout = (LinearLayout) findViewById(R.id.complaindetailLayout);
        DiscountLayout = (LinearLayout) findViewById(R.id.DiscountLayout);
        serviceChargeLayout = (LinearLayout) findViewById(R.id.serviceChargeLayout);
        docompleteLayout = (LinearLayout) findViewById(R.id.docompleteLayout);
        PartsConsumptionListView = (ListView) findViewById(R.id.PartsConsumptionListView);
        docompleteListView = (ListView) findViewById(R.id.docompleteListView);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        numberOfPartsLayout = (LinearLayout) findViewById(R.id.numberOfPartsLayout);
        dicountLayout = (LinearLayout) findViewById(R.id.dicountLayout);
        fixedRadioButton = (RadioButton) findViewById(R.id.fixedRadioButton);
        perRadioButton = (RadioButton) findViewById(R.id.perRadioButton);
        editTextdiscount = (EditText) findViewById(R.id.editTextdiscount);
        text_input_layout_discount = (TextInputLayout) findViewById(R.id.text_input_layout_discount);
        parent = (RelativeLayout) findViewById(R.id.parent);
        docomplete = (Button) findViewById(R.id.docomplete);

        selectDate = (Button) findViewById(R.id.selectDate);
        editTextJobId = (TextView) findViewById(R.id.editTextJobId);
        editTextDateofGenerate = (TextView) findViewById(R.id.editTextDateofGenerate);
        editTextDateofAssign = (TextView) findViewById(R.id.editTextDateofAssign);
        editTextDateofComplete = (TextView) findViewById(R.id.editTextDateofComplete);
        editTextCustomerName = (TextView) findViewById(R.id.editTextCustomerName);
        editTextModelName = (TextView) findViewById(R.id.editTextModelName);
        editTextRegisterPhone = (TextView) findViewById(R.id.editTextRegisterPhone);
        editTextUniqueSrNo = (TextView) findViewById(R.id.editTextUniqueSrNo);
        editTextInstallAddress = (TextView) findViewById(R.id.editTextInstallAddress);
        editTextInstallGoogleAddress = (TextView) findViewById(R.id.editTextInstallGoogleAddress);
        editTextOfficeAddress = (TextView) findViewById(R.id.editTextOfficeAddress);
        editTextDistance = (TextView) findViewById(R.id.editTextDistance);
        editTextZone = (TextView) findViewById(R.id.editTextZone);
        editTextCurrentStatus = (TextView) findViewById(R.id.editTextCurrentStatus);
        editTextJobType = (TextView) findViewById(R.id.editTextJobType);
        editTextComplainType = (TextView) findViewById(R.id.editTextComplainType);
        editTextComplainDetail = (TextView) findViewById(R.id.editTextComplainDetail);
        editTextTechnician = (TextView) findViewById(R.id.editTextTechnician);

        editTextJobMemoNo = (EditText) findViewById(R.id.editTextJobMemoNo);
        editTextServiceCharge = (EditText) findViewById(R.id.editTextServiceCharge);
        editTextServiceChargeGST = (TextInputEditText) findViewById(R.id.editTextServiceChargeGST);
        editTextPartConsumption = (TextView) findViewById(R.id.editTextPartConsumption);
        editTextCustomerComment = (EditText) findViewById(R.id.editTextCustomerComment);

        spinner = (Spinner) findViewById(R.id.spinner);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        txtDiscount= (TextView) findViewById(R.id.txtDiscount);
        txtServiceCharge = (TextView) findViewById(R.id.txtServiceCharge);
        txtTotal = (TextView) findViewById(R.id.txtTotal);

        // The parts views start hidden. The checkbox listener shows them, whether the user ticks
        // it or callApi ticks it because the response has NumberOfParts.
        PartsConsumptionListView.setVisibility(View.GONE);
        numberOfPartsLayout.setVisibility(View.GONE);
        dicountLayout.setVisibility(View.GONE);
        // A fresh empty list here means a submit made before a job loads sends no part rows,
        // because the submit loop only walks partList1.
        Constants.partList1 = new ArrayList<>();
        // pos indexes Constants.jobWorkList and must be within its bounds. The intent falls back
        // to 0 when "pos" is missing. The job is loaded once callApipart has the stock, which its
        // part rows need.

        // This listener is attached before setChecked(true) below, so that initial check reaches
        // it: service_dis becomes 1 and the hint shows rupees.
        fixedRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    text_input_layout_discount.setHint("Discount (₹)");
                    // service_dis is sent as dis_price_or_percentage. It is 1 for a fixed rupee
                    // amount and 2 for a percentage.
                    service_dis=1;
                }
            }
        });
        /*SET DISCOUNT FIXED BY DEFAULT*/
        fixedRadioButton.setChecked(true);
        // Only the checked transition acts, and the unchecked button's callback does nothing, so
        // service_dis follows whichever radio button was checked last.
        perRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    text_input_layout_discount.setHint("Discount (%)");
                    service_dis=2;
                }
            }
        });

        // Ticking or clearing shows or hides the four parts-related views together and sets
        // part_consumption to match. Clearing also sets partFlag false, but the next submit sets
        // it true again because part_consumption is then 0.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    part_consumption=1;
                    PartsConsumptionListView.setVisibility(View.VISIBLE);
                    numberOfPartsLayout.setVisibility(View.VISIBLE);
                    dicountLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.VISIBLE);
                } else {
                    partFlag=false;
                    part_consumption=0;
                    PartsConsumptionListView.setVisibility(View.GONE);
                    numberOfPartsLayout.setVisibility(View.GONE);
                    dicountLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                }
            }
        });

        // Entry 0 is the "no count" choice, and entries 1 to 99 are the counts as text; for
        // example, position 3 holds "3".
        spinnerArray[0]="None";
        for (int i = 1; i < 100; i++) {
            spinnerArray[i]=i+"";
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Storing the raw position works because the array index equals the count, and
                // dispatchTouchEvent also reads this value to decide whether to hide the keyboard.
                pNumOptions=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // This fills the shared static part lists and names from the technician's stock, using the
        // stored User_Id, then loads the job with callApi.
        callApipart(sharedPreferences.getString("User_Id",""));

        // Submit rebuilds the part parameters, runs the checks in a fixed order (memo number,
        // customer comment, part rows, discount type), and sends only when all of them pass. A
        // failing check shows one toast and sends nothing.
        docomplete.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public void onClick(View v) {

                // part parameters are rebuilt on every submit
                url = "";
                // With no part count selected or parts unticked, partFlag starts true. When parts
                // are ticked and partList1 is non-empty, the loop below overwrites it for each
                // part; unticked, no part is checked or sent.
                if(pNumOptions==0 || part_consumption==0){
                    partFlag=true;
                }
                for(int i=0; part_consumption==1 && i<Constants.partList1.size(); i++) {
                    // Each row adds six parameters with its index as suffix; PartId and pOption
                    // both carry part_id, and pCharge is the int charge, not encoded. For row 0
                    // with part_id "7" and qty "2", this adds "&PartId0=7&pOption0=7&pQty0=2" and
                    // so on. A row's parameters are appended before it is checked.
                    url = url+"&PartId"+i+"="+Uri.encode(Constants.partList1.get(i).part_id)+""+"&pOption"+i+"="+Uri.encode(Constants.partList1.get(i).part_id)+"&pQty"+i+"="+Uri.encode(Constants.partList1.get(i).qty)+"&pCharge"+i+"="+Constants.partList1.get(i).charge+"&pSalesPrice"+i+"="+Uri.encode(Constants.partList1.get(i).price)+"&pSalesTax"+i+"="+Uri.encode(Constants.partList1.get(i).tax)+"";
                    Log.e("selectedItem",Constants.partList1.get(i).part_name);
                    // "Select One" is the text callApipart puts at Constants.partName[0], so a row
                    // with that name has no part chosen.
                    if (Constants.partList1.get(i).part_name.equals("Select One")) {
                        partFlag = false;
                        alert = "Please select part";
                        break;
                    } else if (Constants.partList1.get(i).qty.equals("")) {
                        partFlag = false;
                        alert = "Please enter part qty.";
                        break;
                    }else{
                        partFlag = true;
                    }
                }
                // The discount type is always sent, even when parts are unticked and the discount
                // entry is hidden.
                url= url + "&dis_price_or_percentage=" + service_dis;

                if (editTextJobMemoNo.getText().toString().equals("")) {
                    editTextJobMemoNo.setError("Job Memo No can not be blank.");
                    Toast.makeText(EditJobworkActivity.this, "Job Memo No can not be blank.", Toast.LENGTH_SHORT).show();
                } else if (editTextCustomerComment.getText().toString().equals("")) {
                    editTextCustomerComment.setError("Customer Comment can not be blank.");
                    Toast.makeText(EditJobworkActivity.this, "Customer Comment can not be blank.", Toast.LENGTH_SHORT).show();
                } else if(partFlag==false) {
                    Toast.makeText(EditJobworkActivity.this, alert, Toast.LENGTH_SHORT).show();
                } else if(dicountLayout.getVisibility()==View.VISIBLE && radioGroup.getCheckedRadioButtonId()==-1) {
                    Toast.makeText(EditJobworkActivity.this, "Please Select Type of discount.", Toast.LENGTH_SHORT).show();
                } else {

                // This keeps only the last three characters of the displayed distance, or all of a
                // shorter one. For example, "12345" becomes "345" and "8" stays "8".
                String distanceinkm = editTextDistance.getText().toString().substring(Math.max(0,editTextDistance.getText().toString().length()-3),editTextDistance.getText().toString().length());
                // Logs the same URL that the request below is built from; a change to one must be
                // copied to the other.
                Log.e("url", Constants.BASEURL + "act=SubmitEdiJobWorkForm" +
                        "&User_Id=" + Uri.encode(sharedPreferences.getString("User_Id", "")) + "&job_id=" + Uri.encode(job_id1) + "&item_id=" + Uri.encode(item_id) + "&install_googe_address=" + Uri.encode(editTextInstallGoogleAddress.getText().toString())+ "&distanceinkm=" + Uri.encode(distanceinkm) + "&"
                        + "job_memo_no=" + Uri.encode(editTextJobMemoNo.getText().toString())+ "&service_charge=" + Uri.encode(editTextServiceCharge.getText().toString()) + "&service_charge_gst=" + Uri.encode(editTextServiceChargeGST.getText().toString()) + "&parts_consumption=" + part_consumption + "&"
                        + "pNumOptions=" + pNumOptions+url+"&service_discount=" + Uri.encode(editTextdiscount.getText().toString())+ "&customer_desc=" + Uri.encode(editTextCustomerComment.getText().toString())
                         + "&mode=1&myaction=add&id=" + Uri.encode(job_id1) + "&mid=0&type_of_job=" + Uri.encode(job_type) + "&but_saveNAdd=0");
                // Everything goes as query parameters of a GET request: the text fields are
                // Uri-encoded, while part_consumption, pNumOptions and the pre-built part fragment
                // are inserted as they are. mode, myaction, mid and but_saveNAdd are sent with the
                // fixed values shown.
                StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=SubmitEdiJobWorkForm" +
                        "&User_Id=" + Uri.encode(sharedPreferences.getString("User_Id", "")) + "&job_id=" + Uri.encode(job_id1) + "&item_id=" +Uri.encode(item_id)+ "&install_googe_address=" + Uri.encode(editTextInstallGoogleAddress.getText().toString())+ "&distanceinkm=" + Uri.encode(distanceinkm) + "&"
                        + "job_memo_no=" + Uri.encode(editTextJobMemoNo.getText().toString())+ "&service_charge=" + Uri.encode(editTextServiceCharge.getText().toString()) + "&service_charge_gst=" + Uri.encode(editTextServiceChargeGST.getText().toString()) + "&parts_consumption=" + part_consumption + "&"
                        + "pNumOptions=" + pNumOptions+url+"&service_discount=" + Uri.encode(editTextdiscount.getText().toString())+ "&customer_desc=" + Uri.encode(editTextCustomerComment.getText().toString())
                        + "&mode=1&myaction=add&id=" + Uri.encode(job_id1) + "&mid=0&type_of_job=" + Uri.encode(job_type) + "&but_saveNAdd=0",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Submit does not show the progress dialog, so this only
                                    // dismisses one still showing from the load.
                                    hideDialog();
                                    JSONObject jsonObject = new JSONObject(response);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");
                                    // On status 1 the next screen gets the same pos, and finish()
                                    // removes this screen from the back stack; any other status
                                    // only shows the server's message and leaves the form as it
                                    // is.
                                    if (status == 1) {
                                        Log.e("SUCCESS", message);
                                        Toast.makeText(EditJobworkActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(getApplicationContext(), JobworkDocomplete.class);
                                        intent.putExtra("pos",pos);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(EditJobworkActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog is dismissed and no message is shown, so
                        // the form stays filled for another try.
                        hideDialog();
                    }
                });
                RequestQueue queue = Constants.queue(EditJobworkActivity.this);
                queue.add(request);
            }
            }
        });
    }

    /**
     * Fetches one job and fills the screen from it. job_id goes into the URL without Uri.encode.
     */
    void callApi(final String job_id) {
        Log.e("editURL", Constants.BASEURL + "act=EditJobWork&job_id=" + job_id);
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=EditJobWork&job_id=" + job_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hideDialog();
                            // Every getString or getInt below, including those whose result is
                            // dropped, throws JSONException if its key is missing. That ends the
                            // parse, and the views set further down stay empty.
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            jsonObject.getString("message");
                            if (status == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Each element of data overwrites the same fields and views, so
                                // with several elements the last one decides what is shown and
                                // what submit sends.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    data.getInt("status");
                                    job_id1 = data.getString("job_id");
                                    String job_no = data.getString("job_no");
                                    String date_of_generate = data.getString("date_of_generate");
                                    String date_of_assigned = data.getString("date_of_assigned");
                                    data.getString("complete_date");
                                    String customer_name_and_id = data.getString("customer_name_and_id");
                                    data.getString("pid");
                                    String model_name = data.getString("model_name");
                                    item_id = data.getString("item_id");
                                    String registered_phone = data.getString("registered_phone");
                                    String unique_sr_no = data.getString("unique_sr_no");
                                    String installation_address = data.getString("installation_address");
                                    String install_googe_address = data.getString("install_googe_address");
                                    String office_address = data.getString("office_address");
                                    String distance = data.getString("distance");
                                    String zone = data.getString("zone");
                                    String current_status = data.getString("current_status");
                                    job_type = data.getString("job_type");
                                    String complain_type = data.getString("complain_type");
                                    String complain_desc = data.getString("complain_desc");
                                    String technician = data.getString("technician");
                                    String job_memo_no = data.getString("job_memo_no");
                                    String customer_desc = data.getString("customer_desc");
                                    data.getString("payment_type");
                                    data.getString("remark");
                                    data.getString("customer_sign");
                                    data.getString("teqni_user_id");
                                    // Stays "" when the key is absent, so the editable service
                                    // charge field is then cleared.
                                    String service_charge="";
                                    // discount and service_charge are optional, and each missing
                                    // one hides its own summary row; net_total below is required.
                                    if (data.has("discount")) {
                                        String discount = data.getString("discount");
                                        txtDiscount.setText("- "+discount);
                                    }else{
                                        DiscountLayout.setVisibility(View.GONE);
                                    }
                                    if (data.has("service_charge")) {
                                        service_charge = data.getString("service_charge");
                                        txtServiceCharge.setText(service_charge);
                                    }else{
                                        serviceChargeLayout.setVisibility(View.GONE);
                                    }
                                    String net_total = data.getString("net_total");
                                    txtTotal.setText(net_total);

                                    // Ticking the checkbox here fires its listener, which shows
                                    // the parts views and sets part_consumption to 1. The spinner
                                    // is not changed, so pNumOptions stays at its last value.
                                    if (data.has("NumberOfParts")) {
                                        NumberOfParts = data.getInt("NumberOfParts");
                                        checkbox.setChecked(true);
                                    }

                                    if (data.has("parts_consumption_list")) {
                                        JSONArray parts_consumption_list = data.getJSONArray("parts_consumption_list");
                                        // Rows are appended to docompleteList, which is not
                                        // cleared here, so each data element adds its rows to
                                        // those already listed.
                                        for (int j = 0; j < parts_consumption_list.length(); j++) {
                                            JSONObject OBJparts_consumption_list = parts_consumption_list.getJSONObject(j);
                                            String part_id = OBJparts_consumption_list.getString("part_id");
                                            String part_name = OBJparts_consumption_list.getString("part_name");
                                            String qty = OBJparts_consumption_list.getString("qty");
                                            String charge = OBJparts_consumption_list.getString("charge");
                                            String price = OBJparts_consumption_list.getString("price");
                                            String total_price = OBJparts_consumption_list.getString("total_price");
                                            String gst = OBJparts_consumption_list.getString("gst");
                                            String total = OBJparts_consumption_list.getString("total");
                                            DocompleteModel docompleteModel = new DocompleteModel(part_id, part_name, qty, charge, price, total_price, gst, total);
                                            docompleteList.add(docompleteModel);
                                        }

                                        ViewGroup.LayoutParams params=docompleteLayout.getLayoutParams();
                                        // The container height is set to one 140sdp slot per row,
                                        // converted to pixels; for example, 3 rows give 3 ×
                                        // 140sdp.
                                        params.height=(int)(getResources().getDimension(R.dimen._140sdp)*docompleteList.size());
                                        docompleteLayout.setLayoutParams(params);
                                        DocompleteAdapter docompleteAdapter = new DocompleteAdapter(getApplicationContext(), docompleteList);
                                        docompleteListView.setAdapter(docompleteAdapter);
                                    }

                                    if (data.has("for_edit_parts_list")) {
                                        JSONArray for_edit_parts_list = data.getJSONArray("for_edit_parts_list");
                                        // partList1 is replaced, not appended to, so it holds only
                                        // the last element's edit rows, and the adapter and submit
                                        // loop both use this same list.
                                        Constants.partList1 = new ArrayList<>();
                                        for (int k = 0; k < for_edit_parts_list.length(); k++) {
                                            JSONObject OBJfor_edit_parts_list = for_edit_parts_list.getJSONObject(k);
                                            String part_id = OBJfor_edit_parts_list.getString("part_id");
                                            String part_name = OBJfor_edit_parts_list.getString("part_name");
                                            String qty = OBJfor_edit_parts_list.getString("qty");
                                            // charge is read as an int, while the other values are
                                            // read as text.
                                            int charge = OBJfor_edit_parts_list.getInt("charge");
                                            String price = OBJfor_edit_parts_list.getString("price");
                                            String tax = OBJfor_edit_parts_list.getString("tax");
                                            PartModel partModel = new PartModel(part_id, part_name, qty, charge, price, tax);
                                            Constants.partList1.add(partModel);
                                        }


                                        ViewGroup.LayoutParams params=listLayout.getLayoutParams();
                                        // The height uses NumberOfParts from the response, not the
                                        // number of rows read; for example, NumberOfParts 2 gives
                                        // 2 × 215sdp, and when the key never came NumberOfParts is
                                        // still 0.
                                        params.height=(int)(getResources().getDimension(R.dimen._215sdp)*NumberOfParts);
                                        listLayout.setLayoutParams(params);

                                        PartsConsumptionAdapter partsConsumptionAdapter = new PartsConsumptionAdapter(getApplicationContext(), Constants.partList1);
                                        PartsConsumptionListView.setAdapter(partsConsumptionAdapter);
                                    }


                                    // Only the exact text "Complian" shows the complaint type and
                                    // detail rows; any other value hides both.
                                    if (complain_type.equals("Complian")) {
                                        complaindetailLayout.setVisibility(View.VISIBLE);
                                        complaintypeLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        complaindetailLayout.setVisibility(View.GONE);
                                        complaintypeLayout.setVisibility(View.GONE);
                                    }

                                    editTextJobId.setText(job_no);
                                    editTextDateofGenerate.setText(date_of_generate);
                                    editTextDateofAssign.setText(date_of_assigned);
                                    // The completion date field is always cleared here, whatever
                                    // complete_date holds.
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
                                    editTextJobMemoNo.setText(job_memo_no);
                                    // Shows the service_charge value chosen above, or "" when the
                                    // response had none.
                                    editTextServiceCharge.setText(service_charge);
                                    editTextCustomerComment.setText(customer_desc);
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
            }
        });
        RequestQueue queue = Constants.queue(this);
        queue.add(request);

    }

    /**
     * Loads the stock for user_id and then calls callApi. user_id is inserted into the URL twice,
     * as User_Id and technician, without Uri.encode; Admin_Role, Limit and an empty item_id are
     * sent with the fixed values shown.
     */
    void callApipart(String user_id) {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=stockofparts&User_Id=" + user_id + "&Admin_Role=30&Limit=0&item_id=&technician=" + user_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            jsonObject.getString("message");
                            // When status is not 1, none of the static lists are touched, and they
                            // keep whatever an earlier load left in them.
                            if (status == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // partName has one more slot than the data array, so the
                                // placeholder can sit at index 0 and item i can sit at index i+1.
                                Constants.partName= new String[jsonArray.length()+1];
                                Constants.partName[0] = "Select One";
                                // A placeholder entry is added before the server items, matching
                                // the placeholder name at index 0. The lists are emptied first, so
                                // they hold this load's stock only.
                                PartModel partModel1 = new PartModel("","0","","","0");
                                Constants.partList.clear();
                                Constants.priceList.clear();
                                Constants.partIdList.clear();
                                // partList gets the placeholder at index 0, while priceList and
                                // partIdList get none. So item i is at partList[i+1] and
                                // partName[i+1], but at priceList[i] and partIdList[i].
                                Constants.partList.add(partModel1);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    String technician = data.getString("technician");
                                    String item_id = data.getString("item_id");
                                    String item_name = data.getString("item_name");
                                    String item_qty = data.getString("item_qty");
                                    String item_price = data.getString("item_price");
                                    PartModel partModel = new PartModel(technician,item_id,item_name,item_qty,item_price);
                                    Constants.partList.add(partModel);
                                    Constants.priceList.add(item_price);
                                    Constants.partIdList.add(item_id);
                                    // The label joins the name and the stock quantity; for
                                    // example, item_name "Filter" with item_qty "4" gives
                                    // "Filter(4)".
                                    Constants.partName[i+1]=item_name+"("+item_qty+")";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // callApi runs after a good reply, a non-1 status or a parse failure
                        // alike, and the error listener calls it too. The job therefore loads even
                        // without stock data, and callApi's reply or error is what dismisses the
                        // dialog.
                        callApi(Constants.jobWorkList.get(pos).job_id);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callApi(Constants.jobWorkList.get(pos).job_id);
            }
        });
        RequestQueue queue = Constants.queue(getApplicationContext());
        queue.add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // A new JobWorkList is started and this screen finished, so up does not simply return to
        // the previous screen on the back stack.
        Intent intent = new Intent(getApplicationContext(),JobWorkList.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The isShowing guard keeps a second show from stacking on one already visible.
     */
    public void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so responses that arrive when nothing is shown leave it
     * alone.
     */
    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back always reopens JobWorkList and closes this
        // screen instead of popping the back stack.
        Intent intent = new Intent(getApplicationContext(),JobWorkList.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once a part count other than "None" is chosen, every touch on the screen first hides the
        // soft keyboard for the focused view; with "None" touches pass straight through.
        if (pNumOptions>0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        // The touch is still dispatched normally after the keyboard is hidden, so taps reach their
        // views as usual.
        return super.dispatchTouchEvent(ev);
    }
}
