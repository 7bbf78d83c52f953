/*
 * Stores one open job: an int status1 and seventeen String fields, each assigned by the
 * constructor and publicly writable afterwards. Values are kept as passed, so next_service_days
 * stays text and must be parsed before any date arithmetic. Compared with JobWorkCompletedModel it
 * adds status1, item_id, complain_desc and next_service_days and lacks complete_date.
 */
package com.lannonex.model;

public class JobWorkModel {
   public int status1;
    public String  job_id, job_no, registered_phone, unique_sr_no, date_of_generate, date_of_assigned, model_name, party_name_id,zone,
            current_status,job_type,complain_type,complain_desc,next_service_days,technician,installation_address,item_id;

    /**
     * status1 leads, and item_id follows job_id ahead of job_no, unlike the field order; the
     * seventeen String arguments cannot be told apart by type.
     */
    public JobWorkModel(int status1,String job_id, String item_id, String job_no, String unique_sr_no, String party_name_id, String registered_phone,String installation_address, String model_name, String date_of_generate, String date_of_assigned, String zone, String current_status, String job_type, String complain_type, String complain_desc, String next_service_days,String technician) {
        this.status1=status1;
        this.job_id=job_id;
        this.item_id=item_id;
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
        this.complain_desc=complain_desc;
        this.next_service_days=next_service_days;
        this.technician=technician;

    }



}
