/*
 * Single entry in an effect picker: a label with a drawable above its text, a check view shown or
 * hidden by setCheakVisible, an index set by the owner and a reference to the BGEffectView that
 * holds it. onFinishInflate looks up the two text views that setEffectLabel and setCheakVisible
 * use, so those calls belong after inflation.
 */
package com.torredex.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class BGEffectItem extends RelativeLayout{
    private boolean lookupPending = true;
    private int effectIndex = 0;
    private TextView effectText ;
    private TextView effectCheck;
    private BGEffectView effectView;
    public BGEffectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffectLabel(Drawable drawable, String labelText){
        // A failure here, such as a call made before inflation, is only logged, and the label is
        // left as it was.
        try{
            effectText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            effectText.setText(labelText);
        }catch(Exception ex){
            Logger.verbose("BGEffectItem", "test debug setTextViewRes e="+ex);
        }
    }
    public int getEffectIndex(){
        return effectIndex;
    }

    @Override
    protected void onFinishInflate() {
        // lookupPending is cleared on the first call, so the view lookup runs once.
        if (!lookupPending) {
            super.onFinishInflate();
            return;
        }
        lookupPending = false;
        try {
            effectText = (TextView) findViewById(R.id.effect_text);
            effectCheck = (TextView) findViewById(R.id.effect_check);
        } catch (Resources.NotFoundException e) {
            Logger.warn("BGEffectItem", "Can't find necessary layout elements for AllAppsTabbed");
        }
        super.onFinishInflate();
    }
    public void setCheakVisible(boolean visble){
        if(visble){
            effectCheck.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE leaves the item's layout unchanged when the mark is
            // hidden.
            effectCheck.setVisibility(View.INVISIBLE);
        }
    }

    public void setEffectIndex(int index){
        effectIndex=index;
    }

    public void setParent(BGEffectView effectView) {
        this.effectView = effectView;
    }
}
