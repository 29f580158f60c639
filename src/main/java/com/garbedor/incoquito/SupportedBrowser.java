/*
 * Describes one supported browser read from a JSON object with a required "package-name" and
 * "name", plus an optional "display-name" and "family" array. The constructor derives a lowercase
 * formatted name, which BrowserRegistry uses in event keys, and resolves family names through
 * BrowserRegistry, so families must be registered first; unknown names are dropped without error.
 * loadIcon later fills icon and installed from the PackageManager. Lombok generates the getters
 * and toString.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
class SupportedBrowser {

    private String                  name;
    private String                  displayName;
    private String                  formattedName;
    private String                  packageName;
    final ArrayList<BrowserFamily> families = new ArrayList<>();

    @ToString.Include(name = "isInstalled")
    boolean  installed;
    Drawable icon;

    SupportedBrowser(JSONObject object) throws JSONException {
        packageName = object.getString("package-name");

        name = object.getString("name");

        // optString returns an empty string when the key is absent, so displayName then falls back
        // to name.
        String optionalDisplayName = object.optString("display-name");
        if (TextUtils.isEmpty(optionalDisplayName)) {
            displayName = name;
        } else {
            displayName = optionalDisplayName;
        }

        // For example, "Foo Browser (Beta)" becomes "foo-browser-(beta)" and then
        // "foo-browser-beta". toLowerCase uses the default locale.
        formattedName = displayName.toLowerCase()
                .replace(' ', '-')
                .replace("(", "")
                .replace(")", "");

        JSONArray array = object.optJSONArray("family");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String familyName = array.getString(i);

                BrowserFamily family = BrowserRegistry.getFamily(familyName);
                if (family != null) {
                    families.add(family);
                }
            }
        }
    }

    void loadIcon(Context context) {
        try {
            // If the package is not found, icon stays null and installed stays false, and the
            // adapter shows its fallback icon.
            icon = context.getPackageManager().getApplicationIcon(packageName);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.toString();
        }
    }

    public boolean isInstalled() {
        return installed;
    }

}
