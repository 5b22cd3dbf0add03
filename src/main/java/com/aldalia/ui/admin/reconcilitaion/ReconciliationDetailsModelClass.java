/*
 * Plain data holder for one reconciliation detail line: a bank scheme, a details label, its count
 * and amount, and the previous reconciliation date, all kept as strings.
 */
package com.aldalia.ui.admin.reconcilitaion;

public class ReconciliationDetailsModelClass {
    /**
     * Every field stays null until its setter runs; setters store values as given, with no parsing
     * or checks.
     */
    private String bankScheme;
    private String details;
    private String detailsCount;
    private String detailsAmount;
    private String previousReconDate;

    public String getBankScheme() {
        return bankScheme;
    }

    public void setBankScheme(String bankScheme) {
        this.bankScheme = bankScheme;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDetailsCount() {
        return detailsCount;
    }

    public void setDetailsCount(String detailsCount) {
        this.detailsCount = detailsCount;
    }

    public String getDetailsAmount() {
        return detailsAmount;
    }

    public void setDetailsAmount(String detailsAmount) {
        this.detailsAmount = detailsAmount;
    }

    public String getPreviousReconDate() {
        return previousReconDate;
    }

    public void setPreviousReconDate(String previousReconDate) {
        this.previousReconDate = previousReconDate;
    }
}
