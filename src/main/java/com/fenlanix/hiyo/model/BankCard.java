package com.fenlanix.hiyo.model;

/**
 * A saved card: the server's user_card_id, the last four digits and whether it is the default.
 */
public class BankCard {
    private final String id;
    private final String last4;
    private boolean isDefault;

    public BankCard(String id, String last4, boolean isDefault) {
        this.id = id;
        this.last4 = last4;
        this.isDefault = isDefault;
    }

    public String getId() { return id; }
    public String getLast4() { return last4; }
    public boolean isDefault() { return isDefault; }
    public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
}
