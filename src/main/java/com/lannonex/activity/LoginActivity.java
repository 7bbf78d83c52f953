/*
 * Signs the technician in, or skips the form when a User_Id is already stored. onCreate checks the
 * "TEACH" preferences before inflating any layout. Otherwise the login button checks both fields,
 * shows the progress dialog and calls callLoginApi. A status of 1 stores the returned User_Id and
 * Admin_Role, then openHome starts the home screen and finishes this one. Any other status shows
 * the server's message and leaves the form as it was.
 */
package com.lannonex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannonex.R;
import com.lannonex.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: signs the technician in and stores User_Id and Admin_Role in the "TEACH"
 * preferences, where every other screen reads them. A stored User_Id skips straight to the home.
 */
public class LoginActivity extends AppCompatActivity {

    EditText editTextUserName, editTextPassword;
    Button login;
    SharedPreferences sharedPreferences;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("TEACH", MODE_PRIVATE);
        // An empty string means no one is signed in; any stored id skips the layout, the dialog
        // and the form.
        if (!sharedPreferences.getString("User_Id", "").equals("")) {
            openHome();
            // Without this return, the rest of onCreate would inflate the form on a screen that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Sign In");

        // On the skip path this stays null, which the null checks in showDialog and hideDialog
        // tolerate.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        editTextUserName = (EditText) findViewById(R.id.editTextUserName);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        login = (Button) findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is checked first, and a blank password is reported only once a
                // username is present. The text is not trimmed, so spaces count as input.
                if (editTextUserName.getText().toString().equals("")) {
                    editTextUserName.setError("User Name can not be blank.");
                    Toast.makeText(LoginActivity.this, "User Name can not be blank.", Toast.LENGTH_SHORT).show();
                } else if (editTextPassword.getText().toString().equals("")) {
                    editTextPassword.setError("Password can not be blank.");
                    Toast.makeText(LoginActivity.this, "Password can not be blank.", Toast.LENGTH_SHORT).show();
                } else {
                    showDialog();
                    callLoginApi(editTextUserName.getText().toString(), editTextPassword.getText().toString());
                }
            }
        });
    }

    void callLoginApi(String username, String password) {
        // Uri.encode percent-encodes both credentials, so characters such as "&" or spaces cannot
        // break the query string.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASEURL + "act=login&username=" + Uri.encode(username) + "&password=" + Uri.encode(password),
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
                            if (status == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // apply writes to disk asynchronously, but the in-memory
                                // preferences hold the new values at once, so the home screen can
                                // read them immediately.
                                sharedPreferences.edit()
                                        .putString("User_Id", data.getString("User_Id"))
                                        .putString("Admin_Role", data.getString("Admin_Role"))
                                        .apply();
                                openHome();
                            } else {
                                // On failure the form stays as entered so the user can retry.
                                Toast.makeText(LoginActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // Any Volley error, including an HTTP error status, shows this same connectivity
                // message.
                Toast.makeText(getApplicationContext(), "Please check your internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue queue = Constants.queue(getApplicationContext());
        queue.add(request);
    }

    void openHome() {
        startActivity(new Intent(getApplicationContext(), DrawerActivity.class));
        // Finished so that back from the home screen does not return to the sign-in form.
        finish();
    }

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
