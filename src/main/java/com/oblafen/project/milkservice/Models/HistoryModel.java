/*
 * Holds one period's totals as Strings, keyed by the monthDate text. The totals are customers,
 * milk, amount and, optionally, delivery charges. Four constructors fill growing subsets of the
 * fields. status and Flag are set by none of them and stay null until their setters run.
 */
package com.oblafen.project.milkservice.Models;

public class HistoryModel {
    String status,monthDate,totalCustomer,totalMilk,totalAmount,Flag,DeliveryCharges;

    /**
     * Leaves every field null, for objects filled entirely through the setters.
     */
    public HistoryModel() {
    }

    /**
     * Only monthDate is set. The totals and DeliveryCharges stay null.
     */
    public HistoryModel(String monthDate) {
        this.monthDate = monthDate;
    }

    /**
     * monthDate comes last here, after the three totals. DeliveryCharges stays null. Because all
     * four arguments are Strings, a swapped order compiles without error.
     */
    public HistoryModel(String totalCustomer, String totalMilk, String totalAmount, String monthDate) {
        this.totalCustomer = totalCustomer;
        this.totalMilk = totalMilk;
        this.totalAmount = totalAmount;
        this.monthDate = monthDate;
    }

    /**
     * Same order as the four-argument form, with deliveryCharges appended as the fifth argument.
     */
    public HistoryModel(String totalCustomer, String totalMilk, String totalAmount, String monthDate, String deliveryCharges) {
        this.totalCustomer = totalCustomer;
        this.totalMilk = totalMilk;
        this.totalAmount = totalAmount;
        this.monthDate = monthDate;
        this.DeliveryCharges = deliveryCharges;
    }

    public String getTotalMilk() {
        return totalMilk;
    }

    public void setTotalMilk(String totalMilk) {
        this.totalMilk = totalMilk;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalCustomer() {
        return totalCustomer;
    }

    public void setTotalCustomer(String totalCustomer) {
        this.totalCustomer = totalCustomer;
    }

    public String getMonthDate() {
        return monthDate;
    }

    public void setMonthDate(String monthDate) {
        this.monthDate = monthDate;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public String getDeliveryCharges() {
        return DeliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        DeliveryCharges = deliveryCharges;
    }
}
