/*
 * Holds eight String values for one part row, copied as given: total_price and total are not
 * derived from qty, price or gst here. Constructor order puts charge before price and total_price
 * before gst.
 */
package com.lannonex.model;

public class DocompleteModel {
    public String   part_id,part_name,qty,gst,charge,total_price,price,total;
    public DocompleteModel(String  part_id, String part_name, String qty, String charge, String price, String total_price, String gst, String total) {
        this.part_id=part_id;
        this.part_name = part_name;
        this.qty = qty;
        this.price = price;
        this.charge = charge;
        this.gst = gst;
        this.total_price = total_price;
        this.total = total;

    }
}
