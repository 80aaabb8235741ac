/*
 * Holds one category's id, name and picture address as plain strings. Each field starts as an
 * empty string, but the setters store whatever they receive, null included, so readers cannot
 * count on non-null values.
 */
package com.fenlanix.hiyo.model;

public class Category {
    private String categoryId = "";
    private String categoryName = "";
    private String categoryPicture = "";

    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getCategoryPicture() { return categoryPicture; }
    public void setCategoryPicture(String categoryPicture) { this.categoryPicture = categoryPicture; }
}
