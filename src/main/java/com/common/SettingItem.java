/*
 * A mutable name and value pair for one setting parsed from the settings XML; both fields stay
 * null until they are set.
 */
package com.common;

public class SettingItem
{
  private String name;
  private String value;

  public String getName()
  {
    return this.name;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
