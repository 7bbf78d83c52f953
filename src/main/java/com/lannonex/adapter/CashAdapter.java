/*
 * Renders job rows that have cash payments and lets the user select payments to collect. Selected
 * models go into the shared Constants.newcashList. Their paymeny_amount values are kept as a
 * running sum in Constants.total, which is written straight into the static
 * CashPaymentList.txtTotal. Rows whose paymnet_assign_to_acc_status is 1 show an in-process label
 * instead of a checkbox. Each row also has a detail section that opens and closes when its image
 * is tapped.
 */
package com.lannonex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.R;
import com.lannonex.activity.CashPaymentList;
import com.lannonex.constants.Constants;
import com.lannonex.model.CashModel;

import java.util.ArrayList;

public class CashAdapter extends BaseAdapter {

    Context context;
    ArrayList<CashModel> cashList;

    public CashAdapter(Context context, ArrayList<CashModel> cashList){
        this.context = context;
        this.cashList = cashList;
    }

    @Override
    public int getCount() {
        return cashList.size();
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
        // convertView is ignored, so each call gives a new row with the detail section back in the
        // layout's starting state.
        View v = layoutInflater.inflate(R.layout.cash_list_item, parent, false);

        final CheckBox cashCheckBox = (CheckBox)v.findViewById(R.id.cashCheckBox);
        final TextView cashJobNo = (TextView)v.findViewById(R.id.cashJobNo);
        final TextView cashUnique_sr_no = (TextView)v.findViewById(R.id.cashUnique_sr_no);
        final TextView cashDateofGenerate = (TextView)v.findViewById(R.id.cashDateofGenerate);
        final TextView cashAssignDate = (TextView)v.findViewById(R.id.cashAssignDate);
        final TextView cashInstallDate = (TextView)v.findViewById(R.id.cashInstallDate);
        final TextView cashCustomerId = (TextView)v.findViewById(R.id.cashCustomerId);
        final TextView cashPaymenttype = (TextView)v.findViewById(R.id.cashPaymenttype);
        final TextView cashModelname = (TextView)v.findViewById(R.id.cashModelname);
        final TextView cashZone = (TextView)v.findViewById(R.id.cashZone);
        final TextView cahsCurrentStatus = (TextView)v.findViewById(R.id.cahsCurrentStatus);
        final TextView cashJobtype = (TextView)v.findViewById(R.id.cashJobtype);
        final TextView cashComplainType = (TextView)v.findViewById(R.id.cashComplainType);
        TextView inPrecess = (TextView)v.findViewById(R.id.inPrecess);

        final ImageView collapsImg = (ImageView)v.findViewById(R.id.collapsImg);
        final LinearLayout collaps = (LinearLayout)v.findViewById(R.id.collaps);

        final CashModel cashModel = cashList.get(position);
        // Html.fromHtml renders the party id, a line break and the phone number in bold. Model
        // values are inserted without escaping, so any markup they contain is rendered too.
        String cid = cashModel.party_name_id + "<br/><b>" + cashModel.registered_phone + "</b>";

        cashJobNo.setText(cashModel.job_no);
        cashUnique_sr_no.setText(cashModel.unique_sr_no);
        cashDateofGenerate.setText(cashModel.date_of_generate);
        cashAssignDate.setText(cashModel.date_of_assigned);
        cashInstallDate.setText(cashModel.installation_date);
        cashCustomerId.setText(Html.fromHtml(cid));
        cashPaymenttype.setText(cashModel.paymeny_type_amount);
        cashModelname.setText(cashModel.model_name);
        cashZone.setText(cashModel.zone);
        cahsCurrentStatus.setText(cashModel.current_status);
        cashJobtype.setText(cashModel.job_type);
        cashComplainType.setText(cashModel.complain_type);

        // Only the value 1 hides the checkbox; every other value lets the row be selected.
        if(cashModel.paymnet_assign_to_acc_status == 1) {
            cashCheckBox.setVisibility(View.GONE);
            inPrecess.setVisibility(View.VISIBLE);
        }
        else
        {
            cashCheckBox.setVisibility(View.VISIBLE);
            inPrecess.setVisibility(View.GONE);
        }

        // Attached before the restore below, so restoring a checked row runs this listener again.
        // The check flag is what stops that second run from adding the model and its amount twice.
        cashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    // For example, checking rows with amounts 500 and 250 from a total of 0 gives
                    // 750 and shows "Total = 750". Rebinding the 500 row finds check already 1 and
                    // adds nothing.
                    if(cashList.get(position).check == 0) {
                        Constants.newcashList.add(cashModel);
                        Constants.total = Constants.total + cashModel.paymeny_amount;
                        // CashPaymentList.txtTotal is a static view that must already be set
                        // before any checkbox changes.
                        CashPaymentList.txtTotal.setText("Total = " + Constants.total);
                        cashList.get(position).check = 1;
                    }
                }
                else
                {
                    // Unchecking has no flag guard, so the amount is subtracted every time this
                    // branch runs; unchecking the 250 row above brings 750 back to 500.
                    Constants.newcashList.remove(cashModel);
                    Constants.total = Constants.total - cashModel.paymeny_amount;
                    CashPaymentList.txtTotal.setText("Total = " + Constants.total);
                    cashList.get(position).check = 0;
                }
            }
        });

        // Restores the check state from the shared selection, because the new checkbox starts
        // unchecked.
        if(Constants.newcashList.contains(cashModel)){
            cashCheckBox.setChecked(true);
        }
        else
        {
            cashCheckBox.setChecked(false);
        }

        collapsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open or closed state is held only in this view, so it resets when the row is
                // inflated again.
                if(collaps.getVisibility() != View.VISIBLE)
                {
                    collaps.setVisibility(View.VISIBLE);
                    collapsImg.setImageResource(R.drawable.collapsup);
                }
                else
                {
                    collaps.setVisibility(View.GONE);
                    collapsImg.setImageResource(R.drawable.collaps);
                }
            }
        });

        return v;
    }
}
