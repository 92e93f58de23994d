/*
 * Plain holder for one order's detail: the centre's contact and coordinates, the total price, the
 * booked package and the extra items chosen.
 */
package com.galnelor.aino.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail {
    public String cName;//体检中心名称
    public String cAddress;//体检中心地址
    public String latitude; //纬度
    public String longitude; //经度
    public String phone;//体检中心电话
    public String totalPrice;//订单总价
    public PackagesDetail packages;//所订套餐
    public List<PackagesDetailCheckItem> itemList;//加选的检查项
}
