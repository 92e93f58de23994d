/*
 * Tool entry with name, image and URL.
 */
package com.galnelor.aino.bean;

public class Tool {
    public String name;
    public String image;
    public String url;
}
