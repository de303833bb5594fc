/*
 * Plain data holder pairing an integer ID with a title; the no-argument constructor gives ID 0 and
 * an empty title.
 */
package com.welvilia.science;

public class Category {
    private int ID;
    private String TITLE;

    public Category() {
        this.ID = 0;
        this.TITLE = "";
    }

    /**
     * ID is unboxed on assignment, so a null Integer throws NullPointerException.
     */
    public Category(Integer ID, String TITLE) {
        this.ID = ID;
        this.TITLE = TITLE;
    }

    public int getID() {
        return this.ID;
    }

    public String getTITLE() {
        return this.TITLE;
    }

    public void setID(int ID) {
        this.ID = ID;

    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
