/*
 * Holds one priced milk item: its type, item id, quantity, brand and rate, all as Strings.
 * toString returns the quantity text, so the object shows as that quantity.
 */
package com.oblafen.project.milkservice.Models;

public class MilkItems {
    /**
     * No field is parsed, so quantity and rate carry whatever text the caller supplied.
     */
    private String MilkTypeID, MilkItemID,milkQuantity,BrandID,Rate;

    public String getMilkTypeID() {
        return MilkTypeID;
    }

    public void setMilkTypeID(String milkTypeID) {
        MilkTypeID = milkTypeID;
    }

    public String getMilkItemID() {
        return MilkItemID;
    }

    public void setMilkItemID(String milkItemID) {
        MilkItemID = milkItemID;
    }

    public String getMilkQuantity() {
        return milkQuantity;
    }

    public void setMilkQuantity(String milkQuantity) {
        this.milkQuantity = milkQuantity;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    /**
     * Takes five Strings in the order type id, item id, quantity, brand id, rate. Because they
     * share a type, swapping two of them compiles without error.
     */
    public MilkItems(String milkTypeID, String milkItemID, String milkQuantity, String brandID, String rate) {
        MilkTypeID = milkTypeID;
        MilkItemID = milkItemID;
        this.milkQuantity = milkQuantity;
        BrandID = brandID;
        Rate = rate;
    }

    /**
     * Returns the raw quantity string, or null if none was given.
     */
    @Override
    public String toString() {
        return milkQuantity;
    }
}
