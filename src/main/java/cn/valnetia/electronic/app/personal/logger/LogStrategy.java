package cn.valnetia.electronic.app.personal.logger;

/**
 * Writes formatted log output to its destination
 */
public interface LogStrategy {

  /**
   * Implementations should accept a null tag, as LogcatLogStrategy does.
   */
  void log(int priority, String tag, String message);
}
