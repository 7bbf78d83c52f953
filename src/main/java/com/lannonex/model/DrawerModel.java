/*
 * Pairs a name string with an int app_image, both set by the constructor.
 */
package com.lannonex.model;

public class DrawerModel {
    public String name;
    public int app_image;
    public DrawerModel(String name,int app_image){
        this.name=name;
        this.app_image=app_image;
    }
}
