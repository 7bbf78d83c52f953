/*
 * Stores one job's points record as fifteen String fields, all assigned by the constructor.
 * totalpoints is stored as passed, not summed from installpoint, partspoint, servicepoint,
 * complainpoint, amcpoint and extrapoints, so keeping it consistent falls to the caller.
 */
package com.lannonex.model;

public class PointsModel {
    public String technician,type_of_job,job_id,installpoint,amcpoint,servicepoint,complainpoint,partspoint,extrapoints,
            totalpoints,complete_date,job_no,status2,item_id,item_name;
/**
 * Argument order differs from the fields: partspoint comes right after installpoint, ahead of
 * servicepoint.
 */
public PointsModel(String technician,String  status2,String job_id,String job_no,String complete_date, String type_of_job, String item_id,String item_name,String installpoint, String partspoint, String servicepoint, String complainpoint, String amcpoint, String extrapoints, String totalpoints) {
    this.technician=technician;
    this.status2=status2;
    this.complete_date=complete_date;
    this.type_of_job=type_of_job;
    this.item_id=item_id;
    this.item_name=item_name;
    this.job_id=job_id;
    this.job_no=job_no;
    this.installpoint = installpoint;
    this.partspoint = partspoint;
    this.servicepoint = servicepoint;
    this.complainpoint = complainpoint;
    this.amcpoint = amcpoint;
    this.extrapoints = extrapoints;
    this.totalpoints = totalpoints;
}

}
