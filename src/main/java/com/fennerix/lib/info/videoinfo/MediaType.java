/*
 * Names the two media kinds, ad and content, written into ping rows.
 */
package com.fennerix.lib.info.videoinfo;

public enum  MediaType
{
  AD("Ad"),
  CONTENT("Content");

  private String type;
  MediaType( String s )
  {
    this.type = s;
  }

  public String getType()
  {
    return this.type;
  }
}
