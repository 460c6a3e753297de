package com.telmelor.cstd.app.cstd.projectlibrary.bean;

/**
 * 专利列表的一条专利；文字字段缺省为 ""
 */
public class PatentItem {
    private String title = "";
    private String patentNumber = "";
    private String valueStar = "";
    private String publishDate = "";
    private String applicant = "";
    private String imagePath = "";
    private String countryCode = "";
    private String status = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPatentNumber() {
        return patentNumber;
    }

    public void setPatentNumber(String patentNumber) {
        this.patentNumber = patentNumber;
    }

    public String getValueStar() {
        return valueStar;
    }

    public void setValueStar(String valueStar) {
        this.valueStar = valueStar;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
