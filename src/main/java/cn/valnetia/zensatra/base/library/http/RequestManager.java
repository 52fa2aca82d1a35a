package cn.valnetia.zensatra.base.library.http;

/** Another name the callers use for {@link HttpManager}. */
public class RequestManager extends HttpManager {
}
