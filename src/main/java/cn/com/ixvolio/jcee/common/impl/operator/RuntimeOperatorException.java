/*
 * Unchecked operator exception that keeps its cause in its own field; getCause returns that field,
 * which is null for the message-only constructor.
 */
package cn.com.ixvolio.jcee.common.impl.operator;

public class RuntimeOperatorException
    extends RuntimeException
{
    private Throwable cause;
    public RuntimeOperatorException(String msg)
    {
        super(msg);
    }
    public Throwable getCause()
    {
        return cause;
    }
    public RuntimeOperatorException(String msg, Throwable cause)
    {
        super(msg);
        this.cause = cause;
    }

}
