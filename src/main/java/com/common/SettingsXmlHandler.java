/*
 * A SAX handler that turns each setting element into a SettingItem holding its name attribute and
 * text content, collected in document order. The list is created in startDocument, so getSettings
 * returns null until parsing has started.
 */
package com.common;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SettingsXmlHandler extends DefaultHandler
{
  private SettingItem currentSetting;
  private String currentElement = null;
  private List<SettingItem> settings = null;

  @Override
  public void characters(char[] ch, int start, int length)
  {
    // currentElement is non-null only inside a setting element; the parser may split text across
    // several calls, so the chunks are joined, for example "ab" then "c" gives "abc".
    if (this.currentElement != null)
    {
      String text = new String(ch, start, length);
      String value = this.currentSetting.getValue();
      this.currentSetting.setValue(value == null ? text : value + text);
    }
  }

  @Override
  public void endDocument() throws SAXException
  {
    super.endDocument();
  }

  @Override
  public void endElement(String uri, String localName, String qName)
  {
    if (localName.equals("setting"))
    {
      this.settings.add(this.currentSetting);
      this.currentSetting = null;
    }
    // Cleared on every end tag, not only on setting, so text is collected only until the first
    // closing tag after a setting starts.
    this.currentElement = null;
  }

  public List getSettings()
  {
    return this.settings;
  }

  @Override
  public void startDocument()
  {
    this.settings = new ArrayList();
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    if (localName.equals("setting"))
    {
      this.currentSetting = new SettingItem();
      this.currentSetting.setName(attributes.getValue("name"));
      this.currentElement = localName;
    }
  }
}
