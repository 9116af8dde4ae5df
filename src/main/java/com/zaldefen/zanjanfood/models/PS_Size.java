/*
 * Holds two int values, PS_Height and PS_Width, with plain getters and setters; both are 0 until
 * set.
 */
package com.zaldefen.zanjanfood.models;

public class PS_Size {
    private int PS_Height;
    private int PS_Width;

    public int getPS_Height() {
        return PS_Height;
    }

    public int getPS_Width() {
        return PS_Width;
    }

    public void setPS_Height(int PS_Height) {
        this.PS_Height = PS_Height;
    }

    public void setPS_Width(int PS_Width) {
        this.PS_Width = PS_Width;
    }
}
