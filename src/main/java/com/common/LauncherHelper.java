/*
 * Static helpers for the launcher's drag-and-drop, item lookup, app launching and device-state
 * checks. The bitmap builders each point the caller's Canvas at a new ARGB_8888 bitmap, draw into
 * it (the drag builders through drawView or drawScaledView), then detach it with setBitmap(null),
 * so the same Canvas and scratch Rect can be reused on the next call. Several helpers reach the
 * running launcher through LauncherApplication.getLauncher() or its app context, so they only work
 * once the launcher exists. The only shared mutable state is the static dateFormat used by
 * isDateAfter.
 */
package com.common;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher2.BubbleTextView;
import com.android.launcher2.CellLayout;
import com.android.launcher2.DragLayer;
import com.android.launcher2.DragView;
import com.android.launcher2.Folder;
import com.android.launcher2.FolderIcon;
import com.android.launcher2.FolderInfo;
import com.android.launcher2.FolderRing;
import com.android.launcher2.ItemInfo;
import com.android.launcher2.Launcher;
import com.android.launcher2.LauncherAppWidgetInfo;
import com.android.launcher2.LauncherApplication;
import com.android.launcher2.ShortcutInfo;
import com.android.launcher2.ShortcutItem;
import com.android.launcher2.ShortcutsContainer;
import com.torredex.intellj.reminder.ReminderManager;
import com.torredex.launcher.BGInfoShortcutView;
import com.torredex.lockscreen.LockAdminReceiver;
import com.tiuerang.qaxzscp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LauncherHelper {

	/**
	 * Day-precision pattern shared by every isDateAfter call; formatting and re-parsing through it
	 * drops the time of day.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Linear map from current/total onto a scale: current=0 gives about 1.0077, and current=total
	 * gives about 1.0077+0.3077=1.3154. Float division means total=0 yields Infinity, or NaN when
	 * current is also 0.
	 */
	public static float getScaleFactor(int current, int total) {
		return (float) current / total * 0.30769226F + 1.0076923F;
	}

	/**
	 * The event must carry at least two pointers, because indices 0 and 1 are read; the result is
	 * their straight-line distance.
	 */
	public static float getFingerSpacing(MotionEvent event) {
		float spacingX = event.getX(0) - event.getX(1);
		float spacingY = event.getY(0) - event.getY(1);

		Logger.debug("LauncherHelper", "spacing x=" + spacingX + ",y=" + spacingY
				+ ", x0=" + event.getX(0) + ", x1=" + event.getX(1));
		return FloatMath.sqrt(spacingX * spacingX + spacingY * spacingY);
	}

	/**
	 * Skips the square root so callers can compare against a squared threshold; for example, (0,0)
	 * and (3,4) give 25.
	 */
	public static float getDistanceSquared(float[] p1, float[] p2) {
		float deltaX = p1[0] - p2[0];
		float deltaY = p1[1] - p2[1];
		return deltaX * deltaX + deltaY * deltaY;
	}

	/**
	 * Only the size of b is used. The outline is a 5px green rounded stroke of b's aspect ratio,
	 * scaled to fit inside the outline bitmap less padding and centred there.
	 */
	public static Bitmap createScaledOutlineBitmap(Bitmap b, Canvas canvas,
			int padding, int outlineWidth, int outlineHeight,
			Paint paint, FolderRing folderRing) {

		Bitmap outline = Bitmap.createBitmap(outlineWidth, outlineHeight,
				Bitmap.Config.ARGB_8888);

		canvas.setBitmap(outline);

		final Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());

		// fit the bitmap inside the outline, keeping padding free around it
		float bitmapScale = Math.min((float) (outlineWidth - padding)
				/ b.getWidth(), (float) (outlineHeight - padding)
				/ b.getHeight());
		final int scaledWidth = (int) (bitmapScale * b.getWidth());
		final int scaledHeight = (int) (bitmapScale * b.getHeight());
		final int dstx = (outline.getWidth() - scaledWidth) / 2;
		final int dsty = (outline.getHeight() - scaledHeight) / 2;

		RectF dstOutlineRect = new RectF(dstx, dsty, dstx + scaledWidth, dsty
				+ scaledHeight);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(5);
		p.setColor(0xFF00FF00);// Green
		float roundPixels = 5;
		canvas.drawRoundRect(dstOutlineRect, roundPixels, roundPixels, p);
		canvas.setBitmap(null);
		return outline;
	}

	/**
	 * The bitmap is the view size times scale plus padding. A TextView is the exception: it is
	 * sized to its top compound drawable plus padding with no scaling, which matches the
	 * drawable-only path that drawScaledView takes when pruneToDrawable is true.
	 */
	public static Bitmap createScaleDragBitmap(View v, Canvas canvas,
			int padding, float scale, Rect destRect) {
		int w = (int) (v.getWidth() * scale);
		int h = (int) (v.getHeight() * scale);
		Logger.debug("LauncherHelper", "createScaleDragBitmap is 1111");
		Bitmap bitmap = null;
		if (v instanceof TextView) {
			Logger.debug("LauncherHelper", "createScaleDragBitmap is TextView");
			TextView textView = (TextView) v;
			// Index 1 of getCompoundDrawables is the top drawable; it must be set, or the size
			// lookup fails.
			Drawable d = textView.getCompoundDrawables()[1];
			bitmap = Bitmap.createBitmap(d.getIntrinsicWidth() + padding,
					d.getIntrinsicHeight() + padding,
					Bitmap.Config.ARGB_8888);
		} else {
			Logger.debug("LauncherHelper", "createScaleDragBitmap is 22222");
			bitmap = Bitmap.createBitmap(w + padding, h + padding,
					Bitmap.Config.ARGB_8888);
		}
		canvas.setBitmap(bitmap);
		drawScaledView(v, canvas, padding, true, scale, destRect);
		canvas.setBitmap(null);
		return bitmap;
	}

	/**
	 * Same sizing as createScaleDragBitmap without the scale: a TextView gets a bitmap for its top
	 * drawable plus padding, and any other view gets its own size plus padding.
	 */
	public static Bitmap createDragBitmap(View v, Canvas canvas, int padding,
			Rect destRect) {
		Logger.debug("LauncherHelper", "createDragBitmap 1111");
		Bitmap bitmap = null;
		if (v instanceof TextView) {
			Logger.debug("LauncherHelper", "createDragBitmap 222");
			TextView textView = (TextView) v;
			Drawable d = textView.getCompoundDrawables()[1];
			bitmap = Bitmap.createBitmap(
					d.getIntrinsicWidth() + padding,
					d.getIntrinsicHeight() + padding, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(v.getWidth() + padding,
					v.getHeight() + padding, Bitmap.Config.ARGB_8888);
		}
		canvas.setBitmap(bitmap);
		drawView(v, canvas, padding, true, destRect);
		canvas.setBitmap(null);
		return bitmap;
	}

	/**
	 * The rounded outline area depends on the view's tag. ShortcutItem or ShortcutInfo uses the
	 * top-left 60% by 50% of the view. FolderInfo uses the same size, shifted right by a fifth of
	 * the width and down by a tenth of the height. Any other tag outlines the whole view.
	 */
	public static Bitmap createDragOutlineBitmap(View v, Canvas canvas,
			int padding, Rect tempRect, FolderRing folderRing) {
		// The bitmap is padding larger than the view in each dimension.
		Bitmap outline = Bitmap.createBitmap(v.getWidth() + padding,
				v.getHeight() + padding, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(outline);

		RectF outlineRect = null;
		Logger.info("LauncherHelper", "createDragOutline___v.getTag()="
				+ v.getTag());
		if(v.getTag() instanceof ShortcutItem || v.getTag() instanceof ShortcutInfo){
			outlineRect = new RectF(0, 0,
					v.getWidth()*6/10, v.getHeight()*5/10);
		} else if (v.getTag() instanceof FolderInfo) {
			// Example: a 100x120 folder view gives offset 20 and offsetY 12, so the rect is
			// (20,12,80,72).
			int offset = v.getWidth()/5;
			int offsetY = v.getHeight() / 10;
			outlineRect = new RectF(offset, offsetY,
					offset+v.getWidth() * 6/10, offsetY + v.getHeight() * 5/10);
		} else {
			outlineRect = new RectF(0, 0,
					v.getWidth(), v.getHeight());
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(5);
		p.setColor(0xFF00FF00);// Green
		float roundPixels = 5;
		canvas.drawRoundRect(outlineRect, roundPixels, roundPixels, p);
		canvas.setBitmap(null);
		return outline;
	}

	/**
	 * Renders the view into a bitmap sized to the item's cell spans.
	 */
	public static Bitmap createViewBitmap(ItemInfo info, View view) {
		// The size comes from the workspace's estimate for the item's spanX by spanY cells. Sizes
		// below zero are raised to 1; zero is left as is.
		int[] size = LauncherApplication.getLauncher().getWorkspace().estimateItemSize(info.spanX, info.spanY,
				info, false);
		int cellWidth = size[0];
		int cellHeight = size[1];
		if (cellWidth < 0) {
			cellWidth = 1;
		}
		if (cellHeight < 0) {
			cellHeight = 1;
		}

		// The view is forced VISIBLE so draw() renders it, and the saved visibility is put back
		// after drawing.
		int visibility = view.getVisibility();
		view.setVisibility(View.VISIBLE);

		int widthSpec = View.MeasureSpec.makeMeasureSpec(cellWidth,
				View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(cellHeight,
				View.MeasureSpec.EXACTLY);

		Bitmap b = Bitmap.createBitmap(cellWidth, cellHeight,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		// Measuring with EXACTLY specs and laying out at the origin makes the view fill the bitmap
		// from its top-left corner, whatever its current bounds.
		view.measure(widthSpec, heightSpec);
		view.layout(0, 0, cellWidth, cellHeight);
		view.draw(c);
		c.setBitmap(null);

		view.setVisibility(visibility);
		return b;
	}

	public static Rect getDragViewRect(int dragViewWidth,
			int dragViewHeight, int iconWidth,
			int iconHeight, View icon) {
		DragLayer dragLayer = LauncherApplication.getLauncher().getDragLayer();
		Rect rect = new Rect();
		// Fills rect with the icon's bounds in drag-layer coordinates; these are the base for both
		// shifts below.
		dragLayer.getViewRectRelativeToSelf(icon, rect);

		final int paddingLeft = icon.getPaddingLeft();
		int width = iconWidth;
		// The icon's x starts after the view's left padding, and its width is taken from iconWidth
		// rather than from the view.
		int x = rect.left
				+ paddingLeft;
		final int viewHeight = icon.getMeasuredHeight();
		int height = iconHeight;
		// Centres an icon of iconHeight inside the view's measured height. For example,
		// viewHeight=100 and height=60 gives top+20.
		int y = rect.top + (viewHeight - height)
				/ 2;
		rect.set(x, y, x + width, y + height);

		// Shifts the rect so a drag view of the given size is centred over the icon. For example,
		// dragViewWidth=80 and width=60 moves it 10 left.
		rect.offset(-(dragViewWidth - width) / 2,
				-(dragViewHeight - height) / 2);
		return rect;
	}

	/**
	 * Searches the containers in list order, comparing tags by reference with ==, and returns the
	 * first child whose tag is that exact object, or null. Each list element must be a
	 * ShortcutsContainer, or the cast throws.
	 */
	public static View findChildWithTag(Object info,
			List shortcutsContainerList) {
		final Iterator iterator = shortcutsContainerList.iterator();
		while (iterator.hasNext()) {
			final ShortcutsContainer container = (ShortcutsContainer) iterator
					.next();
			final int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = container.getChildAt(i);
				if (child.getTag() == info) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Both failure types show the same toast, and the SecurityException case also logs the intent.
	 * The caller gets no signal that the launch failed.
	 */
	public static void startActivitySafely(Activity callingActivity,
			Intent intent, int requestcode) {
		try {
			callingActivity.startActivityForResult(intent, requestcode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(callingActivity, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(callingActivity, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			Logger.warn("LauncherHelper",
					"Launcher does not have the permission to launch " + intent
							+ ". Make sure to create a MAIN intent-filter for the corresponding activity "
							+ "or use the exported attribute for this activity.",
					e);
		}
	}

	public static void lockScreen(Context context) {
		DevicePolicyManager policyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName adminComponent = new ComponentName(context,
				LockAdminReceiver.class);
		// With the admin active the screen locks at once. Otherwise the system's add-device-admin
		// screen is opened for LockAdminReceiver, and nothing is locked by this call.
		boolean adminActive = policyManager.isAdminActive(adminComponent);
		if (adminActive) {
			policyManager.lockNow();
		} else {
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			// Clears every flag on the intent, so the admin request starts with default launch
			// behaviour from the given context.
			intent.setFlags(0);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					adminComponent);
			context.startActivity(intent);
		}
	}

	public static void uninstallShortcutApp(Context context, ShortcutInfo clickedItem) {
		// When bit 0 of flags is clear, only the toast is shown and no uninstall is started.
		if ((clickedItem.flags & 1) == 0) {
			Toast.makeText(context, R.string.uninstall_system_app_text, Toast.LENGTH_SHORT).show();
		} else {
			String pkg = clickedItem.componentName.getPackageName();
			String cls = clickedItem.componentName.getClassName();
			// Builds a package: URI for the shortcut's package with the class name as its
			// fragment. ACTION_DELETE on this URI asks the system to uninstall that package.
			Uri uri = Uri.fromParts("package", pkg, cls);
			Intent intent = new Intent(Intent.ACTION_DELETE, uri);
			// NEW_TASK lets a non-Activity context start the uninstall screen, and the screen is
			// kept out of recents.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);
		}
	}

	public static void showOutOfSpaceToast(Context context,
			boolean isHotseatLayout) {
		int strId = (isHotseatLayout ? R.string.hotseat_out_of_space
				: R.string.out_of_space);
		Toast.makeText(context, context.getString(strId), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * destRect is overwritten: it is first filled with the view's drawing rect, then narrowed per
	 * view type, and used as the clip. save and restore keep the translate, scale and clip from
	 * leaking into the caller's canvas.
	 */
	public static void drawScaledView(View v, Canvas canvas, int padding,
			boolean pruneToDrawable, float scale, Rect destRect) {
		v.getDrawingRect(destRect);
		canvas.save();
		if (v instanceof TextView && pruneToDrawable) {
			Drawable d = ((TextView) v).getCompoundDrawables()[1];
			destRect.set(0, 0, d.getIntrinsicWidth() + padding,
					d.getIntrinsicHeight() + padding);
			// Shifting by half the padding centres the drawable in a bitmap that is padding
			// larger; for example, padding 2 shifts by 1 on each axis.
			canvas.translate(padding / 2, padding / 2);
			d.draw(canvas);
		} else {
			if (v instanceof FolderIcon) {
				// hide the folder title while drawing
				boolean textVisible = ((FolderIcon) v).getTextVisible();
				if (textVisible) {
					((FolderIcon) v).setTextVisible(false);
				}
				// The scroll offsets are undone so the view's visible area lands at the bitmap
				// origin. The translate runs before the scale, so the padding offset stays
				// unscaled.
				canvas.translate(-v.getScrollX() + padding / 2, -v.getScrollY()
						+ padding / 2);
				canvas.scale(scale, scale);
				// REPLACE discards any earlier clip on the canvas and uses destRect alone.
				canvas.clipRect(destRect, Region.Op.REPLACE);
				v.draw(canvas);
				if (textVisible) {
					((FolderIcon) v).setTextVisible(true);
				}
			} else {
				if (v instanceof BubbleTextView) {
					BubbleTextView tv = (BubbleTextView) v;
					// Cuts the drawn area off above the label. For example, an extendedPaddingTop
					// of 40 with the first line's top at 0 gives a bottom of 37, leaving out the
					// text.
					int extendedPaddingTop = tv.getExtendedPaddingTop() - 3;
					int height = tv.getLayout().getLineTop(0);
					destRect.bottom = height + extendedPaddingTop;
				} else if (v instanceof TextView) {
					TextView tv = (TextView) v;
					// For a plain TextView, the compound-drawable padding is subtracted instead of
					// the fixed 3.
					int extendedPaddingTop = tv.getExtendedPaddingTop()
							- tv.getCompoundDrawablePadding();
					int height = tv.getLayout().getLineTop(0);
					destRect.bottom = height + extendedPaddingTop;
				}
				canvas.translate(-v.getScrollX() + padding / 2, -v.getScrollY()
						+ padding / 2);
				canvas.scale(scale, scale);
				canvas.clipRect(destRect, Region.Op.REPLACE);
				v.draw(canvas);
			}
		}
		canvas.restore();
	}

	/**
	 * Same steps as drawScaledView without the scale. It adds one case: a BGInfoShortcutView has
	 * its title hidden while drawing.
	 */
	public static void drawView(View v, Canvas canvas, int padding,
			boolean pruneToDrawable, Rect destRect) {
		v.getDrawingRect(destRect);
		canvas.save();
		if (v instanceof TextView && pruneToDrawable) {
			Drawable d = ((TextView) v).getCompoundDrawables()[1];
			destRect.set(0, 0, d.getIntrinsicWidth() + padding,
					d.getIntrinsicHeight() + padding);
			canvas.translate(padding / 2, padding / 2);
			d.draw(canvas);
		} else {
			if (v instanceof FolderIcon) {
				// hide the folder title while drawing
				boolean textVisible = ((FolderIcon) v).getTextVisible();
				if (textVisible) {
					((FolderIcon) v).setTextVisible(false);
				}
				canvas.translate(-v.getScrollX() + padding / 2, -v.getScrollY()
						+ padding / 2);
				canvas.clipRect(destRect, Region.Op.REPLACE);
				v.draw(canvas);
				if (textVisible) {
					((FolderIcon) v).setTextVisible(true);
				}
			} else {
				CharSequence bgiTitle = null;
				// hide the shortcut title while drawing
				boolean isBGIFolder = v instanceof BGInfoShortcutView;
				if (isBGIFolder) {
					BGInfoShortcutView bgis = (BGInfoShortcutView) v;
					bgiTitle = bgis.getTitle();
					// The title is restored after drawing only when the saved title was non-null;
					// a view that had a null title keeps null either way.
					bgis.setTitle(null);
				} else if (v instanceof BubbleTextView) {
					BubbleTextView tv = (BubbleTextView) v;
					int extendedPaddingTop = tv.getExtendedPaddingTop() - 3;
					int height = tv.getLayout().getLineTop(0);
					destRect.bottom = height + extendedPaddingTop;
				} else if (v instanceof TextView) {
					TextView tv = (TextView) v;
					int extendedPaddingTop = tv.getExtendedPaddingTop()
							- tv.getCompoundDrawablePadding();
					int height = tv.getLayout().getLineTop(0);
					destRect.bottom = height + extendedPaddingTop;
				}
				canvas.translate(-v.getScrollX() + padding / 2, -v.getScrollY()
						+ padding / 2);
				canvas.clipRect(destRect, Region.Op.REPLACE);
				v.draw(canvas);

				if (bgiTitle != null) {
					((BGInfoShortcutView) v).setTitle(bgiTitle);
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Converts a point in the parent's coordinates to the view's own, in place. For example,
	 * (150,80) with the view at left 100, top 50 becomes (50,30).
	 */
	public static void adjustPointForView(View view, float[] point) {
		point[0] -= view.getLeft();
		point[1] -= view.getTop();
	}

	/**
	 * The reminder steps run only when a ReminderManager exists. The screen-edit preview opens
	 * either way and is marked as opened from the settings.
	 */
	public static void enterScreenEdit(Launcher launcher) {
		ReminderManager reminderManager = launcher.getReminderManager();
		if (reminderManager != null) {
			reminderManager.incrementCounter(launcher.getString(R.string.mi_screenedit_by_misetting), 0);
			// The tip on screen editing shows at the second entry.
			reminderManager.useScreenEditStrategy();
			reminderManager.runStrategy();
		}
		launcher.getScreenEdit().setFromMisetting(true);
		launcher.getScreenEdit().showPreviewScreen(true);
	}

	/**
	 * Returns true only when there is an active network that reports both isConnected and the
	 * CONNECTED state. A missing service, no active network, or any exception gives false;
	 * exceptions are logged.
	 */
	public static boolean isNetworkConnected() {
		try {
			ConnectivityManager cm = (ConnectivityManager) LauncherApplication.getAppContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null) {
					return info.isConnected()
							&& info.getState() == NetworkInfo.State.CONNECTED;
				}
			}
		} catch (Exception e) {
			Logger.error("LauncherHelper", e.toString());
		}
		return false;
	}
	
	/**
	 * Compares by calendar day in the default time zone, so two times on the same day give false.
	 * An endTime of 0 or less counts as no end and gives true, and a parse failure leaves the
	 * result false.
	 */
	public static boolean isDateAfter(long startTime, long endTime) {
		boolean after = false;
		if (endTime <= 0) {
			after = true;
		} else {
			String start = dateFormat.format(new Date(startTime));
			String end = dateFormat.format(new Date(endTime));
			try {
				after = dateFormat.parse(start).after(dateFormat.parse(end));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return after;
	}
	
	/**
	 * Despite the name, only children tagged LauncherAppWidgetInfo are checked, by comparing their
	 * provider's flattened name with activityName's. The first match returns true; a null
	 * activityName returns false.
	 */
	public static boolean hasShortcutForComponent(ComponentName activityName, List screens) {
		boolean hasShortcutComponent = false;
		if (activityName == null || activityName.flattenToString() == null) {
			return hasShortcutComponent;
		}
		for (CellLayout layout : (List<CellLayout>) screens) {
			ViewGroup shortcutContainer = layout.getShortcutsAndWidgets();
			int shortcutCount = shortcutContainer.getChildCount();
			for (int i = 0; i < shortcutCount; i++) {
				Object tag = shortcutContainer.getChildAt(i).getTag();
				if (tag instanceof LauncherAppWidgetInfo) {
					LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) tag;
					ComponentName providerName = appWidgetInfo.getProviderName();
					if (providerName != null && activityName.flattenToString().equals(providerName.flattenToString())) {
						return true;
					}
				}
			}
		}
		return hasShortcutComponent;
	}
	
   /**
    * The tag must be an ItemInfo or null, or the cast throws. A widget counts as large when it
    * covers more than 4 cells: 2x2 gives false and 2x3 gives true.
    */
   public static boolean isLargeWidget(View cellView) {
       ItemInfo itemInfo;
	   if (cellView != null && (itemInfo = (ItemInfo) cellView.getTag()) != null) {
            return itemInfo.spanX * itemInfo.spanY > 4;
        } else {
            return false;
        }
    }
   
   /**
    * Asks the layout for a free area of the item's span. On success the found cell is written into
    * the item; on failure the item's cells are left unchanged.
    */
   public static boolean findAndSetEmptyCells(CellLayout cellLayout, ShortcutItem dragItem) {
	   int[] cellXY = new int[2];
	   if (cellLayout.findCellForSpan(cellXY, dragItem.spanX, dragItem.spanY)) {
		   Logger.debug("LauncherHelper", "findAndSetEmptyCells222 x=" + cellXY[0] + ",y=" + cellXY[1]);
		   dragItem.setCellX(cellXY[0]);
		   dragItem.setCellY(cellXY[1]);
		   return true;
	   } else {
		   return false;
	   }
   }
   
   /**
    * Only a ShortcutItem with a non-null intent can match. It matches when its action equals the
    * lock-receiver action string, or when its component flattens to one of the two listed activity
    * names.
    */
   public static boolean isProtectedShortcut(Object object) {
       if (object instanceof ShortcutItem) {
           ShortcutItem shortcutItem = (ShortcutItem) object;
           return shortcutItem.getIntent() != null && (
        		   (CommonUtils.isNotEmpty(shortcutItem.getIntent().getAction()) && shortcutItem.getIntent()
               .getAction().equals("com.torredex.lockscreen.LockAdminReceiver"))
               || (shortcutItem.getIntent().getComponent() != null
               && ("com.torredex.launcher/com.torredex.search.AppSearchActivity".equals(shortcutItem.getIntent().getComponent().flattenToString())
               || "com.torredex.launcher/com.torredex.skin.theme.ThemeGridActivity".equals(shortcutItem.getIntent().getComponent().flattenToString()))));
       } else {
           return false;
       }
   }
   
   /**
    * The passed array is reused when given, so callers can avoid allocation. Example: dragLayerX
    * 200, a dimen offset of 10, touchOffsetX 30 and a drag region 80 wide give 200+10-30+40=220.
    */
   public static float[] computeDragOffset(int dragLayerX, int dragLayerY, int touchOffsetX, int touchOffsetY,
	      DragView dragView, float[] dragOffset) {
       if (dragOffset == null) {
           dragOffset = new float[2];
       }
       int left = dragLayerX;
       int top = dragLayerY;
       left += LauncherApplication.getLauncher().getResources().getDimensionPixelSize(R.dimen.dragViewOffsetX);
       top += LauncherApplication.getLauncher().getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY);
       int halfRegionWidth = dragView.getDragRegion().width() / 2;
       int halfRegionHeight = dragView.getDragRegion().height() / 2;
       dragOffset[0] = left - touchOffsetX + halfRegionWidth;
       dragOffset[1] = top - touchOffsetY + halfRegionHeight;
       return dragOffset;
   }
   
   /**
    * Returns the cell span of a widget for its minimum size.
    */
   public static int[] getWidgetCellSize(Context context, AppWidgetProviderInfo info) {
       return getWidgetCellSizeForSize(context, info.provider, info.minWidth, info.minHeight);
   }
   
   public static int[] getWidgetCellSizeForSize(Context context, ComponentName componentName, int minWidth, int minHeight) {
       // The default widget padding is added to the minimum size before converting to cells, so
       // the span covers the padded widget rather than the bare content.
       Rect p = AppWidgetHostView.getDefaultPaddingForWidget(context, componentName, null);
       int w = minWidth + p.left + p.right;
       int h = minHeight + p.top + p.bottom;
       return CellLayout.rectToCell(context.getResources(), w, h, null);
   }
   
   /**
    * Returns the first Folder child whose info is this exact object and is marked opened; a
    * matching folder that is not opened is skipped. Returns null when none is found.
    */
   public static Folder findFolderById(Object folderInfo, List containers) {
	   for (ShortcutsContainer container : (List<ShortcutsContainer>) containers) {
		   final int count = container.getChildCount();
           for (int i = 0; i < count; i++) {
               final View child = container.getChildAt(i);
               if (child instanceof Folder) {
                   final Folder folder = (Folder) child;
                   if (folder.getInfo() == folderInfo && folder.getInfo().opened) return folder;
               }
           }
       }
       return null;
   }
   
   public static boolean isWifiConnected() {
   	ConnectivityManager cm = (ConnectivityManager) LauncherApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
   	// Requires an active, available network whose type is TYPE_WIFI; a mobile connection gives
   	// false.
   	NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
   	if(activeNetInfo != null && activeNetInfo.isAvailable()) {
   		return activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
   	}
   	return false;
   }
   
   /**
    * Same conversion as getWidgetCellSize but from the provider's minimum resize size, giving the
    * smallest span the widget may be resized to.
    */
   public static int[] getWidgetResizeCellSize(Context context, AppWidgetProviderInfo info) {
       return getWidgetCellSizeForSize(context, info.provider, info.minResizeWidth,
               info.minResizeHeight);
   }
   
   /**
    * After a drop from the main menu into a free desktop cell did not complete, lays the desktop
    * out and draws it again so no stale outline is left.
    */
   public static void refreshWorkspace(Launcher launcher, boolean animate) {
       // Both calls only schedule work; the layout pass and redraw happen on a later frame of the
       // UI thread.
       launcher.getWorkspace().requestLayout();
       launcher.getWorkspace().invalidate();
   }

   public static boolean isThirdPartyApp() {
       // True only for a uid strictly between 1000 and 10000; the bounds themselves give false.
       return LauncherApplication.getAppContext().getApplicationInfo().uid > 1000 && LauncherApplication.getAppContext().getApplicationInfo().uid < 10000;
   }
}
