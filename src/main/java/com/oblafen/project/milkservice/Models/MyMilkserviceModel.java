/*
 * Holds one row of milk-service figures as strings. Each constructor fills only the fields its
 * kind of row needs: owner monthly summaries per brand and milk type, customer monthly totals,
 * per-item rate lines, or dated totals. Any field that was not set stays null, and its getter
 * returns null. Because the class extends ArrayList of itself, an instance is also a list of
 * further rows of the same type, and the no-argument constructor gives an empty one.
 */
package com.oblafen.project.milkservice.Models;

import java.util.ArrayList;

public class MyMilkserviceModel extends ArrayList<MyMilkserviceModel> {
    /**
     * Every field is a package-private String, so amounts, quantities and rates are kept as text.
     * A field stays null until a constructor or setter assigns it.
     */
    String total_amount, milk_quantity,total_milk_quantity, record_date, milk_type_name, brand_name,rate,tag,
            Total_Customer,month_name,CustID,ownerID,businessName,ownerName,contactNumber,DeliveryCharges,flag;

    /**
     * Owner summary with delivery charges. Total_quantity goes into total_milk_quantity, so
     * milk_quantity stays null for rows built here.
     */
    public MyMilkserviceModel(String ownerID, String month_name, String total_amount, String Total_quantity, String brand_name, String milk_type_name, String tag,String DeliveryCharges) {
        this.ownerID=ownerID;
        this.month_name = month_name;
        this.total_amount = total_amount;
        this.total_milk_quantity=Total_quantity;
        this.brand_name = brand_name;
        this.milk_type_name = milk_type_name;
        this.tag=tag;
        this.DeliveryCharges=DeliveryCharges;
    }

    public String getDeliveryCharges() {
        return DeliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        DeliveryCharges = deliveryCharges;
    }

    /**
     * The trailing int separates this signature from the three-String constructor, which puts its
     * arguments into total_milk_quantity, total_amount and record_date instead.
     */
    public MyMilkserviceModel(String total_amount, String milk_quantity,String Delivery ,int i) {
        this.total_amount = total_amount;
        this.milk_quantity = milk_quantity;
        this.DeliveryCharges = Delivery;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * Same as the eight-argument owner summary, but getDeliveryCharges returns null for rows built
     * here.
     */
    public MyMilkserviceModel(String ownerID, String month_name, String total_amount, String Total_quantity, String brand_name, String milk_type_name, String tag) {
        this.ownerID=ownerID;
        this.month_name = month_name;
        this.total_amount = total_amount;
        this.total_milk_quantity=Total_quantity;
        this.brand_name = brand_name;
        this.milk_type_name = milk_type_name;
        this.tag=tag;
    }
    /**
     * Customer monthly totals. The arguments run customer count, quantity, amount, month, customer
     * id, flag, and all are Strings, so a swapped order compiles without error.
     */
    public MyMilkserviceModel(String total_customer, String Total_quantity,String total_amount , String month_name, String CustID,String flag) {
        this.Total_Customer=total_customer;
        this.total_milk_quantity=Total_quantity;
        this.total_amount = total_amount;
        this.month_name = month_name;
        this.CustID=CustID;
        this.flag=flag;
    }

    /**
     * Per-item line. Rate comes before total_amount, the reverse of the two-String form's
     * amount-then-quantity order.
     */
    public MyMilkserviceModel(String rate, String total_amount, String milkTypeName, String brandName ,String quantity) {
        this.rate = rate;
        this.total_amount = total_amount;
        this.milk_type_name = milkTypeName;
        this.brand_name = brandName;
        this.milk_quantity = quantity;
    }

    /**
     * Unlike the three-String form, the quantity goes into milk_quantity, not total_milk_quantity.
     */
    public MyMilkserviceModel(String total_amount, String milk_quantity) {
        this.total_amount = total_amount;
        this.milk_quantity = milk_quantity;

    }
    /**
     * The first argument is the total quantity and the second the amount, the opposite order from
     * the amount-first constructors.
     */
    public MyMilkserviceModel(String total_milk_quantity, String total_amount,String record_date) {
        this.total_milk_quantity = total_milk_quantity;
        this.total_amount = total_amount;
        this.record_date = record_date;

    }
    /**
     * A String fourth argument resolves here and sets flag. An int fourth argument resolves to the
     * constructor that leaves flag null.
     */
    public MyMilkserviceModel(String total_amount, String milk_quantity,String Delivery,String flag) {
        this.total_amount = total_amount;
        this.milk_quantity = milk_quantity;
        this.DeliveryCharges = Delivery;
        this.flag = flag;
    }

    public String getTotal_milk_quantity() {
        return total_milk_quantity;
    }

    public void setTotal_milk_quantity(String total_milk_quantity) {
        this.total_milk_quantity = total_milk_quantity;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getRate() {
        return rate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getMilk_quantity() {
        return milk_quantity;
    }

    public void setMilk_quantity(String milk_quantity) {
        this.milk_quantity = milk_quantity;
    }

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public String getMilk_type_name() {
        return milk_type_name;
    }

    public void setMilk_type_name(String milk_type_name) {
        this.milk_type_name = milk_type_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getMonth_name() {
        return month_name;
    }

    public void setMonth_name(String month_name) {
        this.month_name = month_name;
    }

    public String getCustID() {
        return CustID;
    }

    public void setCustID(String custID) {
        CustID = custID;
    }

    public String getTotal_Customer() {
        return Total_Customer;
    }

    public void setTotal_Customer(String total_Customer) {
        Total_Customer = total_Customer;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }


    /**
     * Leaves every field null and the inherited list empty.
     */
    public MyMilkserviceModel() {

    }


}
