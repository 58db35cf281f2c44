/*
 * Describes one product subscription as strings: start and end dates, a quantity for each of the
 * seven weekdays, frequencey and interval values, a slot, a status, price, order quantity, next
 * delivery date and product display data. Dates and quantities are never parsed or checked here.
 * The empty constructor leaves every field null for filling through setters. The full constructor
 * sets twenty-one fields but not product_image, product_name or unit_name, which only their
 * setters assign. toString covers a subset of the fields.
 */
package com.velvira.grocery.model;

public class Subscription {
    /**
     * product_image, product_name and unit_name are outside both constructors, so they remain null
     * until their setters run.
     */
    private String product_image;

    private String product_name;

    private String unit_name;

    /**
     * The seven per-day quantity fields are declared out of weekday order; each is reached only
     * through its own accessor pair, so the declaration order has no effect.
     */
    private String wed_qty;

    private String s_start_date;

    private String s_end_date;

    private String frequencey;

    private String fri_qty;

    private String sun_qty;

    private String tue_qty;

    private String reg_id;

    private String mon_qty;

    private String subscription_date;

    private String thu_qty;

    /**
     * SubscriptionId, OrderQty, IntervalDay and NextDeliverDate start with a capital letter while
     * their constructor parameters start lowercase, which is why the constructor can assign them
     * without a this prefix.
     */
    private String SubscriptionId;

    private String slot_id;

    private String product_id;

    private String subscription_status;

    private String sat_qty;

    private String product_unit_id;

    private String product_price;

    private String OrderQty;

    private String IntervalDay;

    private String NextDeliverDate;

    /**
     * Leaves every field null; the object then depends entirely on setters for its contents.
     */
    public Subscription() {
    }

    /**
     * Takes twenty-one strings in an order that matches neither the field declarations nor the
     * weekdays: wed_qty comes first and sun_qty sixth. Because all share one type, a misplaced
     * argument compiles and lands in the wrong field.
     */
    public Subscription(String wed_qty, String s_start_date, String s_end_date, String frequencey, String fri_qty, String sun_qty, String tue_qty, String reg_id, String mon_qty, String subscription_date, String thu_qty, String subscriptionId, String slot_id, String product_id, String subscription_status, String sat_qty, String product_unit_id, String product_price, String orderQty, String intervalDay, String nextDeliverDate) {
        this.wed_qty = wed_qty;
        this.s_start_date = s_start_date;
        this.s_end_date = s_end_date;
        this.frequencey = frequencey;
        this.fri_qty = fri_qty;
        this.sun_qty = sun_qty;
        this.tue_qty = tue_qty;
        this.reg_id = reg_id;
        this.mon_qty = mon_qty;
        this.subscription_date = subscription_date;
        this.thu_qty = thu_qty;
        SubscriptionId = subscriptionId;
        this.slot_id = slot_id;
        this.product_id = product_id;
        this.subscription_status = subscription_status;
        this.sat_qty = sat_qty;
        this.product_unit_id = product_unit_id;
        this.product_price = product_price;
        OrderQty = orderQty;
        IntervalDay = intervalDay;
        NextDeliverDate = nextDeliverDate;
    }

    public String getWed_qty ()
    {
        return wed_qty;
    }

    public void setWed_qty (String wed_qty)
    {
        this.wed_qty = wed_qty;
    }

    public String getS_start_date ()
    {
        return s_start_date;
    }

    public void setS_start_date (String s_start_date)
    {
        this.s_start_date = s_start_date;
    }

    public String getS_end_date ()
    {
        return s_end_date;
    }

    public void setS_end_date (String s_end_date)
    {
        this.s_end_date = s_end_date;
    }

    /**
     * Returned exactly as stored; this class gives frequencey no meaning and does not relate it to
     * IntervalDay.
     */
    public String getFrequencey ()
    {
        return frequencey;
    }

    public void setFrequencey (String frequencey)
    {
        this.frequencey = frequencey;
    }

    public String getFri_qty ()
    {
        return fri_qty;
    }

    public void setFri_qty (String fri_qty)
    {
        this.fri_qty = fri_qty;
    }

    public String getSun_qty ()
    {
        return sun_qty;
    }

