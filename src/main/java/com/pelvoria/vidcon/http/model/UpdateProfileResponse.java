/*
 * Models the reply to a profile update: the inherited BaseResponse fields plus one ProfileData
 * object holding msisdn, names, bank details and picture name, all as strings. Callers reach the
 * profile through getData and then the ProfileData getters.
 */
package com.pelvoria.vidcon.http.model;

public class UpdateProfileResponse extends BaseResponse {
    /**
     * Package-private with no modifier, so classes in this package can read or assign it directly
     * as well as through the accessors.
     */
    ProfileData data;

    public ProfileData getData() {
        return data;
    }

    public void setData(ProfileData data) {
        this.data = data;
    }

    /**
     * Inner class, so each ProfileData instance is bound to an enclosing UpdateProfileResponse.
     */
    public class ProfileData {
        private String msisdn;
        private String frontname;
        private String lastname;
        private String bank_name;
        private String bank_name_acc;
        private String bank_no_acc;
        private String picname;

        /**
         * These accessors use camel case while the field and the bank account accessors keep the
         * underscore form.
         */
        public String getBankName() {
            return bank_name;
        }

        public void setBankName(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getMsisdn() {
            return msisdn;
        }

        public void setMsisdn(String msisdn) {
            this.msisdn = msisdn;
        }

        public String getBank_name_acc() {
            return bank_name_acc;
        }

        public void setBank_name_acc(String bank_name_acc) {
            this.bank_name_acc = bank_name_acc;
        }

        public String getBank_no_acc() {
            return bank_no_acc;
        }

        public void setBank_no_acc(String bank_no_acc) {
            this.bank_no_acc = bank_no_acc;
        }

        public String getPicname() {
            return picname;
        }

        public void setPicname(String picname) {
            this.picname = picname;
        }

        public String getFrontname() {
            return frontname;
        }

        public void setFrontname(String frontname) {
            this.frontname = frontname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }
    }
}
