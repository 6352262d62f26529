/*
 * Unchecked exception whose four constructors pass their message and cause straight to
 * RuntimeException.
 */
package com.telrinia.ta.lca;

public class LCARuntimeException extends RuntimeException
{
   public LCARuntimeException()
   {
   }

   public LCARuntimeException(String s)
   {
      super(s);
   }

   public LCARuntimeException(String s, Throwable throwable)
   {
      super(s, throwable);
   }

   public LCARuntimeException(Throwable throwable)
   {
      super(throwable);
   }
}
