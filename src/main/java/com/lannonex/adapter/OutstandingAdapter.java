/*
 * Lists outstanding jobs, one expandable row per OutstandingModel, each with a Payment button.
 * getView inflates the row, copies the model's fields into its summary and detail views, and wires
 * two listeners. The Payment button opens PaymentActivity with the row index as the "pos" extra.
 * The arrow image shows or hides the row's detail section. Before launching, the Payment button
 * sets Constants.outListFlag to true, so the opened screen finds that shared flag set.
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
import com.lannonex.activity.PaymentActivity;
import com.lannonex.constants.Constants;
import com.lannonex.model.OutstandingModel;

import java.util.ArrayList;

public class OutstandingAdapter extends BaseAdapter {

	Context context;
	/**
	 * Read by position in getView and sized by getCount. The adapter keeps the caller's list
	 * reference rather than copying it.
	 */
	ArrayList<OutstandingModel> outstandingList;

	public OutstandingAdapter(Context context, ArrayList<OutstandingModel> outstandingList) {
		this.context = context;
		this.outstandingList = outstandingList;
	}

	@Override
	public int getCount() {
		return outstandingList.size();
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
		final LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call, so the detail section starts as the layout defines
		// it.
		convertView = inflater.inflate(R.layout.outstanding_list_item, parent, false);

		TextView outJobNo = (TextView) convertView.findViewById(R.id.outJobNo);
		TextView outUnique_sr_no = (TextView) convertView.findViewById(R.id.outUnique_sr_no);
		TextView outDateofGenerate = (TextView) convertView.findViewById(R.id.outDateofGenerate);
		TextView outAssignDate = (TextView) convertView.findViewById(R.id.outAssignDate);
		TextView outInstallDate = (TextView) convertView.findViewById(R.id.outInstallDate);
		TextView outpartyName = (TextView) convertView.findViewById(R.id.outpartyName);
		TextView outphoneNo = (TextView) convertView.findViewById(R.id.outphoneNo);
		TextView outPaymenttype = (TextView) convertView.findViewById(R.id.outPaymenttype);
		TextView outModelname = (TextView) convertView.findViewById(R.id.outModelname);
		TextView outZone = (TextView) convertView.findViewById(R.id.outZone);
		TextView outCurrentStatus = (TextView) convertView.findViewById(R.id.outCurrentStatus);
		TextView outJobtype = (TextView) convertView.findViewById(R.id.outJobtype);
		TextView outComplainType = (TextView) convertView.findViewById(R.id.outComplainType);
		Button payment = (Button) convertView.findViewById(R.id.payment);
		final ImageView collapsImg = (ImageView) convertView.findViewById(R.id.collapsImg);
		final LinearLayout collapsLayout = (LinearLayout) convertView.findViewById(R.id.collapsLayout);

		// Used only to fill the row's views. The listeners below carry the position, not this
		// model.
		final OutstandingModel outstandingModel = outstandingList.get(position);

		outJobNo.setText(outstandingModel.job_no);
		outUnique_sr_no.setText(outstandingModel.unique_sr_no);
		outDateofGenerate.setText(outstandingModel.date_of_generate);
		outAssignDate.setText(outstandingModel.date_of_assigned);
		outpartyName.setText(outstandingModel.party_name_id);
		outphoneNo.setText(outstandingModel.registered_phone);
		outPaymenttype.setText(outstandingModel.paymeny_type_amount);
		outModelname.setText(outstandingModel.model_name);
		outZone.setText(outstandingModel.zone);
		outCurrentStatus.setText(outstandingModel.current_status);
		outJobtype.setText(outstandingModel.job_type);
		outComplainType.setText(outstandingModel.complain_type);
		
		payment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PaymentActivity.class);
				// NEW_TASK lets the start succeed when context is not an Activity, for example an
				// application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Only the index goes into the intent; no model fields are added to it.
				intent.putExtra("pos", position);
				// The flag is set before startActivity runs, so it is already true when the
				// payment screen begins.
				Constants.outListFlag = true;
				context.startActivity(intent);
			}
		});
		
		collapsImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row's own details: hidden expands, shown collapses
				if (collapsLayout.getVisibility() != View.VISIBLE) 
				{
					// The up arrow marks an open section and the plain arrow a closed one. Each
					// branch switches both together, so the arrow always matches the section.
					collapsLayout.setVisibility(View.VISIBLE);
					collapsImg.setImageResource(R.drawable.collapsup);
				}
				else
				{	
					collapsLayout.setVisibility(View.GONE);
					collapsImg.setImageResource(R.drawable.collaps);
				}
			}
		});

		return convertView;
	}

}
