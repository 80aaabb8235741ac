/*
 * Holds one music language as an id, a title and a selected flag that starts false. The setters
 * store values unchanged, so a null id or title passed in stays null and is returned as null.
 */
package com.fenlanix.hiyo.model;

/**
 * A music language; selected when the user already has it.
 */
public class Language {
    private String languageId = "";
    private String languageTitle = "";
    private boolean languageSelected;

    public String getLanguageId() { return languageId; }
    public void setLanguageId(String languageId) { this.languageId = languageId; }
    public String getLanguageTitle() { return languageTitle; }
    public void setLanguageTitle(String languageTitle) { this.languageTitle = languageTitle; }
    public boolean isLanguageSelected() { return languageSelected; }
    public void setLanguageSelected(boolean languageSelected) { this.languageSelected = languageSelected; }
}
