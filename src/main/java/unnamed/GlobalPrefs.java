/*
 * Holds the app's settings in memory and mirrors them to the default SharedPreferences. init()
 * replaces the custom provider list and the per-SIM config map with what Gson parses from two JSON
 * strings, and save() writes both back. Between the two calls, callers change the in-memory
 * objects directly through add, remove and getConfig. Static helpers read and write single values
 * in the same preferences for code that has no GlobalPrefs instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldevan.callforwarding.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings in the default SharedPreferences: the provider list (built-ins plus the
 * user's own) and each SIM's configuration, kept as JSON by save() and read back by init().
 */
public class GlobalPrefs {
    public static final String PREF_CUSTOM_PROVIDERS = "global_custom_providers";
    public static final String PREF_SIM_CONFIGS = "global_sim_configs";

    public final App app;
    /**
     * Fixed at construction and never written by save(), so only customProviders is persisted.
     */
    public final List<CarrierProvider> builtinProviders = CarrierProvider.getProviders();
    public List<CarrierProvider> customProviders = new ArrayList<>();
    /**
     * Keyed by subscription id. Gson writes the Integer keys as JSON strings and converts them
     * back in init().
     */
    public Map<Integer, SimConfig> configs = new HashMap<>();

    /**
     * Forwarding settings of one SIM, by subscription id.
     */
    public static class SimConfig {
        public String providerId;
        public String forwardNumber;
    }

    public GlobalPrefs(App app) {
        this.app = app;
    }

    public void init() {
        Gson gson = new Gson();
        // The defaults "[]" and "{}" give an empty list and an empty map on first run.
        List<CarrierProvider> providers = gson.fromJson(getString(app, PREF_CUSTOM_PROVIDERS, "[]"),
                new TypeToken<List<CarrierProvider>>() {}.getType());
        Map<Integer, SimConfig> simConfigs = gson.fromJson(getString(app, PREF_SIM_CONFIGS, "{}"),
                new TypeToken<Map<Integer, SimConfig>>() {}.getType());
        // Both fields are assigned only after both parses succeed, so an exception in either parse
        // leaves the previous values in place.
        customProviders = providers;
        configs = simConfigs;
        Logger.debug("Loaded %s custom providers and %s SIM configurations", providers.size(), simConfigs.size());
    }

    /**
     * The two keys go into one edit so they are stored together; apply() writes to disk
     * asynchronously.
     */
    public void save() {
        Gson gson = new Gson();
        getSharedPreferences().edit()
                .putString(PREF_CUSTOM_PROVIDERS, gson.toJson(customProviders))
                .putString(PREF_SIM_CONFIGS, gson.toJson(configs))
                .apply();
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The built-in providers and the user's own, sorted by name.
     */
    public List<CarrierProvider> getProviders() {
        List<CarrierProvider> providers = new ArrayList<>(builtinProviders);
        providers.addAll(customProviders);
        // Relies on CarrierProvider's natural ordering. The list is a fresh copy, so sorting never
        // reorders the stored lists.
        Collections.sort(providers);
        return providers;
    }

    public CarrierProvider findProvider(String code) {
        for (CarrierProvider provider : getProviders()) {
            // With duplicate codes, the first provider in sorted order wins. Null is returned when
            // nothing matches, which includes a null code.
            if (provider.code.equals(code)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Only the custom list is consulted, so built-in providers are never reported, added or
     * removed here. Matching uses CarrierProvider's equals.
     */
    public boolean contains(CarrierProvider provider) {
        return customProviders.contains(provider);
    }

    public void add(CarrierProvider provider) {
        customProviders.add(provider);
    }

    public void remove(CarrierProvider provider) {
        customProviders.remove(provider);
    }

    /**
     * Creates and stores an empty config on first lookup, so callers can fill its fields in place.
     * It reaches disk only on the next save().
     */
    public SimConfig getConfig(int subId) {
        SimConfig config = configs.get(subId);
        if (config == null) {
            config = new SimConfig();
            configs.put(subId, config);
        }
        return config;
    }
}
