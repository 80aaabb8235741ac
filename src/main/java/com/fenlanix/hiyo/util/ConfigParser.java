package com.fenlanix.hiyo.util;

import org.json.JSONObject;

/**
 * The project configuration (project/configurations "data"). getConfig(data) parses and keeps
 * it; getConfig(null) returns the kept one, an empty configuration until the first answer.
 */
public class ConfigParser {
    private static ConfigParser config = new ConfigParser(new JSONObject());
    private final String currencySymbol;

    private ConfigParser(JSONObject data) {
        currencySymbol = data.optString("currency");
    }

    public static ConfigParser getConfig(JSONObject data) {
        if (data != null) {
            config = new ConfigParser(data);
        }
        return config;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    @Override
    public String toString() {
        return "currency=" + currencySymbol;
    }
}
