/*
 * Plain holder for one advance payment row: paid date, amount, check number, payment type, a total
 * and notes, all held as strings behind getters and setters.
 */
package com.tornedex.etrucksoft.models;

public class Advances {
        /**
         * Dates and amounts are text here, so any arithmetic or formatting must parse them first;
         * unset fields stay null.
         */
        private String PaidDate;

        private String AdvanceAmount;

        private String CheckNumber;

        private String PaymentType;

        /**
         * Each row carries TotalAdvanceAmount beside its own AdvanceAmount; this class neither
         * computes nor checks it against the rows.
         */
        private String TotalAdvanceAmount;

        private String Notes;

        public String getPaidDate() {
            return PaidDate;
        }

        public void setPaidDate(String PaidDate) {
            this.PaidDate = PaidDate;
        }

        public String getAdvanceAmount() {
            return AdvanceAmount;
        }

        public void setAdvanceAmount(String AdvanceAmount) {
            this.AdvanceAmount = AdvanceAmount;
        }

        public String getCheckNumber() {
            return CheckNumber;
        }

        public void setCheckNumber(String CheckNumber) {
            this.CheckNumber = CheckNumber;
        }

        public String getPaymentType() {
            return PaymentType;
        }

        public void setPaymentType(String PaymentType) {
            this.PaymentType = PaymentType;
        }

        public String getTotalAdvanceAmount() {
            return TotalAdvanceAmount;
        }

        public void setTotalAdvanceAmount(String TotalAdvanceAmount) {
            this.TotalAdvanceAmount = TotalAdvanceAmount;
        }

        public String getNotes() {
            return Notes;
        }

        public void setNotes(String Notes) {
            this.Notes = Notes;
        }

}
