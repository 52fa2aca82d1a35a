/*
 * Prints each message to Logcat via Log.println at the caller's priority, first passing it through
 * Utils.checkNotNull and using "NO_TAG" for a null tag.
 */
package cn.valnetia.electronic.app.personal.logger;

import android.util.Log;

/**
 *
 * <p>
 * Prints log in Android Logcat
 */
public class LogcatLogStrategy implements LogStrategy {

  static final String DEFAULT_TAG = "NO_TAG";

  @Override
  public void log(int priority, String tag, String message) {
    Utils.checkNotNull(message);

    if (tag == null) {
      tag = DEFAULT_TAG;
    }

    Log.println(priority, tag, message);
  }
}
