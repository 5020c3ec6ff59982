/*
 * Data holder for one risk estimate. Inputs and results are kept as strings exactly as given, and
 * only createTime is numeric. There are two ids: the constructors set neither, and getId and setId
 * read and write serviceId, so code that uses only the accessors never touches the id field.
 */
package app.model;

// 风险估测结果(t_estimate), serviceId为-1表示未找到
public class EstimateRecord {
    /**
     * getId and setId do not touch this field; only direct field access reads or writes it.
     */
    public int id;
    /**
     * Starts at 0 after either constructor, so the -1 "not found" value has to be assigned
     * explicitly.
     */
    public int serviceId;
    public String number;
    public String sex;
    public String age;
    public String region;
    public String area;
    public String waist;
    public String chole;
    public String maxChole;
    public String gChole;
    public String maxGChole;
    public String pressure;
    public String diastolic;
    public String isMed;
    public String isDiabetes;
    public String isSmoke;
    public String isAscvd;
    public String jsResult;
    public String idealRes;
    public String zsfxRes;
    public String zsfxPeril;
    public String zsfxIdealResult;
    public String zsfxResContent;
    public long createTime;
    public String peril;
    public String content;
    public String wc;
    public String sd;
    public String isCoronary;
    public String coronaryStatus;

    public EstimateRecord() {
    }

    /**
     * Takes 29 values by position. All except createTime, the 23rd, are Strings, so two swapped
     * String arguments still compile. Both ids stay at 0.
     */
    public EstimateRecord(String number, String sex, String age, String region, String area, String waist,
                          String chole, String maxChole, String gChole, String maxGChole, String pressure,
                          String diastolic, String isMed, String isDiabetes, String isSmoke, String isAscvd,
                          String jsResult, String idealRes, String zsfxRes, String zsfxPeril, String zsfxIdealResult,
                          String zsfxResContent, long createTime, String peril, String content, String wc, String sd,
                          String isCoronary, String coronaryStatus) {
        this.number = number;
        this.sex = sex;
        this.age = age;
        this.region = region;
        this.area = area;
        this.waist = waist;
        this.chole = chole;
        this.maxChole = maxChole;
        this.gChole = gChole;
        this.maxGChole = maxGChole;
        this.pressure = pressure;
        this.diastolic = diastolic;
        this.isMed = isMed;
        this.isDiabetes = isDiabetes;
        this.isSmoke = isSmoke;
        this.isAscvd = isAscvd;
        this.jsResult = jsResult;
        this.idealRes = idealRes;
        this.zsfxRes = zsfxRes;
        this.zsfxPeril = zsfxPeril;
        this.zsfxIdealResult = zsfxIdealResult;
        this.zsfxResContent = zsfxResContent;
        this.createTime = createTime;
        this.peril = peril;
        this.content = content;
        this.wc = wc;
        this.sd = sd;
        this.isCoronary = isCoronary;
        this.coronaryStatus = coronaryStatus;
    }

    // 服务器端估测编号
    public int getId() {
        return serviceId;
    }

    /**
     * Writes serviceId, so setId followed by getId gives the same value back, while the id field
     * keeps its old value.
     */
    public void setId(int serviceId) {
        this.serviceId = serviceId;
    }
}
