package com.telrinia.ta.lca.support;

import com.telrinia.ta.lca.LCARuntimeException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Class to load and provide access to the lca properties
 * loads single properties file lca.properties
 * which should be located either at catalina.base/conf folder or somewhere in classpath
 *
 */
public class AppProperties {

	private Properties properties;
	private boolean    propertiesFound;
	/**
	 * Created eagerly during class initialization. If lca.properties cannot be found or read, the
	 * constructor's exception makes class initialization fail, so every later use of AppProperties
	 * fails as well.
	 */
	private static AppProperties instance  = new AppProperties();

	/**
	 * Obtain the singleton AppProperties object, whose properties are loaded
	 * when the class is initialized.
	 *
	 * @return AppProperties singleton
	 */
	public static AppProperties getInstance()
	{
		return instance;
	}

	/**
	 * Constructor, loads properties
	 */
	private AppProperties() 
	{
		InputStream is = getInputStream("lca.properties");
        if (is != null)
		{
            try
            {
                try
                {
                    // Loaded into a local object and assigned only after load succeeds, so a
                    // partially read set is never published.
                    Properties p  = new Properties();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    p.load(bis);
                    this.properties = p;
                    this.propertiesFound = true;
                }
                finally
                {
                    // Closed on both success and failure. An IOException from load or close
                    // becomes an LCARuntimeException.
                    is.close();
                }
            }
            catch (IOException e)
            {
                throw new LCARuntimeException("lca.properties file not found", e);
            }

            return;
		}
        throw new LCARuntimeException("lca.properties file not found");
    }
   /**
    * Get a property as a string.  Returns null if the property doesn't exist.  Whitespace around the
    * value is trimmed.  Throws LCARuntimeException if the properties were not loaded.
    *
    * @param key The property key
    * @return The property value as a string, if present.  Otherwise null.
    */

   public String get(String key)
   {
       if (this.propertiesFound)
       {
           // trim white space around the property value
           String value = this.properties.getProperty(key);
           if (value != null)
               value = value.trim();
           return value;
       }
       else
       {
           String msg = "ta.properties file not found during initialization";
           throw new LCARuntimeException(msg);
       }
   }

   private InputStream getInputStream(String propertiesFile) {
	   InputStream is = null;
	   // When catalina.base is set, only its conf folder is searched. The classpath is not used as
	   // a fallback, so a missing file there fails at once.
	   String catalinaBase = System.getProperty("catalina.base");
	   if (catalinaBase != null) {
		   String confFile = catalinaBase + File.separator + "conf" + File.separator + propertiesFile;
		   try {
			   is = new FileInputStream(confFile);
		   } catch (FileNotFoundException ex) {
			   throw new LCARuntimeException("Error: Could not locate the resource file " + propertiesFile + 
			   "in tomcat conf directory. The file should be present under conf folder");
		   }
		   
	   }  else {
		   is = AppProperties.class.getClassLoader().getResourceAsStream(propertiesFile);
	   }
	   
	   if (is == null) {
		   throw new LCARuntimeException("Properties file " + propertiesFile + " not found under catalina.base/conf nor under classpath");
	   }
	   return is;
   }
}
