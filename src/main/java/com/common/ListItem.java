/*
 * Base for adapter items, holding only a title that defaults to an empty string.
 */
package com.common;

public abstract class ListItem
{
  private String title;

  public ListItem()
  {
    this("");
  }

  public ListItem(String title)
  {
    this.title = title;
  }

  public String getTitle()
  {
    return this.title;
  }
}
