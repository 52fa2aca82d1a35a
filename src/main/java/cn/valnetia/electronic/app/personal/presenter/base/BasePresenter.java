/*
 * Base for presenters that hold a view and the application context from SpiderApp. With attached
 * true, the presenter joins the event bus in attachView and leaves it in detachView; the
 * no-argument constructor leaves attached false.
 */
package cn.valnetia.electronic.app.personal.presenter.base;

import android.content.Context;

import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.eventbus.EventBusUtils;

public abstract class BasePresenter<V extends BaseView> {

    protected V view;

    protected Context context;
    private boolean attached;

    public BasePresenter() {
        context = SpiderApp.getInstance();
    }

    /**
     * Exceptions from setting the view or registering are printed and swallowed, so attaching
     * never throws to the caller.
     */
    public void attachView(V view) {
        try {
            this.view = view;
            if (attached) {
                registerBus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void detachView() {
        view = null;
        if (attached) {
            unregisterBus();
        }
    }

    public void registerBus() {
        EventBusUtils.registerEventBus(this);
    }

    public void unregisterBus() {
        EventBusUtils.unregisterEventBus(this);
    }

    public BasePresenter(boolean attached) {
        this.attached = attached;
        context = SpiderApp.getInstance();
    }

}
