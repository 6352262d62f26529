/*
 * Download response whose whole payload is one map from string keys to byte arrays, with the KEY_
 * constants naming its entries. Status, error text and counts therefore travel as bytes next to
 * the file data. The map starts empty, can be replaced as a whole, and is serialized on its own as
 * a single object.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.tcp.server.domain.QueryResponseData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public class LogFileDownloadResponse extends QueryResponseData {

  private static final long serialVersionUID = 1L;

  // keys for the response map
  public static final String KEY_STATUS = "status";
  public static final String KEY_ERROR = "error";
  public static final String KEY_FILE_READ = "fileRead";
  public static final String KEY_FILE_DATA = "data";
  public static final String KEY_NEXT_PORTION_ID = "nextPortionId";
  public static final String KEY_FILE_DATA_READ = "numRead";
  
  private HashMap<String, byte[]> respMap = new HashMap<String, byte[]>();

  public void setDownloadResponse(HashMap<String, byte[]> resp) {
    // Keeps the caller's map itself, so later changes by the caller show up in this response.
    respMap = resp;
  }
  
  public HashMap<String, byte[]> getDownloadResponse(){
    return respMap;
  }
  
  public void readExternal(ObjectInput objectInput)
      throws IOException, ClassNotFoundException {
    // Reads back exactly the one object writeExternal writes. The cast is unchecked, so wrong
    // value types fail only when an entry is used.
    respMap = (HashMap<String, byte[]>)objectInput.readObject();
  }

  public void writeExternal(ObjectOutput objectOutput) throws IOException {
    objectOutput.writeObject(respMap);
  }
}
