/*
 * Loads the config lazily on the first getInstance call. The asset is read as UTF-8 JSON, Gson
 * fills the private fields by their names, and a missing appConfig section becomes an empty
 * AppConfig. That same object is then published as AppConfig's shared instance, so both singletons
 * hold one object. Later calls return the cached config, whatever context they pass.
 */
package com.dalteza.fusionapplication.common;

import android.content.Context;

import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import model.ThemeModel;

/**
 * The app config: theme, building data (with the tenant and date formats), the signed-in user, the
 * home menu, the "appConfig" part (concierge categories, date formats) and the backend's base URL,
 * read once from the asset app_config.json.
 */
public class CbreConfig {

    static final String ASSET_NAME = "app_config.json";

    private static CbreConfig instance;

    private ThemeModel theme;
    private BuildingDataModel buildingData;
    private UserModel user;
    private AppConfig appConfig;
    private List<MenuModel> menu = new ArrayList<>();
    private String baseUrl;

    /**
     * Synchronized so that two first callers cannot both read and parse the asset. Any Context
     * works, because only its application context's assets are used.
     */
    public static synchronized CbreConfig getInstance(Context context) {
        if (instance == null) {
            try (InputStream in = context.getApplicationContext().getAssets().open(ASSET_NAME)) {
                instance = parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                // instance is still null here, so a later call tries to read the asset again.
                throw new IllegalStateException("Cannot read " + ASSET_NAME, e);
            }
            AppConfig.setInstance(instance.appConfig);
        }
        return instance;
    }

    /**
     * Takes any Reader, so the JSON can be parsed without an Android context.
     */
    static CbreConfig parse(Reader reader) {
        CbreConfig config = new Gson().fromJson(reader, CbreConfig.class);
        // Ensures getAppConfig and the published AppConfig are non-null even when the JSON has no
        // appConfig section.
        if (config.appConfig == null) {
            config.appConfig = new AppConfig();
        }
        return config;
    }

    public ThemeModel getTheme() {
        return theme;
    }

    public BuildingDataModel getBuildingData() {
        return buildingData;
    }

    /** The signed-in user: the config's user. */
    public UserModel currentUser() {
        return user;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public List<MenuModel> getMenu() {
        return menu;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
