/*
 * Plain value holder: the package-private constructor copies its nineteen arguments into the
 * public fields of the same names, with no checks.
 */
package com.talrilor.demo.digital;

public class listitem_content {
    public int no;
    public String name_type;
    public String type;
     /**
      * top, left, height and width are stored exactly as passed; no unit or range is enforced
      * here.
      */
     public int top;
     public int left;
     public int height;
    public int width;
     public String txt;
    public int parent;
 public String header_color;
public String bg_color;
    public String items_color;
   public int header_size;
    public int items_size;
   public int slider_img_timer;
    public String move;
    public String rtl;
    public String header_en;
    public String header_ar;

    /**
     * Order is no, name_type, type, top, left, height, width, txt and parent, then the colour,
     * size and text options. Many neighbouring parameters share a type, so a swapped pair compiles
     * silently.
     */
    listitem_content(int no,String name_type , String type,int top,int left,int height,int width,String txt,int parent
        ,String header_color, String bg_color, String items_color,int header_size,int items_size,int slider_img_timer,
                     String move,String rtl,String header_en,String header_ar ) {
        this.name_type = name_type;
        this.no = no;
        this.name_type = name_type;
        this.type = type;
        this.top = top;
        this.left = left;
        this.height = height;
       this.width = width;
        this.txt = txt;
this.parent = parent;
        this.header_color = header_color;
        this.bg_color   =bg_color;
        this.items_color = items_color;
        this.header_size = header_size;
        this.items_size = items_size;
        this.slider_img_timer = slider_img_timer;
        this.move = move;
        this.rtl= rtl;
        this.header_en= header_en;
        this.header_ar= header_ar;
    }
}
