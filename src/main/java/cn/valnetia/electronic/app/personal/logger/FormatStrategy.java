package cn.valnetia.electronic.app.personal.logger;

/**
 * Used to determine log settings such as method count, thread info visibility
 */
public interface FormatStrategy {

  /**
   * Both shown adapters pass every message here with priority and tag unchanged.
   */
  void log(int priority, String tag, String message);
}
