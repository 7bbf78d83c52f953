/*
 * Builds one editable row per entry of partList, each with a part spinner filled from
 * Constants.partName, a charge spinner, and text fields for part id, quantity, price and GST.
 * Every listener rebuilds a PartModel from the row's current widgets and sets it into
 * Constants.partList1 at the row's position, so partList1 must already hold an entry for each
 * position. The listeners also drive each other: a picked part fills the id and price, a known
 * typed id moves the part spinner, and the price picks the charge state, whose own listener writes
 * the row again.
 */
package com.lannonex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannonex.R;
import com.lannonex.constants.Constants;
import com.lannonex.model.PartModel;

import java.util.ArrayList;

public class PartsConsumptionAdapter extends BaseAdapter {
    Context context;
    ArrayList<PartModel> partList;
    SharedPreferences sharedPreferences;
    /**
     * Spinner labels for the charge state. A row's charge value is a position in this array: 0 for
     * none picked, 1 for chargeable and 2 for not chargeable.
     */
    String[] charge = {"-Select-", "Chargeble", "Notchargecle"};
    /**
     * This is one field for the whole adapter, not one per row, so only the charge listener reads
     * it, right after setting it; every other write of a row takes that row's own charge spinner.
     */
    int chargeble = 0;
    int selectedItem;
    public static boolean flag = true;
    String url = "";

