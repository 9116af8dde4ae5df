// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.SendException, because
// Firebase needs Google's services on a device and is not served here. Like the real one, it is
// made from FCM's error reason and reports it as one of the ERROR_* codes.
package com.google.firebase.messaging;

import java.util.Locale;

public final class SendException extends Exception {

  public static final int ERROR_UNKNOWN = 0;
  public static final int ERROR_INVALID_PARAMETERS = 1;
  public static final int ERROR_SIZE = 2;
  public static final int ERROR_TTL_EXCEEDED = 3;
  public static final int ERROR_TOO_MANY_MESSAGES = 4;

  private final int errorCode;

  public SendException(String message) {
    super(message);
    this.errorCode = codeOf(message);
  }

  public int getErrorCode() {
    return errorCode;
  }

  private static int codeOf(String message) {
    if (message == null) {
      return ERROR_UNKNOWN;
    }
    switch (message.toLowerCase(Locale.US)) {
      case "invalid_parameters":
      case "missing_to":
        return ERROR_INVALID_PARAMETERS;
      case "messagetoobig":
        return ERROR_SIZE;
      case "service_not_available":
        return ERROR_TTL_EXCEEDED;
      case "toomanymessages":
        return ERROR_TOO_MANY_MESSAGES;
      default:
        return ERROR_UNKNOWN;
    }
  }
}
