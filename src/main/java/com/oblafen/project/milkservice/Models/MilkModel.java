/*
 * Serves as one general-purpose record for milk requests, request line items, milk types and
 * per-customer delivery figures. Ten constructors each fill a different subset of the same fields.
 * Fields a constructor does not touch stay null, or 0 for the int fields, so a getter's result
 * depends on which constructor built the object. MilkTypeID and MilkTypeId are separate fields
 * with separate getters, as are BrandID and BrandId, and which one is filled also depends on the
 * constructor. Apart from the String id parsed in the last constructor, values are stored as
 * given, without conversion or checks.
 */
package com.oblafen.project.milkservice.Models;

import java.util.ArrayList;
import java.util.List;

public class MilkModel {
    /**
     * Starts as an empty list, so getAddnames returns a list rather than null unless setAddnames
     * is given null. No constructor touches it.
     */
    List<String> addnames = new ArrayList<>();
    /**
     * These ints default to 0 when a constructor skips them, so 0 also means "not set". Milkcount
     * is set by its setter and by the four constructors whose last argument is an int.
     */
    int RequestId,StatusId,CityId,Milkcount;
    /**
     * Long is a field name here. Inside this class the simple name Long in an expression resolves
     * to this field, not to java.lang.Long.
     */
    private String MilkTypeID,MilkTypeId,MilkType,Comment,CreatedOn,UpdatedOn,IsActive,Long,Locality,Pincode,Lat;
    private String OwnerId,CustomerId,fulladdress,mobile,customerName,SocietyName,FlatNumber,StatusComment,businessName,CityName;
    /**
     * requestDate, requestTime and businessName are filled by no constructor, only by their
     * setters. deliveredPrice is filled only by the five-argument customer constructor or its
     * setter.
     */
    private String ReqparallelID,ApproveStatus,ownerName,milkQuantity,deliveredPrice,MilkItemID,brandName,requestDate,requestTime,ActiveStatus;
    /**
     * RecordId, BrandId and MilkTypeId are filled only by the fourteen-argument constructor and
     * their setters.
     */
    private String RecordId,BrandId,Rate,BrandID;
    /**
     * Leaves every String null and every int 0, with addnames still an empty list.
     */
    public MilkModel() {
    }

    public int getMilkcount() {
        return Milkcount;
    }

    public void setMilkcount(int milkcount) {
        Milkcount = milkcount;
    }

    /**
     * Hands out the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getAddnames() {
        return addnames;
    }

    /**
     * Keeps the given list reference, not a copy.
     */
    public void setAddnames(List<String> addnames) {
        this.addnames = addnames;
    }

    /**
     * Builds a request with address, status and city name. The argument list ends with cityName,
     * activeStatus, approveStatus, a different order from the 28-argument form, so mixing up the
     * two call sites swaps the status strings without a compile error. ownerName, the milk fields
     * and Milkcount are left unset.
     */
    public MilkModel(int requestId, String reqparallelID, String ownerId, String customerId, String customerName, String comment, String createdOn, String updatedOn, String isActive, int statusId, String fulladdress, String aLong, String locality, String pincode, int cityId, String lat, String mobile, String societyName, String flatNumber, String statusComment, String cityName, String activeStatus, String approveStatus) {
        RequestId = requestId;
        ReqparallelID = reqparallelID;
        OwnerId = ownerId;
        CustomerId = customerId;
        this.customerName = customerName;
        Comment = comment;
        CreatedOn = createdOn;
        UpdatedOn = updatedOn;
        IsActive = isActive;
        StatusId = statusId;
        this.fulladdress = fulladdress;
        Long = aLong;
        Locality = locality;
        Pincode = pincode;
        CityId = cityId;
        Lat = lat;
        this.mobile = mobile;
        SocietyName = societyName;
        FlatNumber = flatNumber;
        StatusComment = statusComment;
        CityName = cityName;
        ActiveStatus = activeStatus;
        ApproveStatus = approveStatus;
    }

