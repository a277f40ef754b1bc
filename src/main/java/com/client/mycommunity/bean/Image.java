/*
 * Holds two strings, href and src, which are set and read through plain accessors with no checks;
 * toString prints both fields.
 */
package com.client.mycommunity.bean;

public class Image {

    private String mHref;
    private String mSrc;

    public String getHref() {
        return mHref;
    }

    public void setHref(String mHref) {
        this.mHref = mHref;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String mSrc) {
        this.mSrc = mSrc;
    }

    @Override
    public String toString() {
        return "Image [mHref=" + mHref + ", mSrc=" + mSrc + "]";
    }

}
