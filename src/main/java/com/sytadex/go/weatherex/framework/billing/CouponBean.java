/*
 * Plain holder pairing a coupon id string with an integer value, with only getters and setters;
 * fields start as null and 0.
 */
package com.sytadex.go.weatherex.framework.billing;

public class CouponBean {
    
    private String mCouponId;
    private int mCouponValue;
    
    public String getmCouponId() {
        return mCouponId;
    }
    
    public void setmCouponId(String mCouponId) {
        this.mCouponId = mCouponId;
    }
    
    public int getmCouponValue() {
        return mCouponValue;
    }
    
    public void setmCouponValue(int mCouponValue) {
        this.mCouponValue = mCouponValue;
    }

    
}
