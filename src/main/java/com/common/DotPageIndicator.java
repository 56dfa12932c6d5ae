/*
 * A horizontal row of dot ImageViews showing which page is current. setPageCount adds or removes
 * dots at the end, setCurrentPage moves the selected background from the old dot to the new one,
 * and onLayout places the dots side by side. The normal and selected drawables are read only when
 * a dot is created or reselected, so the two setters affect later dots and later page changes, not
 * dots already shown.
 */
package com.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torredex.launcher.PageIndicator;
import com.tiuerang.qaxzscp.R;

public class DotPageIndicator extends LinearLayout implements PageIndicator {
  /**
   * Index of the selected dot; it starts at 0 to match createDot giving the first dot the selected
   * background.
   */
  private int currentPage = 0;
  private Context context;
  private int normalBackground = -1;
  private int selectedBackground = -1;

  public DotPageIndicator(Context context) {
    this(context, null);
  }

  public DotPageIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public DotPageIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    setOrientation(LinearLayout.HORIZONTAL);
    this.normalBackground = R.drawable.dot_navigation_point_normal;
    this.selectedBackground = R.drawable.dot_navigation_point_focus;
  }

  // The first dot starts out selected, all later ones normal.
  private View createDot() {
    ImageView dot = new ImageView(this.context);
    dot.setPadding(0, 0, 0, 2);
    if (getChildCount() == 0)
      dot.setBackgroundResource(this.selectedBackground);
    else
      dot.setBackgroundResource(this.normalBackground);
    return dot;
  }

  // Appends one dot.
  @Override
  public void reset() {
    // setPageCount calls this once for each missing page, so every dot after the first starts in
    // the normal state.
    addView(createDot());
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    int childCount = getChildCount();
    Logger.debug("DotPageIndicator", "onLayout count child=" + childCount);
    // Places visible children left to right from x=0 along the top edge at their measured sizes,
    // replacing the positions set by super; children that are GONE take no space.
    int x = 0;
    for (int index = 0; index < childCount; index++) {
      View child = getChildAt(index);
      if (child.getVisibility() != GONE) {
        int width = child.getMeasuredWidth();
        child.layout(x, 0, x + width, child.getMeasuredHeight());
        x += width;
      }
    }
  }

  @Override
  public void setCurrentPage(int page) {
    // Asking for the page that is already selected does nothing; otherwise with 4 dots a page of
    // -1 becomes 3 and a page of 4 becomes 0.
    if (page != this.currentPage) {
      // Wrap around at both ends
      if (page < 0) {
        page = getChildCount() - 1;
      } else if (page >= getChildCount()) {
        page = 0;
      }
      ImageView newDot = (ImageView)getChildAt(page);
      ImageView oldDot = (ImageView)getChildAt(this.currentPage);
      // The null checks cover indexes with no dot, such as an old selected dot that setPageCount
      // has already removed.
      if (newDot != null)
        newDot.setBackgroundResource(this.selectedBackground);
      if (oldDot != null)
        oldDot.setBackgroundResource(this.normalBackground);
      this.currentPage = page;
    }
  }

  public void setDefaultNormalIndicatorBg(int background) {
    this.normalBackground = background;
  }

  public void setDefaultSelectIndicatorBg(int background) {
    this.selectedBackground = background;
  }

  @Override
  public void setPageCount(int count) {
    int childCount = getChildCount();
    if (childCount > count) {
      // Dots are removed from the end, so going from 5 dots to 3 removes indexes 4 and then 3 and
      // leaves the first dots and their state alone.
      for (int k = 0; k < childCount - count; k++)
        removeViewAt(childCount - k - 1);
    } else if (childCount < count) {
      for (int j = 0; j < count - childCount; j++)
        reset();
    }
    int newCount = getChildCount();
    // If the selected dot was removed, the selection moves to the last remaining dot: with
    // currentPage 4 and newCount 3 this calls setCurrentPage(2), and since index 4 is gone only
    // the new dot changes; with newCount 0 currentPage is left as it is.
    if ((this.currentPage >= newCount) && (newCount > 0)) {
      setCurrentPage(newCount - 1);
    }
  }
}
