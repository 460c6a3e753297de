/*
 * A plain holder for one patent as the list adapters show it. Text fields start as "" and the
 * image list as an empty list, so code reading a fresh item can call string and list methods
 * directly. The setters store whatever they are given, null included.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专利列表的一条专利；文字字段缺省为 ""
 */
public class PatentItem {
    private String title = "";
    private String patentNumber = "";
    /**
     * A numeric string; the image-list adapter parses it and maps it to a rating of (value + 1) /
     * 2.
     */
    private String valueStar = "";
    private String publishDate = "";
    private String applicant = "";
    private String imagePath = "";
    /**
     * May carry quotes; the adapter strips them and lower-cases the code to name a flag asset.
     */
    private String countryCode = "";
    /**
     * Comma-separated legal statuses; each becomes one tag in the image list.
     */
    private String status = "";
    private String publishYear = "";
    private String totalCount = "";
    private String pdfUrl = "";
    /**
     * Starts at 0, just as favorited starts false.
     */
    private long pdfSize;
    private boolean favorited;
    private String applicationNumber = "";
    private String similarity = "";
    /**
     * Image paths for the multi-image row, one view per entry. The getter returns this live list,
     * and the setter keeps the reference it is given.
     */
    private List<String> multigraphPaths = new ArrayList<>();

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

    public String getPublishYear() {
        return publishYear;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public long getPdfSize() {
        return pdfSize;
    }

    public void setPdfSize(long pdfSize) {
        this.pdfSize = pdfSize;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getApplicationNumber() {
        return applicationNumber;
    }

    public void setApplicationNumber(String applicationNumber) {
        this.applicationNumber = applicationNumber;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public List<String> getMultigraphPaths() {
        return multigraphPaths;
    }

    public void setMultigraphPaths(List<String> multigraphPaths) {
        this.multigraphPaths = multigraphPaths;
    }
}
