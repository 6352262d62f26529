/*
 * Checked exception declared by the agent provider interfaces; it extends Exception directly and
 * is not a subtype of LCAException.
 */
package com.telrinia.ta.lca;

/**
 * Base class for all LCA Exceptions
 *
 */
public class LogCollectorAgentException extends Exception
{

	private static final long serialVersionUID = 1L;

	/**
    * Default constructor
    */
   public LogCollectorAgentException()
   {
   }

   public LogCollectorAgentException(String message)
   {
      super(message);
   }

   public LogCollectorAgentException(Throwable cause)
   {
      super(cause);
   }

   public LogCollectorAgentException(String message, Throwable cause)
   {
      super(message, cause);
   }

}
