/*
 * Stores one job row of sixteen public String fields, each set by the constructor and kept exactly
 * as passed. Its constructor order matches CashModel's with paymeny_amount, installation_date and
 * the two trailing ints removed, so a CashModel's values can fill one argument for argument in the
 * same sequence.
 */
package com.lannonex.model;

public class OutstandingModel {
    public String  job_no,unique_sr_no,date_of_generate,date_of_assigned,current_status,job_type,complain_type,paymeny_type_amount,zone,
            party_name_id,registered_phone,model_name,item_id,status2,job_id,technician;

    /**
     * Sixteen String parameters in a row give the compiler nothing to catch a swapped pair, such
     * as date_of_generate and date_of_assigned.
     */
    public OutstandingModel(String status2,String job_id,String job_no,String unique_sr_no,String date_of_generate,String date_of_assigned,String party_name_id,String registered_phone,String paymeny_type_amount,String model_name,String item_id,String zone,String current_status,String job_type,String complain_type,String technician){
       this.status2=status2;
        this.job_id=job_id;
        this.zone=zone;
        this.job_no=job_no;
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


    }

}
