/*
 * Builds the home screen's menu rows from each DrawerModel's name and image. Like the drawer, it
 * reloads the user id and role from the "TEACH" preferences into Constants and sends one
 * load_notification GET for each row drawn. Here a row's badge is shown only after a status 1
 * response, and only when that row's count is not empty. The text is then set for the "Job Work"
 * and "I Want AMC" rows.
 */
package com.lannonex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannonex.R;
import com.lannonex.constants.Constants;
import com.lannonex.model.DrawerModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter extends BaseAdapter {

    Context context;
    ArrayList<DrawerModel> navList;

    public HomeAdapter(Context context, ArrayList<DrawerModel> navList){
        this.context = context;
        this.navList = navList;
    }

    @Override
    public int getCount() {
        return navList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // convertView is ignored, so every row is a new view and each callback changes only its
        // own row's badge.
        View v = layoutInflater.inflate(R.layout.home_list_item, parent, false);

        ImageView navImg = (ImageView)v.findViewById(R.id.navImg);
        TextView navTitle = (TextView)v.findViewById(R.id.navTitle);
        // Left at the layout's default visibility until a successful response says otherwise.
        final TextView notification = (TextView)v.findViewById(R.id.notification);

        navTitle.setText(navList.get(position).name);
        navImg.setImageResource(navList.get(position).app_image);

        // Overwrites the shared Constants.User_Id and Admin_Role each time a row is drawn.
        SharedPreferences sharedPreferences = context.getSharedPreferences("TEACH", Context.MODE_PRIVATE);
        Constants.User_Id = sharedPreferences.getString("User_Id","");
        Constants.Admin_Role = sharedPreferences.getString("Admin_Role","");

        // Sent for every row on every getView, so redrawing the list repeats all the requests.
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                Constants.BASEURL + "act=load_notification&User_Id="+Constants.User_Id+"&Admin_Role="+Constants.Admin_Role,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");

                            if(status == 1)
                            {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String amc_notification = data.getString("amc_notification");
                                String job_notification = data.getString("job_notification");

                                // For example, the "Job Work" row with job_notification "3" makes
                                // the badge visible, while an empty string leaves it at its
                                // default. This code never hides a badge.
                                if((navList.get(position).name.equals("Job Work") && !job_notification.equals("")) || (navList.get(position).name.equals("I Want AMC") && !amc_notification.equals("")))
                                {
                                    notification.setVisibility(View.VISIBLE);
                                }

                                // The text is set even when the count is empty, clearing any
                                // earlier text on that badge.
                                if(navList.get(position).name.equals("Job Work"))
                                {
                                    notification.setText(job_notification);
                                }

                                if(navList.get(position).name.equals("I Want AMC"))
                                {
                                    notification.setText(amc_notification);
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, so the badge keeps its layout default.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });

        RequestQueue requestQueue = Constants.queue(context);
        requestQueue.add(stringRequest);

        return v;
    }
}
