/*
 * Describes one log file by type, name, hour, date and checksum, serialized by XStream under the
 * element name LogFileInfo. toString joins type, hour, name and checksum with colons and leaves
 * out the date. The static helper fills date and hour from the end of the name, which must end
 * with a yyyy-MM-dd-HH stamp.
 */
package com.telrinia.ta.lc.domain;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.telrinia.utils.misc.SimpleDateFormatCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@XStreamAlias("LogFileInfo")
public class LogFileInfo
{
  public static final String SEPARATOR = ":";
  
  private String type, name;
  private int hour;
  private Date date;
  private long checkSum;
  
  private static final String DATEPATTERN = "yyyy-MM-dd-HH";

  @Override
  public String toString()
  {
    return type + SEPARATOR + hour + SEPARATOR + name + SEPARATOR + checkSum;
  }

  public long getCheckSum()
  {
    return checkSum;
  }

  public void setCheckSum(long checkSum)
  {
    this.checkSum = checkSum;
  }

  public Date getDate()
  {
    return date;
  }

  public void setDate(Date date)
  {
    this.date = date;
  }

  public int getHour()
  {
    return hour;
  }

  public void setHour(int hour)
  {
    this.hour = hour;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }
  
  public static void setLogDateandHourFromName(LogFileInfo fileInfo)
  {
    String name = fileInfo.getName();
    if (name == null)
      return;
    // Takes the last 13 characters, the pattern's length; a shorter name makes substring throw,
    // and nothing here catches it.
    String dateHourStr = name.substring(name.length() - DATEPATTERN.length(), name.length());
    String dateStr = dateHourStr.substring(0, dateHourStr.length());
    // The last two characters are the hour, e.g. a name ending -07 gives 7. The date parse below
    // reads all 13 characters, hour included.
    String hourStr = dateHourStr.substring(dateStr.length()-2, dateHourStr.length());
    SimpleDateFormatCache sdfc = SimpleDateFormatCache.getInstance();
    SimpleDateFormat sdf = null;
    Date theDate = null;
    int hour = 0;
    try {
      sdf = SimpleDateFormatCache.getInstance().get(DATEPATTERN);
      theDate = sdf.parse(dateStr);
      hour = Integer.parseInt(hourStr);
    }
    catch (ParseException e) {
      // If the stamp does not parse, the object keeps its old date and hour.
      return;
    }
    finally {
      // Hands the formatter back to the shared cache whether or not parsing succeeded.
      sdfc.put(sdf);
    }
    fileInfo.setDate(theDate);
    fileInfo.setHour(hour);    
  }
}
