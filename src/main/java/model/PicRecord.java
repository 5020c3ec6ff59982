/*
 * Plain holder for one report picture: its slot position and type, its picture and thumbnail Uris,
 * and picOosPath, which getOssPath returns.
 */
package model;

import android.net.Uri;

// 提交报告的图片记录(t_report_pic)
public class PicRecord {
    public int id;
    public int reportId;
    public int picPos;
    public String number;
    public String picType;
    public String picOosPath;
    public Uri picUri;
    public Uri thumbnailUri;

    public PicRecord() {
    }

    public int getId() {
        return id;
    }

    public String getOssPath() {
        return picOosPath;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }
}
