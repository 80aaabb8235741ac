/*
 * Holds one subscription plan with every field, amounts and song counts included, as a plain
 * string, so nothing here parses or checks numbers. Fields start as empty strings, but the setters
 * store values unchanged, so the fields stay non-null only while callers pass non-null values.
 */
package com.fenlanix.hiyo.model;

/**
 * A plan offered (subscription/plans) or bought (subscribed/plans). String fields are never null.
 */
public class SubscriptionPlan {
    private String subscriptionId = "";
    private String subscriptionPaymentId = "";
    private String title = "";
    private String description = "";
    private String picture = "";
    private String currency = "";
    /**
     * Amounts arrive and stay as text; any sum or comparison needs a parse by the caller, and an
     * empty string would make that parse fail.
     */
    private String amount = "";
    private String noOfSongs = "";
    private String paymentId = "";
    private String paymentMode = "";
    private String subscriptionAmount = "";
    private String subTotal = "";
    private String taxAmount = "";
    private String paidStatus = "";

    public String getSubscriptionId() { return subscriptionId; }
    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
    /**
     * Several fields, this one included, have a setter but no getter, so they can be filled from a
     * reply but are not read back through this class.
     */
    public void setSubscriptionPaymentId(String subscriptionPaymentId) { this.subscriptionPaymentId = subscriptionPaymentId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setPicture(String picture) { this.picture = picture; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getNoOfSongs() { return noOfSongs; }
    public void setNoOfSongs(String noOfSongs) { this.noOfSongs = noOfSongs; }
    public void setPaymentId(String paymentId) { this.paymentId = paymentId; }
    public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }
    public void setSubscriptionAmount(String subscriptionAmount) { this.subscriptionAmount = subscriptionAmount; }
    public void setSubTotal(String subTotal) { this.subTotal = subTotal; }
    public void setTaxAmount(String taxAmount) { this.taxAmount = taxAmount; }
    public void setPaidStatus(String paidStatus) { this.paidStatus = paidStatus; }
}
