/*
 * Shows a read-only list of part charges, one row per DocompleteModel, with the part id, name,
 * quantity, price, total price, charge, GST and total. It has no listeners and no shared state.
 * Each call inflates a new row and copies the model's values into its text views.
 */
package com.lannonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonex.R;
import com.lannonex.model.DocompleteModel;

import java.util.ArrayList;

public class DocompleteAdapter extends BaseAdapter {

    Context context;
    ArrayList<DocompleteModel> docompleteList;

    public DocompleteAdapter(Context context, ArrayList<DocompleteModel> docompleteList){
        this.context = context;
        this.docompleteList = docompleteList;
    }

    @Override
    public int getCount() {
        return docompleteList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers have to index docompleteList to reach a
        // row's model.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // convertView is ignored, so a new row is inflated on every call.
        View v = layoutInflater.inflate(R.layout.docomplete_list_item, parent, false);

        TextView partid = (TextView)v.findViewById(R.id.partid);
        TextView PartName = (TextView)v.findViewById(R.id.PartName);
        TextView Qty = (TextView)v.findViewById(R.id.Qty);
        TextView Price = (TextView)v.findViewById(R.id.Price);
        TextView TotalPrice = (TextView)v.findViewById(R.id.TotalPrice);
        TextView Charge = (TextView)v.findViewById(R.id.Charge);
        TextView GST = (TextView)v.findViewById(R.id.GST);
        TextView Total = (TextView)v.findViewById(R.id.Total);

        // Nothing is computed here. total_price, gst and total are shown exactly as the model
        // holds them, not worked out from qty and price.
        DocompleteModel docompleteModel = docompleteList.get(position);
        partid.setText(docompleteModel.part_id);
        PartName.setText(docompleteModel.part_name);
        Qty.setText(docompleteModel.qty);
        Price.setText(docompleteModel.price);
        TotalPrice.setText(docompleteModel.total_price);
        Charge.setText(docompleteModel.charge);
        GST.setText(docompleteModel.gst);
        Total.setText(docompleteModel.total);

        return v;
    }
}
