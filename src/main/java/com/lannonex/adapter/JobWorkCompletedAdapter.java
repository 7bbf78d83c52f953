/*
 * Shows completed job works in a list, one expandable row per JobWorkCompletedModel, reusing the
 * general jobwork row layout. getView fills the row's summary and detail fields, then wires two
 * listeners. The View button opens JobWorkCompletedActivity with the row index as the "pos" extra.
 * The arrow image shows or hides the row's detail section. Before launching, the View button
 * clears two shared flags in Constants, so the opened screen finds both set to false.
 */
package com.lannonex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.R;
import com.lannonex.activity.JobWorkCompleteList;
import com.lannonex.activity.JobWorkCompletedActivity;
import com.lannonex.constants.Constants;
import com.lannonex.model.JobWorkCompletedModel;

import java.util.ArrayList;

public class JobWorkCompletedAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * Indexed directly by position in getView while getCount reports its size, so both read the
	 * same list.
	 */
	ArrayList<JobWorkCompletedModel> jobWorkCompletedList;

	public JobWorkCompletedAdapter(Context context, ArrayList<JobWorkCompletedModel> jobWorkCompletedList)
	{
		this.context = context;
		this.jobWorkCompletedList = jobWorkCompletedList;
	}

	@Override
	public int getCount() {
		return jobWorkCompletedList.size();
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

		LayoutInflater inflater = LayoutInflater.from(context);
		// Each call inflates a new row. A row scrolled back into view therefore loses any
		// expansion.
		convertView = inflater.inflate(R.layout.jobwork_list_item, parent, false);
		
		TextView job_no = (TextView)convertView.findViewById(R.id.job_no);
		TextView unique_sr_no = (TextView)convertView.findViewById(R.id.unique_sr_no);
		TextView customerDetail = (TextView)convertView.findViewById(R.id.customer_detail);
		TextView model_name = (TextView)convertView.findViewById(R.id.model_name);
		TextView ModelName= (TextView)convertView.findViewById(R.id.ModelName);
		TextView dateOfAssign = (TextView)convertView.findViewById(R.id.dateOfAssign);
		TextView currentStatus = (TextView)convertView.findViewById(R.id.currentStatus);
		TextView jobType = (TextView)convertView.findViewById(R.id.jobType);
		final ImageView collapsImg = (ImageView)convertView.findViewById(R.id.collapsImg);
		final LinearLayout collapsLayout = (LinearLayout)convertView.findViewById(R.id.collapsLayout);
		TextView partyName = (TextView)convertView.findViewById(R.id.partyName);
		TextView phoneNo = (TextView)convertView.findViewById(R.id.phoneNo);
		TextView installationAddress = (TextView)convertView.findViewById(R.id.installationAddress);
		Button viewButton = (Button)convertView.findViewById(R.id.view);
		
		final JobWorkCompletedModel jobWorkCompletedModel = jobWorkCompletedList.get(position);
		// The shared layout labels this slot for the model name. Here the label is replaced and
		// the slot gets complete_date, so the model_name view shows the completion date instead.
		ModelName.setText("Completed Date");
		job_no.setText(jobWorkCompletedModel.job_no);
		unique_sr_no.setText(jobWorkCompletedModel.unique_sr_no);
		partyName.setText(jobWorkCompletedModel.party_name_id);
		phoneNo.setText(jobWorkCompletedModel.registered_phone);
		installationAddress.setText(jobWorkCompletedModel.installation_address);
		model_name.setText(jobWorkCompletedModel.complete_date);
		dateOfAssign.setText(jobWorkCompletedModel.date_of_assigned);
		currentStatus.setText(jobWorkCompletedModel.current_status);
		jobType.setText(jobWorkCompletedModel.job_type);
		
		viewButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The intent's component is built from the static JobWorkCompleteList.context,
				// while the adapter's own context is what starts it.
				Intent intent = new Intent(JobWorkCompleteList.context, JobWorkCompletedActivity.class);
				// Both flags are cleared before startActivity runs, so they already read false
				// when the opened screen starts.
				Constants.completeListFlag = false;
				Constants.outFlag = false;
				intent.putExtra("pos", position);
				// NEW_TASK lets the start succeed even when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		collapsImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row's own details: hidden expands, shown collapses
				if (collapsLayout.getVisibility() != View.VISIBLE) 
				{
					// The up arrow marks an open section and the plain arrow a closed one. The
					// image and the visibility change together, so they stay in step.
					collapsImg.setImageResource(R.drawable.collapsup);
					collapsLayout.setVisibility(View.VISIBLE);
				}
				else
				{	
					collapsImg.setImageResource(R.drawable.collaps);
					collapsLayout.setVisibility(View.GONE);
				}
			}
		});

		return convertView;
	}
	
}
