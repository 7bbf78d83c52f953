/*
 * Stores one finished job as fifteen public String fields, each assigned once by the constructor
 * with no parsing, so dates such as complete_date stay as text. It mirrors JobWorkModel's strings
 * but swaps item_id, complain_desc and next_service_days for complete_date, and has no status1.
 */
package com.lannonex.model;

public class JobWorkCompletedModel {

    public String  job_id,job_no,unique_sr_no,date_of_generate,date_of_assigned,registered_phone,job_type,complain_type,
            party_name_id,model_name,current_status,installation_address,zone,technician,complete_date;
    /**
     * Arguments follow a different order than the field list, with party_name_id fourth and
     * technician last; with fifteen Strings, a swap is not caught by the compiler.
     */
    public JobWorkCompletedModel(String job_id,String job_no,String unique_sr_no,String party_name_id,String registered_phone,String installation_address,String model_name,String date_of_generate,String date_of_assigned,String zone,String current_status,String job_type,String complain_type,String complete_date,String technician){
        this.job_id=job_id;
        this.job_no=job_no;
        this.unique_sr_no=unique_sr_no;
        this.date_of_generate=date_of_generate;
        this.date_of_assigned=date_of_assigned;
        this.registered_phone=registered_phone;
        this.installation_address=installation_address;
        this.model_name=model_name;
        this.party_name_id=party_name_id;
        this.current_status=current_status;
        this.zone=zone;
        this.job_type=job_type;
        this.complain_type=complain_type;
        this.complete_date=complete_date;
        this.technician=technician;

    }

}
