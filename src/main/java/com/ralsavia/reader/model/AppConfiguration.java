/*
 * Holds the app's remote configuration as one JSON object behind a lazily created singleton, and
 * answers typed lookups from it. Every lookup goes through resolveConfiguration, which tries a
 * "-phone" or "-tablet" suffixed key for the current display type, then the plain key, then a
 * caller default. loadFromJson replaces the object under the shared lock, marks the configuration
 * loaded, and notifies the billing service and each registered listener. checkUpdateLevel compares
 * a newly fetched object with the current one and reports whether the change needs a full reload
 * or only a rebuild of named newsstand panels.
 */
package com.ralsavia.reader.model;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPPreferenceActivity;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.config.MissingKeyException;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.PPUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfiguration {

    /**
     * Created on the first getInstance call while holding lock.
     */
    private static AppConfiguration instance = null;
    /**
     * Guards singleton creation, replacement of remoteConfig, the loaded flag and reads made
     * through getConfiguration.
     */
    private final static Object lock = new Object();
    /**
     * Null until loadFromJson parses valid JSON; until then every lookup falls back to its
     * default.
     */
    private JSONObject remoteConfig = null;
    private String configUrl;
    private boolean loaded = false;
    /**
     * Copy-on-write, so notifyListeners iterates a snapshot and a listener may add or remove
     * listeners during its callback without a ConcurrentModificationException.
     */
    private final List<ConfigurationListener> listeners = new CopyOnWriteArrayList<ConfigurationListener>();

    /**
     * Builds the configuration URL from a string resource with its parameters substituted; any
     * exception is logged and configUrl keeps whatever was assigned before it.
     */
    private AppConfiguration() {
        try {
            configUrl = PPApplication.getInstance().getString(R.string.configuration_url);
            configUrl = PPUtilities.replaceParameters(configUrl);
            //override with custom zip if defined
            String customPlist = PPPreferenceActivity.getStringPref("plist", null);
            if (customPlist != null && customPlist.startsWith("http://")) {
                Log.d("Reader", "PPConfiguration.loadConfigurations - custom zip in use: " + customPlist);
                configUrl = customPlist;
            }

        } catch (Exception e) {
            Log.e("Reader", "PPConfiguration.loadConfiguration - " + configUrl, e);
        }
    }

    public static AppConfiguration getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AppConfiguration();
            }

            return instance;
        }
    }

    /**
     * Returns the trimmed value of the device-specific key, else of the plain key, else the
     * default. Example on a phone: "ui-x" reads "ui-x-phone" first, then "ui-x". A blank value
     * counts as absent. When neither key has a value, "feeds-url" and "toolbar-thumbnails-url"
     * return built-in URL templates instead of the caller's default.
     */
    private String resolveConfiguration(String defaultKey, String defaultValue, DisplayType displayType, JSONObject config) {
        String key;

        // Any display type other than phone uses the tablet suffix.
        if (displayType == DisplayType.DISPLAY_PHONE) {
            key = defaultKey + "-phone";
        } else {
            key = defaultKey + "-tablet";
        }

        try {

            if (config != null) {
                if (config.has(key)) {
                    String tmp = config.getString(key);

                    if (tmp != null) {
                        tmp = tmp.trim();

                        // A value that is only whitespace is skipped, so the lookup falls through
                        // to the generic key.
                        if (tmp.compareTo("") != 0) {
                            defaultValue = tmp;
                            return defaultValue;    // The specific app value is ready
                        }
                    }
                }

                if (config.has(defaultKey)) {
                    String tmp = config.getString(defaultKey);

                    if (tmp != null) {
                        tmp = tmp.trim();

                        if (tmp.compareTo("") != 0) {
                            defaultValue = tmp;
                            return defaultValue;    // The generic app value is ready
                        }
                    }
                }
            }

            // For these two keys the built-in template replaces whatever default the caller
            // passed.
            if (defaultKey.equals("feeds-url")) {
                defaultValue = "http://www.publisher.example/api/rss.aspx?p={publicationId}&i={issueId}&extras=true&bundleId={bundleId}&bundleVersion={bundleVersion}&deviceId={uniqueIdentifier}&model={model}&systemName={systemName}&systemVersion={systemVersion}&name={name}&email={email}";
            } else if (defaultKey.equals("toolbar-thumbnails-url")) {
                defaultValue = "http://www.publisher.example/php/thumbs/thumbs1.php?p={publicationId}&i={issueId}&pagenumbers=true&size=120#ppbh=210&ppbw=2000&ppbt=strip&ppcache=120";
            }
            else if (!TextUtils.isEmpty(defaultValue)) {
                DebugUtils.debugLog("Reader", "PPConfiguration.getConfigurationWithDefault - " + defaultKey + " can't be found, returning: " + defaultValue);
            }
        } catch (JSONException e) {
            Log.e("Reader", "PPConfiguration.getConfigurationWithDefault - key: " + defaultKey + ", exception: " + e.getMessage(), e);
        }
        return defaultValue;
    }

    /**
     * Falls back to defaultValue when the key is missing or empty (MissingKeyException) or when
     * Color.parseColor rejects the text (IllegalArgumentException).
     */
    public int getColorWithDefault(String key, int defaultValue) {
        int result = defaultValue;

        try {
            result = getColor(key);
        } catch (MissingKeyException | IllegalArgumentException e) {
            Log.d("Reader", e.getMessage());
        }


        return result;
    }

    /**
     * Lists the panel names found in both maps whose URL lists differ in length or at any
     * position. Example: News=[a,b] against News=[a,c] gives ["News"]. A name present in only one
     * map is not reported.
     */
    private List<String> changedKeys(JSONObject toff, JSONObject forf, DisplayType displayType) {
        List<String> result = new ArrayList<String>();

        Map<String, List<String>> toMap = collectNewsstandPanels(toff, displayType);
        Map<String, List<String>> fromMap = collectNewsstandPanels(forf, displayType);

        for (String key : toMap.keySet()) {
            List<String> urls = toMap.get(key);
            List<String> urls2 = fromMap.get(key);

            if (urls2 != null) {
                if (urls.size() != urls2.size())
                    result.add(key);
                else {
                    for (int i = 0; i < urls.size(); i++) {
                        if (!urls.get(i).equals(urls2.get(i))) {
                            result.add(key);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scans indexes 1 to 200. Each non-empty "newsstand-panel-N-name" opens a new panel, and each
     * non-empty "newsstand-panel-N-url" is appended to the most recently opened panel. Example:
     * 1-name=News, 1-url=a, 2-url=b, 3-name=Sport, 3-url=c gives News=[a,b] and Sport=[c]. URLs
     * that appear before the first name are dropped, and a repeated name keeps only its last list.
     */
    private Map<String, List<String>> collectNewsstandPanels(JSONObject object, DisplayType displayType) {
        Map<String, List<String>> result = new HashMap<String, List<String>>();

        List<String> currentUrls = new ArrayList<String>();
        String currentName = "";
        for (int i = 1; i < 201; i++) {
            String url;
            String name;

            String key = String.format("newsstand-panel-%d-name", i);
            name = resolveConfiguration(key, "", displayType, object);

            if (!TextUtils.isEmpty(name)) {
                if (!TextUtils.isEmpty(currentName))
                    result.put(currentName, currentUrls);

                currentName = name;
                currentUrls = new ArrayList<String>();
                name = currentName;
            } else
                name = currentName;

            key = String.format("newsstand-panel-%d-url", i);
            url = resolveConfiguration(key, "", displayType, object);
            if (!TextUtils.isEmpty(url))
                currentUrls.add(url);
            currentName = name;
        }


        // The last open panel is stored here, since only a following name stores the previous one
        // inside the loop.
        if (!TextUtils.isEmpty(currentName))
            result.put(currentName, currentUrls);

        return result;
    }


    /**
     * @return true if the JSONObjects' fields are the same
     */
    private boolean sameValues(JSONObject from, JSONObject to) {
        boolean result = true;

        // Only the keys of from are checked; a key that exists only in to goes unnoticed, which is
        // why checkUpdateLevel compares lengths first. A key missing from to makes to.get throw,
        // and that counts as a difference.
        Iterator<String> iterator = from.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                if (!from.get(key).equals(to.get(key))) {
                    result = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Returns two objects: index 0 holds general settings, and index 1 holds keys starting with
     * "newsstand-panel-" or "de-". Keys ending in the other device's suffix are dropped, so on a
     * tablet "x-phone" is removed while "x" and "x-tablet" are kept. The three deploy-type keys
     * are removed before the split, so they never affect the comparison.
     */
    private JSONObject[] splitByDisplay(JSONObject object, DisplayType displayType) {
        JSONObject[] result = {new JSONObject(), new JSONObject()};
        JSONObject clean = result[0];
        JSONObject newsstand = result[1];
        String forbiddenExt = displayType == DisplayType.DISPLAY_TABLET ? "-phone" : "-tablet";
        try {
            // Clone the object so we don't modify the original.
            JSONObject newObj = new JSONObject(object.toString());
            newObj.remove("deploy-type");
            newObj.remove("deploy-type-tablet");
            newObj.remove("deploy-type-phone");

            Iterator<String> iterator = newObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!key.endsWith(forbiddenExt)) {
                    if (key.startsWith("newsstand-panel-") || key.startsWith("de-")) {
                        newsstand.put(key, newObj.get(key));
                    } else {
                        clean.put(key, newObj.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs on the caller's thread while loadFromJson holds lock: the billing refresh happens
     * first, then each listener is called in registration order.
     */
    private void notifyListeners() {
        BillingService.getInstance().refreshPartner();
        for (ConfigurationListener listener : listeners) {
            listener.onAppConfigurationChanged(this);
        }
    }

    /**
     * Returns FULL when nothing is loaded yet or the general settings differ in count or in any
     * value. Returns STRUCTURE when only panel or "de-" keys differ, and appends the changed panel
     * names to affectedCategories. Otherwise returns NONE. remoteConfig is not replaced here.
     */
    public UpdateLevel checkUpdateLevel(JSONObject config, List<String> affectedCategories) {
        UpdateLevel result = UpdateLevel.NONE;

        // Decide if display panels have changed
        DisplayType displayType = PPApplication.getDisplayType();
        if (remoteConfig != null) {
            JSONObject[] toJobs = splitByDisplay(remoteConfig, displayType);
            JSONObject[] fromJobs = splitByDisplay(config, displayType);

            if (toJobs[0].length() != fromJobs[0].length() || !sameValues(toJobs[0], fromJobs[0]))
                result = UpdateLevel.FULL;
            else if (toJobs[1].length() != fromJobs[1].length() || !sameValues(toJobs[1], fromJobs[1])) {
                result = UpdateLevel.STRUCTURE;
                affectedCategories.addAll(changedKeys(toJobs[1], fromJobs[1], displayType));
            }
        } else
            result = UpdateLevel.FULL;
        return result;
    }

    /**
     * A missing key yields null, since no default is supplied.
     */
    public String getConfiguration(String key) {
        synchronized (lock) {
            return getConfigurationWithDefault(key, null);
        }
    }

    /**
     * Reads remoteConfig without taking lock.
     */
    public String getConfigurationWithDefault(String key, String defaultValue) {
        DisplayType displayType = PPApplication.getDisplayType();
        return resolveConfiguration(key, defaultValue, displayType, remoteConfig);
    }

    public void addListener(ConfigurationListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns 0 and logs when the key has no value. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException, so "12" gives 12 but "12px" throws.
     */
    public Integer getConfigurationInteger(String key) {
        Integer i = 0;
        String value = getConfiguration(key);

        if (value == null) {
            Log.e("Reader", "PPConfiguration.getConfigurationInteger value for key: " + key + " = " + value);
        } else {
            i = Integer.parseInt(getConfiguration(key));
        }

        return i;
    }

    public void removeListener(ConfigurationListener listener) {
        listeners.remove(listener);
    }

    public boolean isLoaded() {
        synchronized (lock) {
            return loaded;
        }
    }

    /**
     * The default is given as text; only "true", in any letter case, yields true, whether it comes
     * from the configuration or from the default.
     */
    public boolean getBooleanWithDefault(String key, String defaultValue) {
        String value = getConfigurationWithDefault(key, defaultValue);
        return Boolean.parseBoolean(value);
    }


    public Integer getUiBrowserHeaderHeight() {
        return getConfigurationInteger("ui-browser-header-height");
    }

    /**
     * Null input is ignored. Invalid JSON is logged, and the previous configuration and loaded
     * flag are kept. Listeners are notified while lock is still held.
     */
    public void loadFromJson(String jsonConfiguration) {
        synchronized (lock) {
            try {
                if (jsonConfiguration != null) {
                    remoteConfig = new JSONObject(jsonConfiguration);
                    loaded = true;
                    notifyListeners();
                }
            } catch (JSONException e) {
                Log.e("Reader", "PPApplication.LoadConfigurationFromJson - error: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Prefixes "#" when it is missing, so "FF0000" becomes "#FF0000". A missing or empty value
     * throws MissingKeyException, and malformed colour text throws IllegalArgumentException from
     * Color.parseColor.
     */
    public int getColor(String key) throws MissingKeyException {
        String result = getConfiguration(key);
        if (TextUtils.isEmpty(result))
            throw new MissingKeyException(key);

        if (!result.startsWith("#"))
            result = "#" + result;

        return Color.parseColor(result);
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getArticleUrl() {
        // Placeholders in the configured article URL are filled in by
        // PPUtilities.replaceParameters.
        return PPUtilities.replaceParameters(getConfiguration("article-url"));
    }

    /**
     * A missing key gives false.
     */
    public boolean getBoolean(String key) {
        String result = getConfiguration(key);
        return Boolean.parseBoolean(result);
    }
}
