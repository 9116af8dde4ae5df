// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage, because
// Firebase needs Google's services on a device and is not served here. It reads a received
// message's Bundle as FCM delivers it: its data entries, and the google.* fields for the id,
// sent time and priority. Only the members the bundled SDK calls are here.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

  public static final int PRIORITY_UNKNOWN = 0;
  public static final int PRIORITY_HIGH = 1;
  public static final int PRIORITY_NORMAL = 2;

  private final Bundle bundle;

  public RemoteMessage(Bundle bundle) {
    this.bundle = bundle;
  }

  /** The message's data entries, without FCM's own fields. */
  public Map<String, String> getData() {
    Map<String, String> data = new HashMap<>();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
          && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
        data.put(key, (String) value);
      }
    }
    return Collections.unmodifiableMap(data);
  }

  public String getMessageId() {
    String id = bundle.getString("google.message_id");
    return id != null ? id : bundle.getString("message_id");
  }

  public long getSentTime() {
    Object sentTime = bundle.get("google.sent_time");
    if (sentTime instanceof Long) {
      return (Long) sentTime;
    }
    if (sentTime instanceof String) {
      try {
        return Long.parseLong((String) sentTime);
      } catch (NumberFormatException e) {
        return 0L;
      }
    }
    return 0L;
  }

  public int getPriority() {
    String priority = bundle.getString("google.delivered_priority");
    if (priority == null) {
      priority = bundle.getString("google.priority");
    }
    if ("high".equals(priority)) {
      return PRIORITY_HIGH;
    }
    if ("normal".equals(priority)) {
      return PRIORITY_NORMAL;
    }
    return PRIORITY_UNKNOWN;
  }
}
