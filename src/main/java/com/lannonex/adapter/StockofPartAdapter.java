/*
 * Shows a list of parts, one row per PartModel, as four text fields: id, name, quantity and price.
 * The list is held by reference and never changed here, so the count and the rows follow whatever
 * the caller's list holds when the view asks for them.
 */
package com.lannonex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonex.R;
import com.lannonex.model.PartModel;

import java.util.ArrayList;

public class StockofPartAdapter extends BaseAdapter {

    Context context;
    ArrayList<PartModel> partList;

    public StockofPartAdapter(Context context, ArrayList<PartModel> partList) {
        this.context = context;
        this.partList = partList;
    }

    @Override
    public int getCount() {
        return partList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a fresh row on each call, passing the parent for layout params without attaching to
     * it, and fills the four fields from the model at that position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.stockofpart_list_item, parent, false);

        TextView stockItemId = (TextView) v.findViewById(R.id.stockItemId);
        TextView stockItemName = (TextView) v.findViewById(R.id.stockItemName);
        TextView stockItemQty = (TextView) v.findViewById(R.id.stockItemQty);
        TextView stockItemPrice = (TextView) v.findViewById(R.id.stockItemPrice);

        PartModel partModel = partList.get(position);
        stockItemId.setText(partModel.item_id);
        stockItemName.setText(partModel.item_name);
        stockItemQty.setText(partModel.item_qty);
        stockItemPrice.setText(partModel.item_price);

        return v;
    }
}
