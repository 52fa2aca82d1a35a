/*
 * Accepts every priority and tag and passes each message to its format strategy: a default-built
 * PrettyFormatStrategy, or a caller-supplied one passed through Utils.checkNotNull.
 */
package cn.valnetia.electronic.app.personal.logger;

/**
 *
 * <p>
 * This is used to chain way to log platform.
 */
public class AndroidLogAdapter implements LogAdapter {

  private final FormatStrategy formatStrategy;

  public AndroidLogAdapter() {
    this.formatStrategy = PrettyFormatStrategy.newBuilder().build();
  }

  public AndroidLogAdapter(FormatStrategy formatStrategy) {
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
