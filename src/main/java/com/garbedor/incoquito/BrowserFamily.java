package com.garbedor.incoquito;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.ToString;

/**
 * Browsers of one family share the notifications that tell a close or a download.
 */
@Getter
@ToString
class BrowserFamily {

    private final String id;
    private final List<NotificationContentDescriptor> closeDescriptors = new ArrayList<>();
    private final List<NotificationContentDescriptor> downloadDescriptors = new ArrayList<>();

    /**
     * "id" is required; the "close" and "download" arrays are optional.
     */
    BrowserFamily(JSONObject object) throws JSONException {
        id = object.getString("id");
        readDescriptors(object.optJSONArray("close"), closeDescriptors);
        readDescriptors(object.optJSONArray("download"), downloadDescriptors);
    }

    private static void readDescriptors(JSONArray array, List<NotificationContentDescriptor> descriptors) throws JSONException {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            descriptors.add(NotificationContentDescriptor.fromJson(array.getJSONObject(i)));
        }
    }
}
