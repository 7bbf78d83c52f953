/*
 * Serves two record shapes that share no fields: the six-argument constructor fills part_id,
 * part_name, qty, charge, price and tax, the five-argument one fills technician and the item_
 * fields; whatever a constructor skips stays null, or 0 for charge.
 */
package com.lannonex.model;

public class PartModel {
    public String  part_id, part_name, qty, tax, price,technician,item_id,item_name,item_price,item_qty;
    public int charge;

    public PartModel(String part_id, String part_name, String qty, int charge, String price, String tax){
        this.part_id=part_id;
        this.part_name = part_name;
        this.qty = qty;
        this.price = price;
        this.tax = tax;
        this.charge = charge;
    }

    public PartModel(String technician,String item_id,String item_name,String item_qty,String item_price){
        this.technician=technician;
        this.item_id=item_id;
        this.item_name=item_name;
        this.item_qty=item_qty;
        this.item_price=item_price;

    }

}
