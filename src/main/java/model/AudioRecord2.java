/*
 * Plain holder for one recording row of a report: its length in seconds, its recordPath and its
 * recordOosPath, which getOssPath returns.
 */
package model;

// 提交报告的录音记录(t_record)
public class AudioRecord2 {
    public int id;
    public int reportId;
    public String number;
    public float recordSecond;
    public String recordPath;
    public String recordOosPath;

    public AudioRecord2() {
    }

    public int getId() {
        return id;
    }

    public String getOssPath() {
        return recordOosPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }
}
