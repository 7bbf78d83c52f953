/*
 * Carries one job record of seventeen String fields and three int fields, every one assigned by
 * the only constructor and left publicly writable. Nothing is validated or converted, so each
 * value is exactly what the caller passed. It holds the same strings as OutstandingModel plus
 * installation_date, and adds the ints paymeny_amount, paymnet_assign_to_acc_status and check.
 */
package com.lannonex.model;

public class CashModel {
    public String  job_no,unique_sr_no,date_of_generate,date_of_assigned,registered_phone,job_type,paymeny_type_amount,complain_type,
            party_name_id,model_name,item_id,current_status,installation_date,zone,status2,job_id,technician;
    public int paymnet_assign_to_acc_status;
    /**
     * An int holds whole numbers only, so a value such as 150.50 cannot be kept here.
     */
    public int paymeny_amount;
    public int check;
    /**
     * Parameter order differs from the field declarations and mixes three ints among seventeen
     * String parameters; swapping two String arguments still compiles, so call sites must match
     * positions exactly.
     */
    public CashModel(String status2,String job_id,String job_no,String unique_sr_no,String date_of_generate,String date_of_assigned,String party_name_id,String registered_phone,String paymeny_type_amount,int paymeny_amount,String model_name,String item_id,String zone,String installation_date,String current_status,String job_type,String complain_type,String technician,int paymnet_assign_to_acc_status,int check){
       this.status2=status2;
        this.job_id=job_id;
        this.zone=zone;
        this.job_no=job_no;
        this.installation_date=installation_date;
        this.unique_sr_no=unique_sr_no;
        this.date_of_generate=date_of_generate;
        this.date_of_assigned=date_of_assigned;
        this.party_name_id=party_name_id;
        this.registered_phone=registered_phone;
        this.model_name=model_name;
        this.item_id=item_id;
        this.current_status=current_status;
        this.job_type=job_type;
        this.complain_type=complain_type;
        this.technician=technician;
        this.paymeny_type_amount=paymeny_type_amount;
        this.paymnet_assign_to_acc_status=paymnet_assign_to_acc_status;
        this.paymeny_amount=paymeny_amount;
        this.check=check;



    }
}
