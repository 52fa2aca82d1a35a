package cn.valnetia.electronic.app.personal.logger;

/**
 * Each log will use this pipeline
 */
public interface LogAdapter {

  /**
   * Checked before log; both shown adapters return true for any input.
   */
  boolean isLoggable(int priority, String tag);

  void log(int priority, String tag, String message);
}