    /**
     * Takes the same leading twenty arguments as the 23-argument form. They are followed by
     * ownerName, approveStatus, activeStatus, cityName, milkType, brandName, milkQuantity and the
     * count. Here approveStatus comes before activeStatus.
     */
    public MilkModel(int requestId, String reqparallelID, String ownerId, String customerId, String customerName, String comment, String createdOn, String updatedOn, String isActive, int statusId, String fulladdress, String aLong, String locality, String pincode, int cityId, String lat, String mobile, String societyName, String flatNumber, String statusComment, String ownerName, String approveStatus, String activeStatus, String cityName, String milkType, String brandName, String milkQuantity,int milkcount) {
        RequestId = requestId;
        ReqparallelID = reqparallelID;
        OwnerId = ownerId;
        CustomerId = customerId;
        this.customerName = customerName;
        Comment = comment;
        CreatedOn = createdOn;
        UpdatedOn = updatedOn;
        IsActive = isActive;
        StatusId = statusId;
        this.fulladdress = fulladdress;
        Long = aLong;
        Locality = locality;
        Pincode = pincode;
        CityId = cityId;
        Lat = lat;
        this.mobile = mobile;
        SocietyName = societyName;
        FlatNumber = flatNumber;
        StatusComment = statusComment;
        this.ownerName = ownerName;
        ApproveStatus = approveStatus;
        ActiveStatus = activeStatus;
        CityName = cityName;
        MilkType = milkType;
        this.brandName = brandName;
        this.milkQuantity = milkQuantity;
        Milkcount = milkcount;
    }

    /**
     * Builds a milk type entry. It fills MilkTypeID (not MilkTypeId) and the MilkType name that
     * toString returns.
     */
    public MilkModel(String MilkTypeID, String milkType) {
        this.MilkTypeID = MilkTypeID;
        MilkType = milkType;
    }

    /**
     * Builds a line-item record. It writes MilkTypeId and BrandId, so getMilkTypeID and getBrandID
     * return null for objects built here, while getMilkTypeId and getBrandId carry the ids.
     */
    public MilkModel(String customerName, String recordId, int requestId, String customerId, String ownerId, String milkTypeId, String brandId, String milkQuantity, String rate, String createdOn, String updatedOn, String isActive, String milkType, String brandName) {
        this.customerName = customerName;
        RecordId = recordId;
        RequestId = requestId;
        CustomerId = customerId;
        OwnerId = ownerId;
        MilkTypeId = milkTypeId;
        BrandId = brandId;
        this.milkQuantity = milkQuantity;
        Rate = rate;
        CreatedOn = createdOn;
        UpdatedOn = updatedOn;
        IsActive = isActive;
        MilkType = milkType;
        this.brandName = brandName;
    }

    /**
     * Holds just the brand id, quantity, type id and count. It writes the upper-case-ID fields
     * BrandID and MilkTypeID.
     */
    public MilkModel(String BrandID, String milkQuantity, String MilkTypeID,int milkcount) {
        this.BrandID = BrandID;
        this.milkQuantity = milkQuantity;
        this.MilkTypeID = MilkTypeID;
        Milkcount = milkcount;
    }


    /**
     * Takes four Strings in the order name, quantity, rate, brand. The five-argument form below
     * uses a different order, so check which one a call site picks.
     */
    public MilkModel(String customerName, String milkQuantity, String rate, String brandName) {
        this.customerName = customerName;
        this.milkQuantity = milkQuantity;
        Rate = rate;
        this.brandName = brandName;
    }

    /**
     * Takes name, brand, deliveredPrice, quantity, rate, in that order. This constructor and
     * setDeliveredPrice are the only writers of deliveredPrice.
     */
    public MilkModel(String customerName, String brandName, String deliveredPrice, String milkQuantity, String rate) {
        this.customerName = customerName;
        this.brandName = brandName;
        this.deliveredPrice = deliveredPrice;
        this.milkQuantity = milkQuantity;
        Rate = rate;
    }

