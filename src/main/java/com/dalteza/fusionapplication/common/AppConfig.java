/*
 * Holds one process-wide AppConfig that any code reads through getInstance. Until CbreConfig
 * replaces it, the instance is an empty default with no categories and null date formats.
 */
package com.dalteza.fusionapplication.common;

import com.dalteza.fusionapplication.data.model.response.Category;
import com.dalteza.fusionapplication.data.model.response.DateFormats;

import java.util.ArrayList;

/** The "appConfig" part of the app config asset; common.CbreConfig sets it when it reads the asset. */
public class AppConfig {
    private static AppConfig instance = new AppConfig();

    public ArrayList<Category> conciergeCategories = new ArrayList<>();
    public DateFormats dateFormats;

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance; code that kept the earlier object still sees the old one.
     */
    public static void setInstance(AppConfig appConfig) {
        instance = appConfig;
    }
}
