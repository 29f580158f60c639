/*
 * Parses a JSON object into a pattern of notification fields that NotificationInfo.matches checks
 * notifications against. optString turns a missing key into an empty string, which matches treats
 * as "any value", so only the keys present restrict a match.
 */
package com.garbedor.incoquito;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
class NotificationContentDescriptor {
    private String title;
    private String text;
    private String subtext;
    private String tag;
    private String group;
    private String channelId;

    static NotificationContentDescriptor fromJson(@NonNull JSONObject obj) {
        NotificationContentDescriptor result = new NotificationContentDescriptor();

        result.title = obj.optString("title");
        result.text = obj.optString("text");
        result.subtext = obj.optString("subtext");
        result.tag = obj.optString("tag");
        result.group = obj.optString("group");
        // The JSON key uses a hyphen, unlike the field name.
        result.channelId = obj.optString("channel-id");

        return result;
    }
}
