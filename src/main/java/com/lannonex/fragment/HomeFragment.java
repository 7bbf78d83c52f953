/*
 * Shows the home menu as a list backed by the shared Constants.navList and opens a different list
 * screen for each tapped entry, chosen by matching the entry's name text. After every tap it
 * blanks the shared job filter fields in Constants, which the job list fragments send as query
 * values. While the view exists, a Handler re-posts one Runnable every 10 seconds to redraw the
 * rows, and onDestroyView ends that loop.
 */
package com.lannonex.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannonex.R;
import com.lannonex.activity.AcceptPartrequestList;
import com.lannonex.activity.CashPaymentList;
import com.lannonex.activity.IwantAMCList;
import com.lannonex.activity.JobWorkCompleteList;
import com.lannonex.activity.JobWorkList;
import com.lannonex.activity.OutstandingPaymentList;
import com.lannonex.activity.PointsList;
import com.lannonex.activity.StockofPart;
import com.lannonex.adapter.HomeAdapter;
import com.lannonex.constants.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {
    ListView homeListView;
    HomeAdapter homeAdapter;
    SharedPreferences sharedPreferences;
    /**
     * Cancelled in onDestroy, which drops any tasks scheduled on it and ends its background
     * thread.
     */
    Timer timer=new Timer();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment, and the refresh Runnable runs there.
     */
    Handler handler=new Handler();
    TimerTask timerTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_layout, container, false);
        homeListView=(ListView)view.findViewById(R.id.homeListView);
        Constants.drawerFlag=false;
        sharedPreferences=getActivity().getSharedPreferences("TEACH",getActivity().MODE_PRIVATE);
        // The adapter and the click handler both use Constants.navList, so a click position
        // indexes the same list the rows were drawn from.
        homeAdapter = new HomeAdapter(getActivity(),Constants.navList);
                homeListView.setAdapter(homeAdapter);


        // Each if compares the tapped name with a fixed label on its own. A name that matches none
        // of them starts no activity, yet the filter fields below are still cleared.
        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                if(Constants.navList.get(position).name.equals("Job Work")){
                    Intent i= new Intent(getActivity(),JobWorkList.class);
                    startActivity(i);
                }
                if(Constants.navList.get(position).name.equals("Outstanding Payment")){
                    Intent i= new Intent(getActivity(),OutstandingPaymentList.class);
                    startActivity(i);
                }
                if(Constants.navList.get(position).name.equals("Job Work Completed")){
                    Intent i= new Intent(getActivity(),JobWorkCompleteList.class);
                    startActivity(i);
                }
                if(Constants.navList.get(position).name.equals("Stock of Parts")){
                    Intent i= new Intent(getActivity(),StockofPart.class);
                    startActivity(i);
                }
                if(Constants.navList.get(position).name.equals("Points Report")){
                    Intent i= new Intent(getActivity(),PointsList.class);
                    startActivity(i);
                }
                if(Constants.navList.get(position).name.equals("Cash Payment")){
                    // The running total in Constants is zeroed before the cash payment list opens.
                    Constants.total=0;
                    Intent i= new Intent(getActivity(),CashPaymentList.class);
                    startActivity(i);
                }
                if(Constants.navList.get(position).name.equals("Accept Parts Request")){
                    Intent i= new Intent(getActivity(),AcceptPartrequestList.class);
                    startActivity(i);
                }
                if(Constants.navList.get(position).name.equals("I Want AMC")){
                    Intent i= new Intent(getActivity(),IwantAMCList.class);
                    startActivity(i);
                }
                // The job list fragments read these shared values as request filters, so clearing
                // them after any tap makes the next request send them empty.
                Constants.JobType="";
                Constants.Zone="";
                Constants.CustomerID="";
                Constants.CustomerName="";
                Constants.UniqueSrNo="";
                Constants.JobId="";
            }
        });
        // Refresh the list every 10 seconds while the view lasts
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Redraws the rows from Constants.navList as it stands now, so changes made to
                // that list elsewhere appear within 10 seconds.
                homeAdapter.notifyDataSetChanged();
                handler.postDelayed(this, 10000);
            }
        }, 10000);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message of this handler, so the
        // self-reposting refresh stops once the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

}
