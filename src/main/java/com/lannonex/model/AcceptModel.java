/*
 * Holds one record of six public String values, each copied unchanged by the single constructor;
 * item_qty is text, so any arithmetic on it needs parsing first.
 */
package com.lannonex.model;

public class AcceptModel {
    public String id;

    public String issue_date,item_id,item_name,item_qty,item_msno;



    public AcceptModel(String id,String issue_date,String item_id,String item_name,String item_qty,String item_msno){
        this.id=id;
        this.issue_date=issue_date;
        this.item_id=item_id;
        this.item_name=item_name;
        this.item_qty=item_qty;
        this.item_msno=item_msno;
    }

}
