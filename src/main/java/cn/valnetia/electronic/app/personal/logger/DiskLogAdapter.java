/*
 * Accepts every priority and tag and forwards each message to its format strategy, a default-built
 * CsvFormatStrategy unless the caller supplies one through the second constructor.
 */
package cn.valnetia.electronic.app.personal.logger;

/**
 *
 * <p>
 * This is used to save log messages to disk
 */
public class DiskLogAdapter implements LogAdapter {

  private final FormatStrategy formatStrategy;

  public DiskLogAdapter() {
    formatStrategy = CsvFormatStrategy.newBuilder().build();
  }

  public DiskLogAdapter(FormatStrategy formatStrategy) {
    this.formatStrategy = Utils.checkNotNull(formatStrategy);
  }

  @Override
  public boolean isLoggable(int priority, String tag) {
    return true;
  }

  @Override
  public void log(int priority, String tag, String message) {
    formatStrategy.log(priority, tag, message);
  }

}
