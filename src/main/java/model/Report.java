/*
 * Plain holder for one t_report row, including its list of picture types.
 */
package model;

import java.util.ArrayList;

// 提交报告(t_report), serviceId为-1表示未找到
public class Report {
    public int id;
    public int serviceId;
    public String number;
    public String department;
    public String hospitalName;
    public String reportDate;
    public String submitDate;
    public String description;
    public String progress;
    public String result;
    public String orderNo;
    public ArrayList<String> picTypeList;

    public Report() {
    }

    public Report(String number, int serviceId, String department, String hospitalName, String reportDate,
                  String submitDate, String description, String progress, String result, String orderNo,
                  ArrayList<String> picTypeList) {
        this.number = number;
        // The full constructor sets the local id to serviceId as well, so getId and getReportId
        // return the same value until id is changed.
        this.id = serviceId;
        this.serviceId = serviceId;
        this.department = department;
        this.hospitalName = hospitalName;
        this.reportDate = reportDate;
        this.submitDate = submitDate;
        this.description = description;
        this.progress = progress;
        this.result = result;
        this.orderNo = orderNo;
        this.picTypeList = picTypeList;
    }

    // 服务器端报告编号
    public int getId() {
        // Returns serviceId, not id; code that needs the local row must call getReportId.
        return serviceId;
    }

    // 本地记录ID
    public int getReportId() {
        return id;
    }
}
