/*
 * Shows one read-only row per PointsModel, with job number, completion date, job type, item id and
 * item name. Each row also shows one points figure chosen by the shared Constants.type_of_job, so
 * every row shows the same kind of points.
 */
package com.lannonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonex.R;
import com.lannonex.constants.Constants;
import com.lannonex.model.PointsModel;

import java.util.ArrayList;

public class PointsAdapter extends BaseAdapter{
    Context context;
    ArrayList<PointsModel> pointsList;

    public PointsAdapter(Context context, ArrayList<PointsModel> pointsList) {
        this.context = context;
        this.pointsList = pointsList;
    }

    @Override
    public int getCount() {
        return pointsList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is ignored, so no view is reused and
        // every field is set afresh.
        View rootView = inflater.inflate(R.layout.points_list_item, parent, false);

        TextView pointJonno = (TextView) rootView.findViewById(R.id.pointJonno);
        TextView pointDateofComplete = (TextView) rootView.findViewById(R.id.pointDateofComplete);
        TextView pointTypeofJob = (TextView) rootView.findViewById(R.id.pointTypeofJob);
        TextView pointItemID = (TextView) rootView.findViewById(R.id.pointItemID);
        TextView pointItemName = (TextView) rootView.findViewById(R.id.pointItemName);
        TextView pointInstallPoints = (TextView) rootView.findViewById(R.id.pointInstallPoints);
        TextView pointInstallPointsName = (TextView) rootView.findViewById(R.id.pointInstallPointsName);

        // Position must be below pointsList.size(), which is the count getCount reports.
        PointsModel pointsModel = pointsList.get(position);
        pointJonno.setText(pointsModel.job_no);
        pointDateofComplete.setText(pointsModel.complete_date);
        pointTypeofJob.setText(pointsModel.type_of_job);
        pointItemID.setText(pointsModel.item_id);
        pointItemName.setText(pointsModel.item_name);

        // type_of_job must be non-null before the list draws, since equals is called on it.
        // Matching is exact and case-sensitive. "" (the Total row) shows the total points; any
        // other value leaves the points text as the layout provides it.
        if (Constants.type_of_job.equals("Install")){
            pointInstallPoints.setText(pointsModel.installpoint);
        }
        // The seven checks compare against distinct values, so at most one of them sets the points
        // text.
        if (Constants.type_of_job.equals("Service")){
            pointInstallPoints.setText(pointsModel.servicepoint);
        }
        if (Constants.type_of_job.equals("Complain")){
            pointInstallPoints.setText(pointsModel.complainpoint);
        }
        if (Constants.type_of_job.equals("Amc")){
            pointInstallPoints.setText(pointsModel.amcpoint);
        }
        if (Constants.type_of_job.equals("ExtraPoints")){
            pointInstallPoints.setText(pointsModel.extrapoints);
        }
        if (Constants.type_of_job.equals("PartsPoints")){
            pointInstallPoints.setText(pointsModel.partspoint);
        }
        if (Constants.type_of_job.equals("")){
            pointInstallPoints.setText(pointsModel.totalpoints);
        }

        // The label joins type_of_job with " Points". For example, "Amc" gives "Amc Points" above
        // the amcpoint value, and "" gives " Points" above totalpoints.
        pointInstallPointsName.setText(Constants.type_of_job+" Points");
        return rootView;
    }
}
