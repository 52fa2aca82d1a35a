/*
 * Exposes the androidx FileProvider unchanged under this app's own class name.
 */
package cn.valnetia.electronic.app.personal.helper;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
