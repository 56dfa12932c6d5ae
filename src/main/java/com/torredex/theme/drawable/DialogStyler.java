/*
 * Restyles a shown AlertDialog by finding framework-internal views through reflected resource ids
 * and adjusting them. The title dividers are hidden, the title text turns white, buttons get a
 * fixed height and text size, the title panel gets a custom background, and button dividers are
 * removed. Each step is skipped when its id cannot be resolved or its view is absent, so a dialog
 * whose layout lacks some view is styled partly rather than failing.
 */
package com.torredex.theme.drawable;

import android.app.Dialog;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

import java.lang.reflect.Field;

public class DialogStyler {

    /**
     * Reads a static int field, such as an R$id entry, by reflection. Any failure (missing class,
     * missing field or wrong type) yields 0, which callers treat as not found through their id > 0
     * checks.
     */
    public static int getInternalResourceId(String className,String name){
        try{
             Class clz=Class.forName(className);
             Field field=clz.getDeclaredField(name);
             field.setAccessible(true); 
             return field.getInt(null);
        }catch(Exception e){
            // nothing to do here
        }
        return 0;
   }
    
    public static void styleDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        
        // The window must already hold the alert content, so callers style the dialog after
        // show().
        Window dw = dialog.getWindow();
        Resources r = dialog.getContext().getResources();
        
        int id = 0;
        View v = null;
        
        id = getInternalResourceId("com.android.internal.R$id", "titleDivider");
        if (id > 0) {
            v = dw.findViewById(id);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        
        id = getInternalResourceId("com.android.internal.R$id", "titleDividerTop");
        if (id > 0) {
            v = dw.findViewById(id);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        
        id = getInternalResourceId("com.android.internal.R$id", "alertTitle");
        if (id > 0) {
            v = dw.findViewById(id);
            if (v != null && v instanceof TextView) {
                ((TextView)v).setTextColor(r.getColor(R.color.white));
            }
        }
        
        // Both values are in pixels, and the size is applied with COMPLEX_UNIT_PX so the text is
        // not scaled a second time.
        float textSize = r.getDimensionPixelSize(R.dimen.text_size_16dp);
        int height = r.getDimensionPixelSize(R.dimen.new_dialog_btn_height);
        
        // button1, button2 and button3 are the positive, negative and neutral buttons.
        // setHeight(1) sets both height limits to one pixel, and setMinHeight then raises the
        // lower limit, so each button measures at the dimension's height whatever its text.
        v = dw.findViewById(android.R.id.button1);
        if (v != null && v instanceof Button) {
            v.setMinimumHeight(1);
            ((Button)v).setHeight(1);
            ((Button)v).setMinHeight(height);
            ((Button)v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        v = dw.findViewById(android.R.id.button2);
        if (v != null && v instanceof Button) {
            v.setMinimumHeight(1);
            ((Button)v).setHeight(1);
            ((Button)v).setMinHeight(height);
            ((Button)v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        v = dw.findViewById(android.R.id.button3);
        if (v != null && v instanceof Button) {
            v.setMinimumHeight(1);
            ((Button)v).setHeight(1);
            ((Button)v).setMinHeight(height);
            ((Button)v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        
        
        id = getInternalResourceId("com.android.internal.R$id", "topPanel");
        if (id > 0) {
            v = dw.findViewById(id);
            // Only a visible title panel gets the background, so dialogs without a title show no
            // extra bar.
            if (v != null && v.getVisibility() == View.VISIBLE) {
                v.setBackgroundResource(R.drawable.dialog_top_holo_dark);
            }
        }
        
        id = getInternalResourceId("com.android.internal.R$id", "buttonPanel");
        if (id > 0) {
            v = dw.findViewById(id);
            // Removes the dividers between the buttons. Only a LinearLayout panel has dividers;
            // other platforms' panels are left as they are.
            if (v instanceof LinearLayout && v.getVisibility() == View.VISIBLE) {
                ((LinearLayout)v).setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
            }
        }


    }

}
