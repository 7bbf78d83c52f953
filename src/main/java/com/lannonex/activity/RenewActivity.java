package com.lannonex.activity;

import android.os.Bundle;

/**
 * Renewal of a unit's AMC: the same form as AddAMCActivity, titled for renewal.
 */
public class RenewActivity extends AddAMCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Renew AMC");
    }
}
