/*
 * Checked exception for agent start-up failures, thrown by Initializer; each constructor passes
 * its message and cause to Exception unchanged.
 */
package com.telrinia.ta.lca;

/**
 * Base class for all LCA Exceptions
 *
*
 */

public class LCAException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
    * Default constructor
    */
   public LCAException()
   {
   }

   public LCAException(String message) 
   {
      super(message);
   }

   public LCAException(Throwable cause) 
   {
      super(cause);
   }

   public LCAException(String message, Throwable cause) 
   {
      super(message, cause);
   }

}
