/*
 * Fills a list with one row per IwantAMCModel, showing customer, serial number, address and phone,
 * and turns each row's buttons into launchers for other screens. getView inflates the row, copies
 * the model's strings into it and attaches click listeners that capture the row's index. The AMC
 * button's own label, taken from amc_period, decides where a tap goes: exactly "Add AMC" opens
 * AddAMCActivity, and any other text opens RenewActivity. The intent carries only the index, under
 * the "pos" extra, so the receiving screen has to resolve it against data it can reach itself.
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
import android.widget.TextView;

import com.lannonex.R;
import com.lannonex.activity.AddAMCActivity;
import com.lannonex.activity.AddService;
import com.lannonex.activity.RenewActivity;
import com.lannonex.model.IwantAMCModel;

import java.util.ArrayList;

public class IwantAMCAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * getCount gives this list's size and getView reads from it by position. The adapter stores
	 * the caller's list reference, so later changes to that list appear once the list view
	 * redraws.
	 */
	ArrayList<IwantAMCModel> iwantAMCList;

	public IwantAMCAdapter(Context context, ArrayList<IwantAMCModel> iwantAMCList)
	{
		this.context = context;
		this.iwantAMCList = iwantAMCList;
	}

	@Override
	public int getCount() {
		return iwantAMCList.size();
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
	public View getView(final int  position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// A fresh row is inflated on every call and the passed convertView is discarded, so no
		// text or visibility from an earlier row can carry over.
		convertView = inflater.inflate(R.layout.iwant_amc_list_item, parent, false);

		TextView customer_id = (TextView)convertView.findViewById(R.id.customer_id);
		TextView unique_sr_no = (TextView)convertView.findViewById(R.id.unique_sr_no);
		TextView install_address = (TextView)convertView.findViewById(R.id.install_address);
		TextView RegPhone = (TextView)convertView.findViewById(R.id.RegPhone);
		Button add_amc = (Button)convertView.findViewById(R.id.add_amc);
		Button add_service	= (Button)convertView.findViewById(R.id.add_service);

		final IwantAMCModel iwantAMCModel = iwantAMCList.get(position);
		customer_id.setText(iwantAMCModel.customer_name_id);
		unique_sr_no.setText(iwantAMCModel.unique_sr_no);
		install_address.setText(iwantAMCModel.install_address);
		RegPhone.setText(iwantAMCModel.phone);
		// The same label is the routing key that the AMC click listener tests, so changing how
		// amc_period is filled also changes which screen opens.
		add_amc.setText(iwantAMCModel.amc_period);

		if(iwantAMCModel.add_service.equals("Add Service"))
		{
			add_service.setText(iwantAMCModel.add_service);
			add_service.setVisibility(View.GONE);
		}
		else
		{
			add_service.setVisibility(View.GONE);
		}
		
		add_amc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(iwantAMCModel.amc_period.equals("Add AMC"))
				{
					Intent intent = new Intent(context, AddAMCActivity.class);
					intent.putExtra("pos", position);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
					// Activity, for example an application context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(context, RenewActivity.class);
					intent.putExtra("pos", position);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		
		add_service.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, AddService.class);
				intent.putExtra("pos", position);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		
		
		return convertView;
	}
	
}