    /**
     * Builds a full item description with type and brand names. The parameter BrandName lands in
     * the lower-case brandName field.
     */
    public MilkModel(String MilkTypeID, String milkType, String brandID, String BrandName, String milkItemID, String milkQuantity, String rate,int milkcount) {
        this.MilkTypeID = MilkTypeID;
        MilkType = milkType;
        BrandID = brandID;
        brandName = BrandName;
        MilkItemID = milkItemID;
        this.milkQuantity = milkQuantity;
        Rate = rate;
        Milkcount = milkcount;
    }
    public MilkModel(String requestId, String customerId, String ownerId, String MilkTypeID, String brandID, String milkItemID, String milkQuantity, String brandName,String milkType,String rate,int milkcount) {
        // Integer.parseInt needs plain decimal digits with an optional sign. "42" gives 42. null,
        // "", " 42" or a value beyond the int range throw NumberFormatException, and no object is
        // built.
        RequestId = Integer.parseInt(requestId);
        CustomerId = customerId;
        OwnerId = ownerId;
        this.MilkTypeID = MilkTypeID;
        BrandID = brandID;
        MilkItemID = milkItemID;
        this.milkQuantity = milkQuantity;
        this.brandName = brandName;
        MilkType = milkType;
        Rate = rate;
        Milkcount = milkcount;
    }

    public String getReqparallelID() {
        return ReqparallelID;
    }

    public void setReqparallelID(String reqparallelID) {
        ReqparallelID = reqparallelID;
    }

    public String getRecordId() {
        return RecordId;
    }

    public void setRecordId(String recordId) {
        RecordId = recordId;
    }

    /**
     * Reads MilkTypeId, the field set by the fourteen-argument constructor, not the MilkTypeID
     * returned by getMilkTypeID.
     */
    public String getMilkTypeId() {
        return MilkTypeId;
    }

    public void setMilkTypeId(String milkTypeId) {
        this.MilkTypeId = milkTypeId;
    }

    /**
     * Reads BrandId, which is distinct from the BrandID returned by getBrandID.
     */
    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getMilkType() {
        return MilkType;
    }

    public void setMilkType(String milkType) {
        MilkType = milkType;
    }

    public String getOwnerId() {
        return OwnerId;
    }

    public void setOwnerId(String ownerId) {
        OwnerId = ownerId;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    /**
     * Returns the text stored from the aLong argument, with no numeric conversion.
     */
    public String getLong() {
        return Long;
    }

    public void setLong(String aLong) {
        Long = aLong;
    }

    public String getLocality() {
        return Locality;
    }

    public void setLocality(String locality) {
        Locality = locality;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getSocietyName() {
        return SocietyName;
    }

    public void setSocietyName(String societyName) {
        SocietyName = societyName;
    }

    public String getFlatNumber() {
        return FlatNumber;
    }

    public void setFlatNumber(String flatNumber) {
        FlatNumber = flatNumber;
    }

    public String getStatusComment() {
        return StatusComment;
    }

    public void setStatusComment(String statusComment) {
        StatusComment = statusComment;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getApproveStatus() {
        return ApproveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        ApproveStatus = approveStatus;
    }

    /**
     * Returns 0 when no constructor or setter supplied a request id.
     */
    public int getRequestId() {
        return RequestId;
    }

    public void setRequestId(int requestId) {
        RequestId = requestId;
    }

    public int getStatusId() {
        return StatusId;
    }

    public void setStatusId(int statusId) {
        StatusId = statusId;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDeliveredPrice() {
        return deliveredPrice;
    }

    public void setDeliveredPrice(String deliveredPrice) {
        this.deliveredPrice = deliveredPrice;
    }

    public String getMilkQuantity() {
        return milkQuantity;
    }

    public void setMilkQuantity(String milkQuantity) {
        this.milkQuantity = milkQuantity;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFulladdress() {
        return fulladdress;
    }

    public void setFulladdress(String fulladdress) {
        this.fulladdress = fulladdress;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Reads MilkTypeID. It is filled by the type, item and request-line constructors, but not by
     * the fourteen-argument one.
     */
    public String getMilkTypeID() {
        return MilkTypeID;
    }

    public void setMilkTypeID(String milkTypeID) {
        MilkTypeID = milkTypeID;
    }

    /**
     * Returns MilkType, which is null unless set by setMilkType or by one of the constructors that
     * take a milk type.
     */
    @Override
    public String toString() {
        return this.MilkType;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getMilkItemID() {
        return MilkItemID;
    }

    public void setMilkItemID(String milkItemID) {
        MilkItemID = milkItemID;
    }

    public String getActiveStatus() {
        return ActiveStatus;
    }

    public void setActiveStatus(String activeStatus) {
        ActiveStatus = activeStatus;
    }
}
