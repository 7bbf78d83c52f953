/*
 * Holds ten public String values for one record, each assigned unchanged by the constructor with
 * no check for null or format.
 */
package com.lannonex.model;

public class IwantAMCModel {
    public String  customer_name_id,phone,unique_sr_no,install_address,zone,current_status,warranty_period,amc_period,add_service,model_name;
    /**
     * model_name is the third argument although declared last; since all ten are Strings, a
     * misplaced argument compiles without error.
     */
    public IwantAMCModel(String customer_name_id,String phone,String model_name, String unique_sr_no,String install_address,String zone,String current_status,String warranty_period,String amc_period,String add_service){
        this.customer_name_id=customer_name_id;
        this.phone=phone;
        this.model_name=model_name;
        this.unique_sr_no=unique_sr_no;
        this.install_address=install_address;
        this.zone=zone;
        this.current_status=current_status;
        this.warranty_period=warranty_period;
        this.amc_period=amc_period;
        this.add_service=add_service;
    }
}
