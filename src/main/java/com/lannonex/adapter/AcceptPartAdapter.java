/*
 * Lists AcceptModel rows, each with a checkbox, and records which rows are checked in the shared
 * Constants.newacceptList so other code can read the selection. Every getView inflates a new row,
 * fills its text fields from the model and restores the checkbox from that shared list, so
 * selections survive scrolling and rebinding.
 */
package com.lannonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lannonex.R;
import com.lannonex.constants.Constants;
import com.lannonex.model.AcceptModel;

import java.util.ArrayList;

public class AcceptPartAdapter extends BaseAdapter {

    Context context;
    ArrayList<AcceptModel> acceptList;

    public AcceptPartAdapter(Context context, ArrayList<AcceptModel> acceptList){
        this.context = context;
        this.acceptList = acceptList;
    }

    @Override
    public int getCount() {
        return acceptList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers have to index acceptList by position to
        // reach a row's model.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // convertView is ignored, so every row is a new view with its own listener.
        View v = layoutInflater.inflate(R.layout.accept_part_list, parent, false);

        CheckBox acceptCheckBox = (CheckBox)v.findViewById(R.id.acceptCheckBox);
        TextView acceptIssueDate = (TextView)v.findViewById(R.id.acceptIssueDate);
        TextView acceptItemId = (TextView)v.findViewById(R.id.acceptItemId);
        TextView acceptItemName = (TextView)v.findViewById(R.id.acceptItemName);
        TextView acceptItemQty = (TextView)v.findViewById(R.id.acceptItemQty);
        final TextView acceptSerialNumber = (TextView)v.findViewById(R.id.acceptSerialNumber);
        TextView acceptTechnician = (TextView)v.findViewById(R.id.acceptTechnician);

        final AcceptModel acceptModel = acceptList.get(position);
        acceptIssueDate.setText(acceptModel.issue_date);
        acceptItemId.setText(acceptModel.item_id);
        acceptItemName.setText(acceptModel.item_name);
        acceptItemQty.setText(acceptModel.item_qty);
        // Serial number and technician are always shown blank, whatever the model holds.
        acceptSerialNumber.setText("");
        acceptTechnician.setText("");

        // Because this listener is attached before the restore below, the setChecked call there
        // also runs it.
        acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    // Checking adds the model and unchecking removes its first match, both using
                    // AcceptModel's equals.
                    Constants.newacceptList.add(acceptModel);
                }
                else
                {
                    Constants.newacceptList.remove(acceptModel);
                }
            }
        });

        // Restores the check state from the shared selection, because the fresh row starts
        // unchecked.
        if(Constants.newacceptList.contains(acceptModel)){
            acceptCheckBox.setChecked(true);
        }
        else
        {
            acceptCheckBox.setChecked(false);
        }

        return v;
    }
}