    public PartsConsumptionAdapter(Context context, ArrayList<PartModel> partList) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.partscon_list_item, parent, false);
        final Spinner spinner_part_name = (Spinner) view.findViewById(R.id.spinner_part_name);
        final Spinner spinner_charge = (Spinner) view.findViewById(R.id.spinner_charge);
        final EditText partId = (EditText) view.findViewById(R.id.partId);
        final EditText qty = (EditText) view.findViewById(R.id.qty);
        final EditText price = (EditText) view.findViewById(R.id.price);
        final EditText gst = (EditText) view.findViewById(R.id.gst);

        // Constants.partName must be set before rows draw, because its length is read here and it
        // backs the part spinner.
        Log.e("PartListSize", "" + Constants.partName.length);

        sharedPreferences = context.getSharedPreferences("TEACH", context.MODE_PRIVATE);
        partId.setText(partList.get(position).part_id);
        qty.setText(partList.get(position).qty);
        price.setText(partList.get(position).price);
        gst.setText(partList.get(position).tax);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.design, Constants.partName);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.design);
        spinner_part_name.setAdapter(spinnerArrayAdapter);
        // The part the row shows. The spinner's first callback, after layout, reports it and so
        // changes nothing: a redrawn row keeps its entered price and GST.
        final int[] shownPart = {Constants.partIdList.indexOf(partList.get(position).part_id) + 1};
        // A part id absent from Constants.partIdList gives indexOf -1, so the spinner shows
        // position 0. Id entry k shows position k+1.
        spinner_part_name.setSelection(shownPart[0]);
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(context, R.layout.design, charge);
        spinnerArrayAdapter1.setDropDownViewResource(R.layout.design);
        spinner_charge.setAdapter(spinnerArrayAdapter1);
        // The stored charge is used directly as the spinner position, so it must be 0, 1 or 2.
        spinner_charge.setSelection(partList.get(position).charge);

        spinner_part_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view1, int i, long l) {
                if (i == shownPart[0]) {
                    return;
                }
                // This is recorded before any field changes. The reselection below, and the id
                // watcher moving to this same position, then return early instead of refilling the
                // row.
                shownPart[0] = i;

                // A newly picked part fills the row. Chargeable rows take the catalogue price with
                // 18 as GST, and any other charge state zeroes both. Position i indexes both
                // Constants.partName and Constants.partList, so the two must line up entry for
                // entry.
                if (spinner_charge.getSelectedItemPosition() == 1){
                    partId.setText(Constants.partList.get(i).item_id);
                    price.setText(Constants.partList.get(i).item_price);
                    gst.setText("18");
                }else{
                    partId.setText(Constants.partList.get(i).item_id);
                    price.setText("0");
                    gst.setText("0");
                }
                // This parse has no catch, so item_price must be numeric. For example, charge 1
                // with item_price "250" keeps charge 1, while charge 0 or 2 leaves price at "0",
                // so the row moves to charge 2.
                if (Float.parseFloat(price.getText().toString()) > 0) {
                    spinner_charge.setSelection(1);
                }else {
                    spinner_charge.setSelection(2);
                }
                spinner_part_name.setSelection(i);

                // Writes with the charge spinner's position as it stands after the selection
                // above.
                Constants.partList1.set(position, new PartModel(partId.getText().toString(), spinner_part_name.getSelectedItem().toString(), qty.getText().toString(),
                        spinner_charge.getSelectedItemPosition(), price.getText().toString(), gst.getText().toString()));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_charge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view1, int i, long l) {

                // Positions 0 and 1 only record the state. Position 2 also zeroes price and GST,
                // whose watchers then write the row and reselect position 2.
                if(i == 0){
                    chargeble = 0;
                }
                if(i == 1){
                    chargeble = 1;
                }
                if(i == 2){
                    chargeble = 2;
                    price.setText("0");
                    gst.setText("0");
                }
                // Writes with chargeble, which this listener has just set from i, rather than
                // reading the spinner's position.
                Constants.partList1.set(position, new PartModel(partId.getText().toString(), spinner_part_name.getSelectedItem().toString(), qty.getText().toString(),
                        chargeble, price.getText().toString(), gst.getText().toString()));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The watchers are attached after the fields are filled above, so filling a row writes
        // nothing to partList1.
        partId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Constants.partList1.set(position, new PartModel(partId.getText().toString(), spinner_part_name.getSelectedItem().toString(), qty.getText().toString(),
                        spinner_charge.getSelectedItemPosition(), price.getText().toString(), gst.getText().toString()));

                // A typed id found in partIdList moves the part spinner, and the part listener
                // then refills price and GST from the catalogue. For example, with partIdList
                // ["A","B"], typing B selects position 2 and fills from Constants.partList entry
                // 2, unless the row already shows that part.
                if(Constants.partIdList.contains(partId.getText().toString())){
                    int index = Constants.partIdList.indexOf(partId.getText().toString());
                    spinner_part_name.setSelection(index + 1);
                }
            }
        });

        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Quantity changes only rewrite the row, and nothing else reacts to them.
                Constants.partList1.set(position, new PartModel(partId.getText().toString(), spinner_part_name.getSelectedItem().toString(), qty.getText().toString(),
                        spinner_charge.getSelectedItemPosition(), price.getText().toString(), gst.getText().toString()));
            }
        });

        // Signed decimal input lets partial text such as - or . reach the watcher below.
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Constants.partList1.set(position, new PartModel(partId.getText().toString(), spinner_part_name.getSelectedItem().toString(), qty.getText().toString(),
                        spinner_charge.getSelectedItemPosition(), price.getText().toString(), gst.getText().toString()));

                // partial input such as "." or "-" is treated as no price yet
                float priceValue;
                try {
                    priceValue = Float.parseFloat(price.getText().toString());
                } catch (NumberFormatException e) {
                    priceValue = 0;
                }
                // Chooses the charge from the typed price. Any positive value gives charge 1 and
                // GST 18, exactly "0" gives charge 2, and anything else, such as "", "0.0" or
                // "-5", resets to 0. The write above runs first, so the charge listener's own
                // write brings partList1 up to date.
                if (!price.getText().toString().equals("") && priceValue > 0) {
                    spinner_charge.setSelection(1);
                    gst.setText("18");
                }else if(price.getText().toString().equals("0")){
                    spinner_charge.setSelection(2);
                }else{
                    spinner_charge.setSelection(0);
                }
            }
        });

        gst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // GST changes rewrite the row, including the 18 or 0 set by other listeners.
                Constants.partList1.set(position, new PartModel(partId.getText().toString(), spinner_part_name.getSelectedItem().toString(), qty.getText().toString(),
                        spinner_charge.getSelectedItemPosition(), price.getText().toString(), gst.getText().toString()));
            }
        });

        return view;
    }

}
