/*
 * Describes one selectable milk option: a milk type, a brand or a priced item. Each constructor
 * fills the id and label fields of its kind plus the shared amount, thirdnull and UniqueID, and
 * leaves the other kinds' fields null. Identifiers are kept as strings, and constructors that take
 * int ids convert them with String.valueOf. toString returns ItemQuntity, so an option built as a
 * type or brand returns null from toString.
 */
package com.oblafen.project.milkservice.Models;

public class milkoptions {
    private String MilkTypeId;
    private String MilkType;
    private String BrandId;
    private String BrandName;
    private String MilkItemId;
    private String ItemQuntity;
    /**
     * Boxed Doubles that stay null unless assigned, so unboxing one into a double before it is set
     * throws NullPointerException.
     */
    Double amount,Rate;
    private String thirdnull;
    private String UniqueID;
    private String Id;
    private String Description;
    private String chk;

    /**
     * Brand option. It sets BrandId, BrandName and Description, while MilkItemId, ItemQuntity and
     * the milk-type fields stay null.
     */
    public milkoptions(String brandId, String brandName, Double amount, String description, String thirdNull, String id) {
        BrandId=brandId;
        BrandName=brandName;
        this.amount = amount;
        this.Description = description;
        this.thirdnull = thirdNull;
        this.UniqueID = id;
    }

    /**
     * Item option without a rate, so getRate returns null for options built here.
     */
    public milkoptions(String MilkItemId, String ItemQuntity, Double amount, String description, String chk, String thirdNull, String id) {
        this.MilkItemId = MilkItemId;
        this.ItemQuntity = ItemQuntity;
        this.amount = amount;
        this.Description = description;
        this.chk=chk;
        this.thirdnull = thirdNull;
        this.UniqueID = id;
    }

    /**
     * Item option that keeps Rate separate from amount, together with the chk value.
     */
    public milkoptions(String MilkItemId, String ItemQuntity, Double amount, Double Rate, String description, String chk, String thirdNull, String id) {
        this.MilkItemId = MilkItemId;
        this.ItemQuntity = ItemQuntity;
        this.amount = amount;
        this.Rate = Rate;
        this.Description = description;
        this.chk=chk;
        this.thirdnull = thirdNull;
        this.UniqueID = id;
    }

    public milkoptions(String itemQuntity, int itemid, double itemrate, String itemdescription) {

    }

    public String getMilkTypeId() {
        return MilkTypeId;
    }

    public void setMilkTypeId(String milkTypeId) {
        MilkTypeId = milkTypeId;
    }

    public String getMilkType() {
        return MilkType;
    }

    public void setMilkType(String milkType) {
        MilkType = milkType;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getMilkItemId() {
        return MilkItemId;
    }

    public void setMilkItemId(String milkItemId) {
        MilkItemId = milkItemId;
    }

    public String getItemQuntity() {
        return ItemQuntity;
    }

    public void setItemQuntity(String itemQuntity) {
        ItemQuntity = itemQuntity;
    }

    public String getThirdnull() {
        return thirdnull;
    }

    public void setThirdnull(String thirdnull) {
        this.thirdnull = thirdnull;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getUniqueID() {
        return UniqueID;
    }

    public void setUniqueID(String uniqueID) {
        UniqueID = uniqueID;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Milk-type option. The second String is the type's display name, stored in MilkType.
     */
    public milkoptions(String MilkTypeId, String MilkType, Double amount, String thirdNull, String id) {
        this.MilkTypeId = MilkTypeId;
        this.MilkType = MilkType;
        this.amount = amount;
        this.thirdnull = thirdNull;
        this.UniqueID = id;
    }

    /**
     * Chosen over the all-String type constructor when the second argument is an int. That int
     * becomes Id, so 5 is stored as "5".
     */
    public milkoptions(String itemQuntity, int id, Double amount, String thirdNull, String uniqueId) {
        this.ItemQuntity = itemQuntity;
        this.Id = String.valueOf(id);
        this.amount = amount;
        this.thirdnull = thirdNull;
        this.UniqueID = uniqueId;
    }

    /**
     * Full item option. The three int ids become MilkTypeId, BrandId and MilkItemId as strings,
     * itemrate fills amount, itemdescription fills thirdnull, uniquerecord fills UniqueID, and
     * finalitemname fills ItemQuntity, which toString returns.
     */
    public milkoptions(String initialMilkType, int id, Double itemrate, String itemdescription, String uniquerecord, String milktypename, String brandnamestring, int milktypeId, int brandnameId, int finalmilkItemId,String finalitemname) {
        this.MilkType = initialMilkType;
        this.Id = String.valueOf(id);
        this.amount = itemrate;
        this.thirdnull = itemdescription;
        this.UniqueID = uniquerecord;
        this.MilkType=milktypename;
        this.BrandName=brandnamestring;
        this.MilkTypeId=String.valueOf(milktypeId);
        this.BrandId=String.valueOf(brandnameId);
        this.MilkItemId=String.valueOf(finalmilkItemId);
        this.ItemQuntity=finalitemname;
    }

    @Override
    public String toString() {
        return getItemQuntity();
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
    /**
     * Only the two item constructors that take chk, or this setter, give it a value; it is null
     * otherwise.
     */
    public String getChk() {
        return chk;
    }

    public void setChk(String chk) {
        this.chk = chk;
    }

    /**
     * Returns the separate Rate, not amount, and is null unless the eight-argument constructor or
     * setRate assigned it.
     */
    public Double getRate() {
        return Rate;
    }

    public void setRate(Double rate) {
        Rate = rate;
    }
}
