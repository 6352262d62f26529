/*
 * XStream-mapped wrapper holding a list of LogFileInfo entries under the element FileInfos; the
 * list is null until set.
 */
package com.telrinia.ta.lc.domain;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("LogFileInfoList")
public class LogFileInfoList {
  
  @XStreamAlias("FileInfos")
  private List<LogFileInfo> fileInfoList;

  public List<LogFileInfo> getFileInfoList() {
    return fileInfoList;
  }

  public void setFileInfoList(List<LogFileInfo> fileInfoList) {
    this.fileInfoList = fileInfoList;
  }
}
