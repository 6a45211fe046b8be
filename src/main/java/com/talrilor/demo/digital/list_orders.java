/*
 * Plain value holder with seventeen public fields, each filled once by the package-private
 * constructor from the argument of the same name.
 */
package com.talrilor.demo.digital;

public class list_orders {
    public String id;
    public String order_no;
    public String name;
    public String status;
    public String start_time;
    public String prepare_time;
    public String box;
    public String done;
public String header_color;
    public String bg_color;
    public String items_color;
    public int header_size;
    public int items_size;
    public int slider_img_timer;
    public String type;
    public String header_en;
    public String header_ar;
    /**
     * Arguments map by position: eight text values, then three colours, three ints and three
     * strings. Many neighbouring parameters share a type, so a swapped pair compiles but stores
     * values in the wrong fields. Nothing is checked.
     */
    list_orders(String id, String order_no,String name,String status,String start_time,String prepare_time,String box,String done
            ,String header_color, String bg_color, String items_color,int header_size,int items_size,int slider_img_timer,
                String type,String header_en,String header_ar) {
        this.id = id;
        this.order_no = order_no;
        this.name = name;
        this.status = status;
        this.start_time = start_time;
        this.prepare_time = prepare_time;
        this.box = box;
        this.done = done;
        this.header_color = header_color;
        this.bg_color = bg_color;
        this.items_color = items_color;
        this.header_size = header_size;
        this.items_size = items_size;
        this.slider_img_timer = slider_img_timer;
        this.type=type;
        this.header_en=header_en;
        this.header_ar=header_ar;
    }

}
