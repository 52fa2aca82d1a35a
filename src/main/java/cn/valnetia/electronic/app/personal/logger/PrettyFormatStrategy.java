/*
 * Wraps each message in a box made of separate log calls, all with one priority and tag, sent to
 * the LogStrategy the Builder holds; instances come only from newBuilder().build().
 */
package cn.valnetia.electronic.app.personal.logger;

/**
 * Frames each message in a box, headed by the calling thread, and sends it line by line to Logcat.
 */
public class PrettyFormatStrategy implements FormatStrategy {

  private static final String LINE = "────────────────────────────────────────────────────────";

  private final LogStrategy logStrategy;
  private final String tag;

  private PrettyFormatStrategy(Builder builder) {
    logStrategy = builder.logStrategy;
    tag = builder.tag;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Override
  public void log(int priority, String onceOnlyTag, String message) {
    // A per-call tag is appended with a dash, e.g. "PRETTY_LOGGER-net"; a null one keeps the plain
    // tag.
    String t = onceOnlyTag == null ? tag : tag + "-" + onceOnlyTag;
    logStrategy.log(priority, t, "┌" + LINE);
    logStrategy.log(priority, t, "│ Thread: " + Thread.currentThread().getName());
    // split drops trailing empty lines, and an empty message still gives one "│ " line.
    for (String line : message.split("\n")) {
      logStrategy.log(priority, t, "│ " + line);
    }
    logStrategy.log(priority, t, "└" + LINE);
  }

  public static class Builder {
    private LogStrategy logStrategy = new LogcatLogStrategy();
    private String tag = "PRETTY_LOGGER";

    public PrettyFormatStrategy build() {
      return new PrettyFormatStrategy(this);
    }
  }
}
