/*
 * A flat goods row with ids, quantity, brand, model and two prices; every field is a string, so
 * numbers need parsing.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

public class OrderGoodListBean{

    public String id;
    public String pn;
    public String product_id;
    public String product_name;
    public String product_type;
    public String nums;
    public String model;
    public String brand;

    /**
     * order_price : 12301
     */

    public String sale_price;
    public String order_price;

}
