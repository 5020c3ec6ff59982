/*
 * Plain holder for one t_cta row, with its fields matching that table's columns and time kept as a
 * long.
 */
package model;

// CTA记录(t_cta), id为-1表示未找到
public class CtaInfo {
    public int id;
    public String number;
    public String ctaNo;
    public String name;
    public String sex;
    public int age;
    public long time;

    public CtaInfo() {
    }

    public int getId() {
        return id;
    }
}
