package com.lannonex.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Target of IwantAMCAdapter's add_service button, which that adapter always hides.
 */
public class AddService extends AppCompatActivity {
}
