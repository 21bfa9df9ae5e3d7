/*
 * Holds one chat entry in one of three separate shapes that share a single class. The first is a
 * comment record with customer and owner details. The second is a two-sided layout with one side
 * for "my" message and one for the other party's. The third is a bare message with its date. Each
 * constructor fills only its own group of fields, so every other getter returns null for that
 * object. UserId and RequestId are filled by no constructor and stay null until their setters run.
 */
package com.oblafen.project.milkservice.Models;

public class ChatModel {
    /**
     * Fields of the two-sided shape. Only the eight-argument constructor and the setters fill
     * them.
     */
    String myName,myMsg,myDate,otherName,otherMsg,otherDate;
    /**
     * msg and date come from the two-argument constructor. cardMe and cardOther come from the
     * eight-argument one.
     */
    String msg,date,cardMe,cardOther;
    /**
     * Fields of the comment-record shape. They are package-visible, so classes in the same package
     * can read them directly without the getters. Every value, dates and IsCustomer included, is
     * kept as the raw String passed in, with no parsing.
     */
    String UserId,RequestId,Comment,CommentId,OwnerId,CustomerName,OwnerName,IsCustomer,CustomerId,CreatedOn,UpdatedOn;

    /**
     * Argument order matters, because all nine are Strings and a swap compiles silently. The order
     * is comment text, its id, owner id, customer name, owner name, IsCustomer, customer id, then
     * the two timestamps.
     */
    public ChatModel(String comment, String commentId, String ownerId, String customerName, String ownerName, String isCustomer, String customerId,String createdOn, String updatedOn) {
        Comment = comment;
        CommentId = commentId;
        OwnerId = ownerId;
        CustomerName = customerName;
        OwnerName = ownerName;
        IsCustomer = isCustomer;
        CustomerId = customerId;
        CreatedOn = createdOn;
        UpdatedOn = updatedOn;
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

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }

    /**
     * Sets the two-sided fields plus cardMe and cardOther. msg, date and every comment-record
     * field remain null.
     */
    public ChatModel(String myName, String myMsg, String myDate, String otherName, String otherMsg, String otherDate,String cardMe,String cardOther) {
        this.myName = myName;
        this.myMsg = myMsg;
        this.myDate = myDate;
        this.otherName = otherName;
        this.otherMsg = otherMsg;
        this.otherDate = otherDate;
        this.cardMe = cardMe;
        this.cardOther = cardOther;
    }

    /**
     * Smallest shape, holding only text and its date. All other fields stay null.
     */
    public ChatModel(String msg, String date) {
        this.msg = msg;
        this.date = date;
    }

    public String getCardMe() {
        return cardMe;
    }

    public void setCardMe(String cardMe) {
        this.cardMe = cardMe;
    }

    public String getCardOther() {
        return cardOther;
    }

    public void setCardOther(String cardOther) {
        this.cardOther = cardOther;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getOwnerId() {
        return OwnerId;
    }

    public void setOwnerId(String ownerId) {
        OwnerId = ownerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getIsCustomer() {
        return IsCustomer;
    }

    public void setIsCustomer(String isCustomer) {
        IsCustomer = isCustomer;
    }

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        CommentId = commentId;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getMyDate() {
        return myDate;
    }

    public void setMyDate(String myDate) {
        this.myDate = myDate;
    }

    public String getOtherDate() {
        return otherDate;
    }

    public void setOtherDate(String otherDate) {
        this.otherDate = otherDate;
    }

    public String getMyMsg() {
        return myMsg;
    }

    public void setMyMsg(String myMsg) {
        this.myMsg = myMsg;
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }
}
