package com.dalteza.fusionapplication.feature.menu;

/**
 * One entry of the home menu in the app config: its id selects the screen, its title names it,
 * and url is the page of web entries.
 */
public class MenuModel {
    public String id;
    public String title;
    public String url;
}
