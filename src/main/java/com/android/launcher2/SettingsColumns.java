/*
 * Gives implementers BaseColumns' _ID and _COUNT column names and adds nothing of its own.
 */
package com.android.launcher2;

import android.provider.BaseColumns;

interface SettingsColumns extends BaseColumns {
}
