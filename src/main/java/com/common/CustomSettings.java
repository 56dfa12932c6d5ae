/*
 * Reads name and value settings once from a fixed XML file on the system partition, on the first
 * getSetting call, using SettingsXmlHandler, and keeps them in a static list. It also checks for
 * default wallpaper and workspace files in the same folder, and keeps a persistent
 * external-wallpaper flag in the launcher's shared preferences.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher2.LauncherApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class CustomSettings
{
  /**
   * Set at the start of loadSettings, so a missing or unparsable file is not retried on later
   * calls, and settings then stays null.
   */
  private static boolean loaded = false;
  private static List<SettingItem> settings = null;

  public static String getSetting(String name)
  {
	  // Returns "" when the name is absent, when the file is missing or when it failed to parse;
	  // with duplicate names the first entry in the file wins.
	  String result = "";
	  if (!loaded)
	  {
		  loadSettings();
	  }

	  if (CommonUtils.isCollectionNotEmpty(settings))
	  {
		  Iterator<SettingItem> iter = settings.iterator();
		  while(iter.hasNext()) {
		   SettingItem item = iter.next();
		   if (item.getName().equals(name)) {
			   result = item.getValue();
			   break;
		   }
		  }
	  }
	  return result;
  }

  public static boolean hasDefaultWallpaper()
  {
    return new File("/system/etc/custom_config/app/torredex/default_wallpaper.jpg").exists();
  }

  public static boolean hasDefaultWorkspace()
  {
    return new File("/system/etc/custom_config/app/torredex/default_workspace.xml").exists();
  }

  public static boolean isExternalWallpaper()
  {
    // Reads the same private preferences file that setExternalWallpaper writes; the flag defaults
    // to false and this class only ever sets it to true.
    return LauncherApplication.getAppContext().getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE).getBoolean("set_external_wallpaper", false);
  }

  public static void setExternalWallpaper()
  {
	  SharedPreferences.Editor editor = LauncherApplication.getAppContext().getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE).edit();
	  editor.putBoolean("set_external_wallpaper", true);
	  // commit writes synchronously, so the flag is stored before the method returns.
	  editor.commit();
  }

  public static void loadSettings()
  {
	  loaded = true;
	  File file = new File("/system/etc/custom_config/app/torredex/torredex_settings.xml");
	  if(!file.exists()) {
		  return;
	  }
	  
      // try-with-resources closes the stream both on success and on each caught exception;
      // failures are only printed, and settings stays as it was.
      try (InputStream is = new FileInputStream(file)) {
	       SAXParserFactory spf = SAXParserFactory.newInstance(); 
	       SAXParser parser = spf.newSAXParser(); 
	       SettingsXmlHandler handler = new SettingsXmlHandler();
	       parser.parse(is, handler); 
	       settings = handler.getSettings(); 
      } catch (ParserConfigurationException e) {
	       e.printStackTrace(); 
      } catch (SAXException e) {
	       e.printStackTrace(); 
      } catch (IOException e) {
	       e.printStackTrace(); 
      }
  }
}
