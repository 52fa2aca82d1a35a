/*
 * Checked exception for failures while creating an operator, carrying a message and optionally the
 * underlying cause.
 */
package cn.com.ixvolio.jcee.common.impl.operator;

import org.spongycastle.operator.OperatorException;

public class OperatorCreationException extends OperatorException
{
    public OperatorCreationException(String msg, Throwable e)
    {
        super(msg, e);
    }

    public OperatorCreationException(String msg)
    {
        super(msg);
    }
}
