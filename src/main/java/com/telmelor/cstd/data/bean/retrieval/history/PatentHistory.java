/*
 * Data holder for advanced patent search history. The nested PatentRecord keeps each search field
 * as plain text: the free-text field, title, title with abstract, applicant, inventor, agency,
 * attorney, examiner, both dates, the classification and the search expression. Each field has a
 * matching getter and setter and no other logic, so it serves as a simple bean for storing or
 * serializing a record.
 */
package com.telmelor.cstd.data.bean.retrieval.history;

/**
 * 高级检索历史
 */
public class PatentHistory {

    /**
     * 一条高级检索记录：各检索项、申请日、公开日和检索式
     */
    public static class PatentRecord {
        /**
         * Every field is a String with no default, so each getter returns null until its setter is
         * called; no value is checked or parsed here.
         */
        private String all;
        private String title;
        private String titleAbstract;
        private String applicant;
        private String inventor;
        private String agency;
        private String attorney;
        private String examiner;
        /**
         * Both dates are kept as unparsed text, in whatever form they were set.
         */
        private String applicationDate;
        private String publicationDate;
        private String classification;
        /**
         * Stored on its own; nothing in this class derives it from the other fields.
         */
        private String searchExpression;

        public String getAll() {
            return all;
        }

        public void setAll(String all) {
            this.all = all;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleAbstract() {
            return titleAbstract;
        }

        public void setTitleAbstract(String titleAbstract) {
            this.titleAbstract = titleAbstract;
        }

        public String getApplicant() {
            return applicant;
        }

        public void setApplicant(String applicant) {
            this.applicant = applicant;
        }

        public String getInventor() {
            return inventor;
        }

        public void setInventor(String inventor) {
            this.inventor = inventor;
        }

        public String getAgency() {
            return agency;
        }

        public void setAgency(String agency) {
            this.agency = agency;
        }

        public String getAttorney() {
            return attorney;
        }

        public void setAttorney(String attorney) {
            this.attorney = attorney;
        }

        public String getExaminer() {
            return examiner;
        }

        public void setExaminer(String examiner) {
            this.examiner = examiner;
        }

        public String getApplicationDate() {
            return applicationDate;
        }

        public void setApplicationDate(String applicationDate) {
            this.applicationDate = applicationDate;
        }

        public String getPublicationDate() {
            return publicationDate;
        }

        public void setPublicationDate(String publicationDate) {
            this.publicationDate = publicationDate;
        }

        public String getClassification() {
            return classification;
        }

        public void setClassification(String classification) {
            this.classification = classification;
        }

        public String getSearchExpression() {
            return searchExpression;
        }

        public void setSearchExpression(String searchExpression) {
            this.searchExpression = searchExpression;
        }
    }
}
