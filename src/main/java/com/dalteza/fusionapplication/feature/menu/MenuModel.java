/*
 * Plain holder with public fields, filled from the config or built in code, as
 * EditDetailsAlertAction does. Unset fields are null.
 */
package com.dalteza.fusionapplication.feature.menu;

/**
 * One entry of the home menu in the app config: its id selects the screen, its title names it,
 * and url is the page of web entries. itemId and category, where given, are the item (service,
 * event or vendor) and the category that the entry's screen opens with.
 */
public class MenuModel {
    public String id;
    public String title;
    public String url;
    public String itemId;
    public String category;
}
