/*
 * Shows the full record of one completed job: dates, customer and address details, complaint data,
 * payment details, consumed parts with totals, and the customer signature image. onCreate reads a
 * row position from the intent, takes the job id from one of three shared lists in Constants
 * according to two flags, and requests that job's details with a Volley GET. The response handler
 * fills the views and shows or hides the cheque, complaint and parts sections. It also sizes the
 * parts list to its row count. Back and Up both lead to JobWorkCompleteList.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobWorkCompletedActivity extends AppCompatActivity {

    ListView docompleteListView;
    TextView TextJobId,TextDateofGenerate,TextDateofAssign,TextDateofComplete,TextCustomerName,TextModelName,TextRegisterPhone,
            TextUniqueSrNo,TextInstallAddress,TextInstallGoogleAddress,TextOfficeAddress,TextDistance,TextZone,TextCurrentStatus,TextJobType,
            TextComplainType,TextComplainDetail,TextTechnician,TextJobMemoNo,TextCustomerComment,txtDiscount,txtServiceCharge,txtTotal,
            TextPaymentType,TextChequeNumber,TextBankName,TextRemark,TextDate;
    ImageView customersignImg;
    LinearLayout complaintypeLayout,complaindetailLayout,docompleteLayout,docompleteFullLayout,chequeLayout;
    /**
     * Parts rows read from parts_consumption_list; filled by callApi and shown through a
     * DocompleteAdapter.
     */
    ArrayList<DocompleteModel> docompleteList;
    /**
     * Index of the chosen row in the source list, taken from the "pos" extra; it is 0 when the
     * extra is absent.
     */
    int pos;
    ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_work_completed);

        // Spinner that stays up until the detail response or an error arrives; both listeners call
        // hideDialog.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        showDialog();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setTitle("Job Work completed");

        docompleteList = new ArrayList<>();

        pos = getIntent().getIntExtra("pos",0);

        complaintypeLayout = (LinearLayout)findViewById(R.id.complaintypeLayout);
        complaindetailLayout = (LinearLayout)findViewById(R.id.complaindetailLayout);
        docompleteLayout = (LinearLayout)findViewById(R.id.docompleteLayout);
        docompleteFullLayout = (LinearLayout)findViewById(R.id.docompleteFullLayout);
        chequeLayout = (LinearLayout)findViewById(R.id.chequeLayout);

        docompleteListView = (ListView)findViewById(R.id.docompleteListView);

        TextJobId = (TextView)findViewById(R.id.TextJobId);
        TextDateofGenerate = (TextView)findViewById(R.id.TextDateofGenerate);
        TextDateofAssign = (TextView)findViewById(R.id.TextDateofAssign);
        TextDateofComplete = (TextView)findViewById(R.id.TextDateofComplete);
        TextCustomerName = (TextView)findViewById(R.id.TextCustomerName);
        TextModelName = (TextView)findViewById(R.id.TextModelName);
        TextRegisterPhone = (TextView)findViewById(R.id.TextRegisterPhone);
        TextUniqueSrNo = (TextView)findViewById(R.id.TextUniqueSrNo);
        TextInstallAddress = (TextView)findViewById(R.id.TextInstallAddress);
        TextInstallGoogleAddress = (TextView)findViewById(R.id.TextInstallGoogleAddress);
        TextOfficeAddress = (TextView)findViewById(R.id.TextOfficeAddress);
        TextDistance = (TextView)findViewById(R.id.TextDistance);
        TextZone = (TextView)findViewById(R.id.TextZone);
        TextCurrentStatus = (TextView)findViewById(R.id.TextCurrentStatus);
        TextJobType = (TextView)findViewById(R.id.TextJobType);
        TextComplainType = (TextView)findViewById(R.id.TextComplainType);
        TextComplainDetail = (TextView)findViewById(R.id.TextComplainDetail);
        TextTechnician = (TextView)findViewById(R.id.TextTechnician);
        TextJobMemoNo = (TextView)findViewById(R.id.TextJobMemoNo);
        TextCustomerComment = (TextView)findViewById(R.id.TextCustomerComment);
        txtDiscount = (TextView)findViewById(R.id.txtDiscount);
        txtServiceCharge = (TextView)findViewById(R.id.txtServiceCharge);
        txtTotal = (TextView)findViewById(R.id.txtTotal);
        TextPaymentType = (TextView)findViewById(R.id.TextPaymentType);
        TextChequeNumber = (TextView)findViewById(R.id.TextChequeNumber);
        TextBankName = (TextView)findViewById(R.id.TextBankName);
        TextRemark = (TextView)findViewById(R.id.TextRemark);

        customersignImg = (ImageView)findViewById(R.id.customersignImg);

        // outFlag is checked before completeListFlag, so when both are set the outstanding list is
        // used. pos must be a valid index in the chosen list, or get throws.
        if(Constants.outFlag){

            callApi(Constants.outstandingList.get(pos).job_id);

        }else if (Constants.completeListFlag){

            callApi(Constants.jobWorkList.get(pos).job_id);

        }else {
            // The default case reads the list filled by JobWorkCompleteList.
            callApi(Constants.jobWorkCompletedList.get(pos).job_id);

        }

        // Hidden here after the request is queued. Volley delivers the response on the main thread
        // only after onCreate returns, so a cheque payment can still make the section visible.
        chequeLayout.setVisibility(View.GONE);


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up always returns to JobWorkCompleteList, even when the job came from the outstanding or
        // other list, and that screen reloads from its first page.
        Intent intent = new Intent(getApplicationContext(), JobWorkCompleteList.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as Up.
        Intent intent = new Intent(getApplicationContext(), JobWorkCompleteList.class);
        startActivity(intent);
        finish();
    }

    /**
     * Requests one job's details. job_id is appended to the URL as given, without encoding.
     */
    void callApi(String job_id){

        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL+"act=viewcompletedjob&job_id="+job_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{

                    hideDialog();

                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");

                    // On any other status every view stays as laid out; the dialog is already
                    // hidden.
                    if (status==1){

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Each data element writes into the same views, so with more than one
                        // element the last one is shown. Parts from all elements accumulate in
                        // docompleteList.
                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String status1 = jsonObject1.getString("status");
                            String job_id1 = jsonObject1.getString("job_id");
                            String job_no = jsonObject1.getString("job_no");
                            String date_of_generate = jsonObject1.getString("date_of_generate");
                            String date_of_assigned = jsonObject1.getString("date_of_assigned");
                            String complete_date = jsonObject1.getString("complete_date");
                            String customer_name_and_id = jsonObject1.getString("customer_name_and_id");
                            String model_name = jsonObject1.getString("model_name");
                            String item_id = jsonObject1.getString("item_id");
                            String registered_phone = jsonObject1.getString("registered_phone");
                            String unique_sr_no = jsonObject1.getString("unique_sr_no");
                            String installation_address = jsonObject1.getString("installation_address");
                            String install_googe_address = jsonObject1.getString("install_googe_address");
                            String office_address = jsonObject1.getString("office_address");
                            String distance = jsonObject1.getString("distance");
                            String zone = jsonObject1.getString("zone");
                            String current_status = jsonObject1.getString("current_status");
                            String job_type = jsonObject1.getString("job_type");
                            String complain_type = jsonObject1.getString("complain_type");
                            String complain_desc = jsonObject1.getString("complain_desc");
                            String technician = jsonObject1.getString("technician");
                            String job_memo_no = jsonObject1.getString("job_memo_no");
                            String customer_desc = jsonObject1.getString("customer_desc");
                            String payment_type = jsonObject1.getString("payment_type");
                            String remark = jsonObject1.getString("remark");
                            String customer_sign = jsonObject1.getString("customer_sign");
                            String teqni_user_id = jsonObject1.getString("teqni_user_id");
                            // These values stay null unless the payment is a cheque or a parts
                            // list is present.
                            String cheque_number=null,bank_name=null,discount=null,service_charge=null,net_total=null;
                            // Values of six or more characters are cut to their first six, so
                            // "Cheque No 123" becomes "Cheque". TextPaymentType later shows the
                            // shortened text, so "Online Transfer" would appear as "Online".
                            // Shorter values are kept whole and never count as a cheque.
                            if (payment_type.length()>5){
                                payment_type = payment_type.substring(0,6);
                                if (payment_type.equals("Cheque")){
                                    // Bank name and cheque number are read only for cheques, so
                                    // other payment types are not required to carry those keys.
                                    bank_name = jsonObject1.getString("bank_name");
                                    cheque_number = jsonObject1.getString("cheque_number");
                                    chequeLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            // The totals and parts section appears only when
                            // parts_consumption_list exists. In that case discount, service_charge
                            // and net_total are required as well, or getString throws.
                            if (jsonObject1.has("parts_consumption_list")){
                                docompleteFullLayout.setVisibility(View.VISIBLE);
                                discount = jsonObject1.getString("discount");
                                service_charge = jsonObject1.getString("service_charge");
                                net_total = jsonObject1.getString("net_total");
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("parts_consumption_list");
                                for (int j=0;j<jsonArray1.length();j++){

                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    String part_id = jsonObject2.getString("part_id");
                                    String part_name = jsonObject2.getString("part_name");
                                    String qty = jsonObject2.getString("qty");
                                    String charge = jsonObject2.getString("charge");
                                    String price = jsonObject2.getString("price");
                                    String total_price = jsonObject2.getString("total_price");
                                    String gst = jsonObject2.getString("gst");
                                    String total = jsonObject2.getString("total");

                                    DocompleteModel docompleteModel = new DocompleteModel(part_id,part_name,qty,charge,price,total_price,gst,total);

                                    docompleteList.add(docompleteModel);

                                }
                            }else {
                                docompleteFullLayout.setVisibility(View.GONE);
                            }

                            // Size the parts list to fit all rows
                            ViewGroup.LayoutParams params = docompleteLayout.getLayoutParams();
                            // Height in pixels is the _140sdp dimension times the row count,
                            // truncated to int. For example, if the dimension resolves to 280.5 px
                            // and there are 3 parts, the height is 841; with no parts it is 0.
                            params.height = (int)(getResources().getDimension(R.dimen._140sdp) * docompleteList.size());
                            docompleteLayout.setLayoutParams(params);

                            // A new adapter over the same list is set on each pass of the loop.
                            DocompleteAdapter docompleteAdapter = new DocompleteAdapter(getApplicationContext(),docompleteList);
                            docompleteListView.setAdapter(docompleteAdapter);

                            // Only the exact value "Complian" shows the complaint type and detail
                            // rows; any other value hides them.
                            if (complain_type.equals("Complian")){
                                complaindetailLayout.setVisibility(View.VISIBLE);
                                complaintypeLayout.setVisibility(View.VISIBLE);
                            }
                            else {
                                complaindetailLayout.setVisibility(View.GONE);
                                complaintypeLayout.setVisibility(View.GONE);
                            }

                            // Every key for this element is read before any text view is set, so a
                            // missing key leaves all of these text views unset.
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
                            txtTotal.setText(net_total);
                            TextPaymentType.setText(payment_type);
                            TextBankName.setText(bank_name);
                            TextChequeNumber.setText(cheque_number);
                            TextRemark.setText(remark);

                            // Logs the signature value at error level before loading it.
                            Log.e("customer_sign",customer_sign);
                            // Glide loads the customer_sign value into the signature view with the
                            // application context, so the load follows the application lifecycle
                            // rather than this activity's.
                            Glide.with(getApplicationContext()).load(customer_sign).into(customersignImg);

                        }

                    }

                }catch (JSONException e){
                    // Invalid JSON or a missing key ends parsing here. The dialog was already
                    // hidden, so the screen stays usable with whatever was filled in.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error only the dialog is closed; no message is shown and the views
                // stay empty.
                hideDialog();

            }
        });

        RequestQueue requestQueue = Constants.queue(getApplicationContext());
        requestQueue.add(request);
    }

    /**
     * Both helpers check isShowing, so repeated calls do nothing.
     */
    public void showDialog() {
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
