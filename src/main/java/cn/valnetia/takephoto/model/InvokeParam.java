package cn.valnetia.takephoto.model;

import java.lang.reflect.Method;

/** A call on TakePhoto held back until its permissions are answered. */
public class InvokeParam {

    private final Object target;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object target, Method method, Object[] args) {
        this.target = target;
        this.method = method;
        this.args = args;
    }

    public Method getMethod() {
        return method;
    }

    public Object invoke() throws Exception {
        return method.invoke(target, args);
    }
}
