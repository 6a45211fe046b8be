/*
 * Plain value holder: the package-private constructor copies its ten arguments, in order, into the
 * public fields of the same names.
 */
package com.talrilor.demo.digital;

public class list_det {
    public String order_no;
    public int prodnum;
    public int qty;
    public int prodtype;
    public String prodname;
    public int ready;
    public int p;
    public String tbl;
    public String sales;
    public int UNIQUEID;
    /**
     * No argument is checked; null strings and any int values are stored as given.
     */
    list_det(String order_no, int prodnum, int qty, int prodtype, String prodname,int ready,int p,String tbl,String sales,int UNIQUEID) {
        this.order_no = order_no;
        this.prodnum = prodnum;
        this.qty = qty;
        this.prodtype = prodtype;
        this.prodname = prodname;
        this.ready = ready;
        this.p = p;
        this.tbl = tbl;
        this.sales = sales;
        this.UNIQUEID = UNIQUEID;
    }

}
