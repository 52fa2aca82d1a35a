/*
 * Each log call builds a whole line and appends it, opening the file fresh every time. The method
 * is synchronized, so calls on one instance cannot interleave their writes. The tag comes from the
 * Builder, whose default is used because nothing shown changes it.
 */
package cn.valnetia.electronic.app.personal.logger;

import cn.valnetia.electronic.app.personal.config.FileConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each log as one CSV line (time, date, level, tag, message) to logs.csv in the log folder.
 */
public class CsvFormatStrategy implements FormatStrategy {

  /**
   * Slots 0 and 1 are empty so that Android's priority constants, VERBOSE 2 through ASSERT 7,
   * index the array directly.
   */
  private static final String[] LEVELS = {"", "", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};

  private final String tag;

  private CsvFormatStrategy(Builder builder) {
    tag = builder.tag;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Override
  public synchronized void log(int priority, String onceOnlyTag, String message) {
    Date now = new Date();
    // A per-call tag is joined with a dash, so a tag of Net gives "PRETTY_LOGGER-Net".
    String t = onceOnlyTag == null ? tag : tag + "-" + onceOnlyTag;
    // Newlines become " <br> " and commas become spaces, so each record stays on one line with
    // exactly five columns. Priorities outside 2 to 7 are written as UNKNOWN.
    String line = now.getTime() + "," + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US).format(now)
        + "," + (priority >= 2 && priority <= 7 ? LEVELS[priority] : "UNKNOWN") + "," + t + ","
        + message.replace("\n", " <br> ").replace(",", " ") + "\n";
    // Opens in append mode, and try-with-resources closes the writer even when write fails. I/O
    // and runtime errors are swallowed, so logging never throws back to the caller.
    try (Writer writer = new FileWriter(new File(FileConfig.getLogPath(), "logs.csv"), true)) {
      writer.write(line);
    } catch (IOException | RuntimeException ignored) {
    }
  }

  public static class Builder {
    private String tag = "PRETTY_LOGGER";

    public CsvFormatStrategy build() {
      return new CsvFormatStrategy(this);
    }
  }
}
