/*
 * Describes one milk brand tied to a milk type id. toString gives the brand name, so the object
 * prints as that name.
 */
package com.oblafen.project.milkservice.Models;

public class MilkBrandName {
    private String MilkTypeID,MilkType,BrandName,BrandID;

    /**
     * Takes the type id, then the brand name, then the brand id. MilkType is not set here and
     * stays null until setMilkType is called.
     */
    public MilkBrandName(String MilkTypeID,String brandName, String brandID) {

        this.MilkTypeID = MilkTypeID;
        BrandName = brandName;
        BrandID = brandID;
    }

    public String getMilkTypeID() {
        return MilkTypeID;
    }

    public void setMilkTypeID(String milkTypeID) {
        MilkTypeID = milkTypeID;
    }

    public String getMilkType() {
        return MilkType;
    }

    public void setMilkType(String milkType) {
        MilkType = milkType;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    /**
     * Returns whatever was passed as the brand name, null included.
     */
    @Override
    public String toString() {
        return this.BrandName;
    }
}
