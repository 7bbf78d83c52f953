/*
 * Edits the search filters that the job lists read from Constants. onCreate prefills each of the
 * six fields from its current Constants value. Search copies all six back, then calls openList. Up
 * and back also call openList, without saving, so leaving any other way keeps the old filters.
 * openList starts a new instance of the chosen list and finishes this screen.
 */
package com.lannonex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannonex.R;
import com.lannonex.constants.Constants;

/**
 * Edits the six list filters kept in Constants. Extra "name" (jobwork, jobworkcomplete or
 * outStanding) names the list that opened this screen, which is reopened on leaving.
 */
public class FilterJobworkActivity extends AppCompatActivity {

    EditText editTextJobId, editTextUniqueSrNo, editTextJobType, editTextCustomerName, editTextCustomerID, editTextZone;
    Button search;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_jobwork);
        getSupportActionBar().setTitle("Filter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        name = getIntent().getStringExtra("name");

        editTextJobId = (EditText) findViewById(R.id.editTextJobId);
        editTextUniqueSrNo = (EditText) findViewById(R.id.editTextUniqueSrNo);
        editTextJobType = (EditText) findViewById(R.id.editTextJobType);
        editTextCustomerName = (EditText) findViewById(R.id.editTextCustomerName);
        editTextCustomerID = (EditText) findViewById(R.id.editTextCustomerID);
        editTextZone = (EditText) findViewById(R.id.editTextZone);
        search = (Button) findViewById(R.id.search);

        // Prefilled, so a search with untouched fields keeps the current values.
        editTextJobId.setText(Constants.JobId);
        editTextUniqueSrNo.setText(Constants.UniqueSrNo);
        editTextJobType.setText(Constants.JobType);
        editTextCustomerName.setText(Constants.CustomerName);
        editTextCustomerID.setText(Constants.CustomerID);
        editTextZone.setText(Constants.Zone);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is copied back, so a blank one overwrites the previous value with an
                // empty string.
                Constants.JobId = editTextJobId.getText().toString();
                Constants.UniqueSrNo = editTextUniqueSrNo.getText().toString();
                Constants.JobType = editTextJobType.getText().toString();
                Constants.CustomerName = editTextCustomerName.getText().toString();
                Constants.CustomerID = editTextCustomerID.getText().toString();
                Constants.Zone = editTextZone.getText().toString();
                openList();
            }
        });
    }

    void openList() {
        // Any other name, null included, falls back to JobWorkList; calling equals on the literal
        // means a null extra does not throw.
        Class<?> list = JobWorkList.class;
        if ("jobworkcomplete".equals(name)) {
            list = JobWorkCompleteList.class;
        }
        if ("outStanding".equals(name)) {
            list = OutstandingPaymentList.class;
        }
        // Starts a new instance of the list screen rather than returning to an earlier one.
        startActivity(new Intent(getApplicationContext(), list));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        openList();
        // openList has already finished this screen when the default handling runs.
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        openList();
    }
}
