package cn.valnetia.electronic.app.personal.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static front end: formats the message and hands it to every added adapter.
 */
public final class Logger {

  /**
   * Copy-on-write lets log iterate without locking while another thread adds an adapter.
   */
  private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

  private Logger() {
  }

  public static void addLogAdapter(LogAdapter adapter) {
    // Rejects a null adapter at add time, before it could reach the loop in log.
    adapters.add(Utils.checkNotNull(adapter));
  }

  public static void i(String message, Object... args) {
    log(Log.INFO, null, message, args);
  }

  public static void e(String message, Object... args) {
    log(Log.ERROR, null, message, args);
  }

  public static void e(Throwable throwable, String message, Object... args) {
    log(Log.ERROR, throwable, message, args);
  }

  private static void log(int priority, Throwable throwable, String message, Object... args) {
    // Formats only when arguments are given, so a message containing % with no arguments passes
    // through unchanged.
    String msg = message == null || args == null || args.length == 0 ? message : String.format(message, args);
    if (throwable != null) {
      // The stack trace follows the message after " : ", or stands alone when the message is
      // empty.
      msg = (msg == null || msg.isEmpty() ? "" : msg + " : ") + Log.getStackTraceString(throwable);
    }
    // Adapters never receive a null or empty string.
    if (msg == null || msg.isEmpty()) {
      msg = "Empty/NULL log message";
    }
    for (LogAdapter adapter : adapters) {
      // The tag passed is always null, so adapters fall back to their own tags.
      if (adapter.isLoggable(priority, null)) {
        adapter.log(priority, null, msg);
      }
    }
  }
}
