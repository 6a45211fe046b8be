/*
 * Holds one box id as text, read from the box table's id column.
 */
package com.talrilor.demo.digital;

public class list_boxes {
    public String no;


    list_boxes(String no) {
        this.no = no;
    }
}
