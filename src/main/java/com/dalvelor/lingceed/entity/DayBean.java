/*
 * Holds one string array per day of the week, Sun through Sat, and each array is set and returned
 * by its own accessor pair without copying and is null until set. The fields have no access
 * modifier, so code in the same package can read or replace them without going through the
 * accessors.
 */
package com.dalvelor.lingceed.entity;

public class DayBean implements AppType{
    String[] Sun;
    String[] Mon;
    String[] Tue;
    String[] Wed;
    String[] Thu;
    String[] Fri;
    String[] Sat;

    public String[] getSun() {
        return Sun;
    }

    public void setSun(String[] sun) {
        Sun = sun;
    }

    public String[] getMon() {
        return Mon;
    }

    public void setMon(String[] mon) {
        Mon = mon;
    }

    public String[] getTue() {
        return Tue;
    }

    public void setTue(String[] tue) {
        Tue = tue;
    }

    public String[] getWed() {
        return Wed;
    }

    public void setWed(String[] wed) {
        Wed = wed;
    }

    public String[] getThu() {
        return Thu;
    }

    public void setThu(String[] thu) {
        Thu = thu;
    }

    public String[] getFri() {
        return Fri;
    }

    public void setFri(String[] fri) {
        Fri = fri;
    }

    public String[] getSat() {
        return Sat;
    }

    public void setSat(String[] sat) {
        Sat = sat;
    }
}
