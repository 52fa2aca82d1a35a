package cn.valnetia.electronic.app.personal.logger;

/**
 * Front end whose v, d, i, w, e and wtf methods log at levels from verbose to assert, with t
 * choosing the tag.
 */
public interface Printer {

  /**
   * Provide the additional adapter for logging.
   */
  void addAdapter(LogAdapter adapter);

  /**
   * Provide the tag that you would like to categorize the logs
   */
  Printer t(String tag);

  /**
   * Log a verbose message with optional format args.
   */
  void v(String message, Object... args);

  /**
   * Log a debug message with optional format args.
   */
  void d(String message, Object... args);

  /**
   * Log a debug message for the given object.
   */
  void d(Object object);

  /**
   * Log an info message with optional format args.
   */
  void i(String message, Object... args);

  /**
   * Log a warning message with optional format args.
   */
  void w(String message, Object... args);

  /**
   * Log an error message with optional format args.
   */
  void e(String message, Object... args);

  /**
   * Log an error message with exception
   */
  void e(Throwable throwable, String message, Object... args);

  /**
   * Log an assert message with optional format args.
   */
  void wtf(String message, Object... args);

  /**
   * Formats the given json content and print it
   */
  void json(String json);

  /**
   * Formats the given xml content and print it
   */
  void xml(String xml);

  /**
   * Low-level entry with an explicit priority and tag, where throwable may accompany the message.
   */
  void log(int priority, String tag, String message, Throwable throwable);

  /**
   * Counterpart of addAdapter that removes every registered adapter.
   */
  void clearLogAdapters();
}
