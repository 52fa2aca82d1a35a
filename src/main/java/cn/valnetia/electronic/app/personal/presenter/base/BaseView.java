/*
 * Marker interface bounding BasePresenter's view type; it declares no methods.
 */
package cn.valnetia.electronic.app.personal.presenter.base;

public interface BaseView {

}
