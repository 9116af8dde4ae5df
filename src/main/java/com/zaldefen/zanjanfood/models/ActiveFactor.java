/*
 * Plain holder, with no JSON annotations, for an order id, a restaurant's id, name and region, a
 * flag and a timestamp, each set and read through its own accessor.
 */
package com.zaldefen.zanjanfood.models;

public class ActiveFactor {

    private String order_id, restId, restName  , restRegion;

    /**
     * Defaults to false; its getter and setter are named isRest and setRest.
     */
    private boolean isRest ;
    /**
     * The unit and origin of the timestamp are left to the caller, and it stays 0 until set.
     */
    private long timeStamp ;

    public String getOrder_id() {
        return order_id;
    }

    public String getRestId() {
        return restId;
    }

    public String getRestName() {
        return restName;
    }

    public String getRestRegion() {
        return restRegion;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isRest() {
        return isRest;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setRest(boolean rest) {
        isRest = rest;
    }

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public void setRestRegion(String restRegion) {
        this.restRegion = restRegion;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
