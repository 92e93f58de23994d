/*
 * Three settings held as strings, with the constants open and close as their two expected values.
 */
package com.galnelor.aino.bean;

public class Settings {
    public String sound;
    public String vibration;
    public String update;

    public static final String close = "close";
    public static final String open = "open";
}
