/*
 * A folder's name field that sees Back before the input method does, so an edit in progress is
 * finished with the text typed so far.
 */
package com.android.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The name field of an open folder.
 */
public class FolderEditText extends EditText {
    /**
     * Must be set through setFolder before any key arrives, since onKeyPreIme reads it with no
     * null check.
     */
    private Folder folder;

    public FolderEditText(Context context) {
        super(context);
    }

    public FolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back while the name is being edited (it closes the keyboard) keeps the name typed so far.
        if (keyCode == KeyEvent.KEYCODE_BACK && folder.isRenaming()) {
            folder.finishRename();
        }
        // The key is still passed on to the normal handling.
        return super.onKeyPreIme(keyCode, event);
    }
}
