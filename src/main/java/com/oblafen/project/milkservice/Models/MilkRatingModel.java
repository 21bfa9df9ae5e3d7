/*
 * Holds one rating left by a customer for an owner, in one of three shapes. The shapes are name
 * with review, rating and date; name with rating only; or the full stored record with ids and
 * timestamps. Rating, review and all dates are kept as the Strings given, with no parsing of the
 * rating value. comment, currentdate and ratecount are filled by no constructor and stay null
 * until their setters run.
 */
package com.oblafen.project.milkservice.Models;

public class MilkRatingModel {
    String comment,currentdate,ratecount;
    /**
     * date and CreatedOn are separate fields. date is filled only by the four-argument constructor
     * and setDate. CreatedOn is filled only by the full constructor and its setter.
     */
    String RatingId,OwnerId,CustomerId,rating,review,CreatedOn,UpdatedOn,IsActive,CustomerName,OwnerName,date;

    /**
     * Leaves every field null, for objects filled through the setters.
     */
    public MilkRatingModel() {
    }

    /**
     * Takes name, review, rating, date, in that order, while the full constructor takes rating
     * before review. Swapping them compiles without error.
     */
    public MilkRatingModel(String customerName, String review, String rating, String date) {
        CustomerName = customerName;
        this.review = review;
        this.rating = rating;
        this.date = date;
    }

    /**
     * Sets only the name and rating. review and date stay null.
     */
    public MilkRatingModel(String customerName, String rating) {
        CustomerName = customerName;
        this.rating = rating;
    }

    /**
     * Fills the stored-record fields. date, comment, currentdate and ratecount stay null.
     */
    public MilkRatingModel(String ratingId, String ownerId, String customerId, String rating, String review, String createdOn, String updatedOn, String isActive, String customerName, String ownerName) {
        RatingId = ratingId;
        OwnerId = ownerId;
        CustomerId = customerId;
        this.rating = rating;
        this.review = review;
        CreatedOn = createdOn;
        UpdatedOn = updatedOn;
        IsActive = isActive;
        CustomerName = customerName;
        OwnerName = ownerName;
    }

    public String getRatecount() {
        return ratecount;
    }

    public void setRatecount(String ratecount) {
        this.ratecount = ratecount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getRatingId() {
        return RatingId;
    }

    public void setRatingId(String ratingId) {
        RatingId = ratingId;
    }

    public String getCurrentdate() {
        return currentdate;
    }

    public void setCurrentdate(String currentdate) {
        this.currentdate = currentdate;
    }

    public String getIsActive() {
        return IsActive;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }
}
