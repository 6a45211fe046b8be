/*
 * Holds three text values, no, name and desc, set once by the constructor.
 */
package com.talrilor.demo.digital;

public class list_outlets {
    public String no;
    public String name;
    public String desc;


    list_outlets(String no,String name,String desc) {
        this.no = no;
        this.name = name;
        this.desc = desc;
    }
}
