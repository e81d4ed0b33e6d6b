/*
 * Serializable abstract base holding two string properties, a document ID and a DAT value, through
 * plain getters and setters.
 */
package com.brivitra.clinical.clinicalreview.command;

import java.io.Serializable;

public abstract class Document2 implements Serializable
{
  public String getDocumentDAT()
  {
    return _documentDAT;
  }

  public String getDocumentID()
  {
    return _documentID;
  }

  public void setDocumentDAT(String value)
  {
    _documentDAT = value;
  }

  public void setDocumentID(String value)
  {
    _documentID = value;
  }

  private String _documentDAT;
  private String _documentID;
}