    public void setSun_qty (String sun_qty)
    {
        this.sun_qty = sun_qty;
    }

    public String getTue_qty ()
    {
        return tue_qty;
    }

    public void setTue_qty (String tue_qty)
    {
        this.tue_qty = tue_qty;
    }

    public String getReg_id ()
    {
        return reg_id;
    }

    public void setReg_id (String reg_id)
    {
        this.reg_id = reg_id;
    }

    public String getMon_qty ()
    {
        return mon_qty;
    }

    public void setMon_qty (String mon_qty)
    {
        this.mon_qty = mon_qty;
    }

    public String getSubscription_date ()
    {
        return subscription_date;
    }

    public void setSubscription_date (String subscription_date)
    {
        this.subscription_date = subscription_date;
    }

    public String getThu_qty ()
    {
        return thu_qty;
    }

    public void setThu_qty (String thu_qty)
    {
        this.thu_qty = thu_qty;
    }

    public String getSubscriptionId ()
    {
        return SubscriptionId;
    }

    /**
     * As with the other capitalized fields, the parameter matches the field name exactly, so the
     * this prefix is required for the assignment to reach the field.
     */
    public void setSubscriptionId (String SubscriptionId)
    {
        this.SubscriptionId = SubscriptionId;
    }

    public String getSlot_id ()
    {
        return slot_id;
    }

    public void setSlot_id (String slot_id)
    {
        this.slot_id = slot_id;
    }

    public String getProduct_id ()
    {
        return product_id;
    }

    public void setProduct_id (String product_id)
    {
        this.product_id = product_id;
    }

    public String getSubscription_status ()
    {
        return subscription_status;
    }

    public void setSubscription_status (String subscription_status)
    {
        this.subscription_status = subscription_status;
    }

    public String getSat_qty ()
    {
        return sat_qty;
    }

    public void setSat_qty (String sat_qty)
    {
        this.sat_qty = sat_qty;
    }

    public String getProduct_unit_id ()
    {
        return product_unit_id;
    }

    public void setProduct_unit_id (String product_unit_id)
    {
        this.product_unit_id = product_unit_id;
    }

    public String getUnit_name ()
    {
        return unit_name;
    }

    public void setUnit_name (String unit_name)
    {
        this.unit_name = unit_name;
    }

    public String getProduct_name ()
    {
        return product_name;
    }

    public void setProduct_name (String product_name)
    {
        this.product_name = product_name;
    }

    public String getProduct_image ()
    {
        return product_image;
    }

    public void setProduct_image (String product_image)
    {
        this.product_image = product_image;
    }

    /**
     * Price is text like the quantities, so any numeric use of it or of OrderQty requires parsing
     * by the caller.
     */
    public String getProduct_price ()
    {
        return product_price;
    }

    public void setProduct_price (String product_price)
    {
        this.product_price = product_price;
    }

    public String getOrderQty ()
    {
        return OrderQty;
    }

    public void setOrderQty (String OrderQty)
    {
        this.OrderQty = OrderQty;
    }

    public String getNextDeliverDate ()
    {
        return NextDeliverDate;
    }

    public void setNextDeliverDate (String NextDeliverDate)
    {
        this.NextDeliverDate = NextDeliverDate;
    }

    public String getIntervalDay ()
    {
        return IntervalDay;
    }

    public void setIntervalDay (String IntervalDay)
    {
        this.IntervalDay = IntervalDay;
    }

    @Override
    public String toString()
    {
        // Lists the schedule and identity fields, ending at sat_qty. product_unit_id,
        // product_price, OrderQty, IntervalDay, NextDeliverDate and the three product display
        // fields do not appear in the output.
        return "ClassPojo [wed_qty = "+wed_qty+", s_start_date = "+s_start_date+", s_end_date = "+s_end_date+", frequencey = "+frequencey+", fri_qty = "+fri_qty+", sun_qty = "+sun_qty+", tue_qty = "+tue_qty+", reg_id = "+reg_id+", mon_qty = "+mon_qty+", subscription_date = "+subscription_date+", thu_qty = "+thu_qty+", SubscriptionId = "+SubscriptionId+", slot_id = "+slot_id+", product_id = "+product_id+", subscription_status = "+subscription_status+", sat_qty = "+sat_qty+"]";
    }
}
