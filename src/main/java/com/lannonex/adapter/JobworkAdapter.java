/*
 * Lists pending job works, one expandable row per JobWorkModel, and sends each tap to the screen
 * that matches the job's state. getView fills the row's fields and puts dash placeholders in place
 * of an empty complaint type or description. It also uses status1 to choose both the row's buttons
 * and where they lead. When status1 equals 1, the main button reads "Do complete" and opens
 * JobworkDocomplete, and the Edit button stays visible. For any other value, the main button opens
 * JobWorkActivity and Edit is hidden. Every launch passes only the row index, as the "pos" extra.
 */
package com.lannonex.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.lannonex.activity.EditJobworkActivity;
import com.lannonex.activity.JobWorkActivity;
import com.lannonex.activity.JobWorkList;
import com.lannonex.activity.JobworkDocomplete;
import com.lannonex.model.JobWorkModel;

import java.util.ArrayList;

public class JobworkAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * getCount reports this list's size and getView reads it by position, so this list is the only
	 * source of row data.
	 */
	ArrayList<JobWorkModel> jobWorkList;

	public JobworkAdapter(Context context, ArrayList<JobWorkModel> jobWorkList)
	{
		this.context = context;
		this.jobWorkList = jobWorkList;
	}

	@Override
	public int getCount() {
		return jobWorkList.size();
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
		// Because a row is inflated on every call, its expand state and button visibility always
		// start from the layout, never from a recycled row.
		convertView = inflater.inflate(R.layout.jobwork_list_item, parent, false);

		TextView job_no = (TextView)convertView.findViewById(R.id.job_no);
		TextView unique_sr_no = (TextView)convertView.findViewById(R.id.unique_sr_no);
		TextView model_name = (TextView)convertView.findViewById(R.id.model_name);
		TextView dateOfAssign = (TextView)convertView.findViewById(R.id.dateOfAssign);
		TextView currentStatus = (TextView)convertView.findViewById(R.id.currentStatus);
		TextView jobType = (TextView)convertView.findViewById(R.id.jobType);
		TextView txtRemark = (TextView)convertView.findViewById(R.id.txtRemark);
		TextView subject = (TextView)convertView.findViewById(R.id.subject);
		TextView partyName = (TextView)convertView.findViewById(R.id.partyName);
		TextView phoneNo = (TextView)convertView.findViewById(R.id.phoneNo);
		TextView installationAddress = (TextView)convertView.findViewById(R.id.installationAddress);
		Button viewButton = (Button)convertView.findViewById(R.id.view);
		Button edit	= (Button)convertView.findViewById(R.id.edit);
		final ImageView collapsImg = (ImageView)convertView.findViewById(R.id.collapsImg);
		final LinearLayout collapsLayout = (LinearLayout)convertView.findViewById(R.id.collapsLayout);
		
		final JobWorkModel jobWorkModel = jobWorkList.get(position);
		job_no.setText(jobWorkModel.job_no);
		unique_sr_no.setText(jobWorkModel.unique_sr_no);
		Log.e("Partyname", jobWorkModel.installation_address);
		partyName.setText(jobWorkModel.party_name_id);
		phoneNo.setText(jobWorkModel.registered_phone);
		installationAddress.setText(jobWorkModel.installation_address);
		model_name.setText(jobWorkModel.model_name);
		dateOfAssign.setText(jobWorkModel.date_of_assigned);
		currentStatus.setText(jobWorkModel.current_status);
		jobType.setText(jobWorkModel.job_type);

		// An empty description shows a dashed line instead of a blank field. Only the exact empty
		// string triggers this; whitespace is shown as it is.
		if(jobWorkModel.complain_desc.equals(""))
		{
			txtRemark.setText("----------------------");
		}
		else
		{
			txtRemark.setText(jobWorkModel.complain_desc);
		}

		if(jobWorkModel.complain_type.equals(""))
		{
			subject.setText("---------");
		}
		else
		{
			subject.setText(jobWorkModel.complain_type);
		}
		
		// A status1 of 1 shows "Do complete" and keeps Edit visible. Any other value, for example
		// 0 or 2, keeps the layout's button text and hides Edit.
		if(jobWorkModel.status1 == 1)
		{
			viewButton.setText("Do complete");
		}
		else
		{
			edit.setVisibility(View.GONE);
		}
		
		viewButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// This repeats the status1 test used above, so the button's label and the screen
				// it opens always agree.
				if(jobWorkModel.status1 == 1)
				{
					// The intent's component is built from the static JobWorkList.context and
					// started through the adapter's context. NEW_TASK lets that start succeed when
					// context is not an Activity.
					Intent intent = new Intent(JobWorkList.context, JobworkDocomplete.class);
					intent.putExtra("pos",position);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(JobWorkList.context, JobWorkActivity.class);
					intent.putExtra("pos",position);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		
		edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This can only be reached when status1 is 1, because Edit is hidden for every
				// other value.
				Intent intent = new Intent(JobWorkList.context, EditJobworkActivity.class);
				intent.putExtra("pos",position);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		collapsImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row's own details: hidden expands, shown collapses
				if (collapsLayout.getVisibility() != View.VISIBLE)
				{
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
