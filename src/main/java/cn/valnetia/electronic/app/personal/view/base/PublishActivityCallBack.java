/*
 * Starts a screen by class with optional extras, either plainly or for a result.
 */
package cn.valnetia.electronic.app.personal.view.base;

import android.os.Bundle;

public interface PublishActivityCallBack {

    void startActivity(Class<?> cls, Bundle bundle);

    void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle);

}
