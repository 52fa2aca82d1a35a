/*
 * Null check that throws NullPointerException, else returns the argument for inline use.
 */
package cn.valnetia.electronic.app.personal.logger;

final class Utils {

  private Utils() {
  }

  static <T> T checkNotNull(T obj) {
    if (obj == null) {
      throw new NullPointerException();
    }
    return obj;
  }
}
