/*
 * Holds one launcher item's usage numbers (launch count, accumulated use time in milliseconds,
 * last-use timestamp) together with its component name and where it sits on the desktop. Objects
 * are built either from a ComponentName plus numbers or from a Parcel, and the CREATOR field hands
 * Parcel reading to AppUsageCreator. writeToParcel and the Parcel constructor must keep the same
 * field order. Icon, name, status and the used flag are set later through setters and are not
 * written to the parcel.
 */
package com.torredex.intellj.cleanup;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.torredex.intellj.model.ItemTag;

import java.util.Date;

public class AppUsageDTO extends ItemTag implements Parcelable{

    private int launchCount;

    /**
     * Accumulated use time in milliseconds; the getUseTimesIn* methods convert it to seconds,
     * minutes or hours.
     */
    private long useTimes;

    /**
     * Millisecond timestamp, compared with System.currentTimeMillis in getLastInterval.
     */
    private long lastUseTime;

    private String packageName;

    private String appName;

    private String appCls;

    private Drawable appIcon;
    /**
     * 该快捷格式当前放置屏幕
     */
    private int screenNumber;

    private int cellX;

    private int cellY;

    /**
     * Container id; the value -101 marks the hotseat, see isHotSets.
     */
    private int container;

    private int unUseDays;
    /**
     * Selection state, set by IntelljListActivity when the row's checkbox changes; it is not
     * parceled.
     */
    private ItemStatus status;
    private boolean isAppUsed;

    public AppUsageDTO(){}

	/**
	 * Leaves screenNumber, cellX, cellY and container at 0.
	 */
	public AppUsageDTO(ComponentName componentName, int launchCount,
						long useTimes, long lastTime){
		this.packageName = componentName.getPackageName();
		this.appCls = componentName.getClassName();
		this.launchCount = launchCount;
		this.useTimes = useTimes;
		this.lastUseTime = lastTime;
	}

    public AppUsageDTO(ComponentName componentName, int launchCount,
                       long useTimes, long lastTime, int screenNumber,
                       int cellX, int cellY, int container) {
        this.launchCount = launchCount;
        this.useTimes = useTimes;
        this.lastUseTime = lastTime;
        this.packageName = componentName.getPackageName();
        this.appCls = componentName.getClassName();
        this.screenNumber = screenNumber;
        this.cellX = cellX;
        this.cellY = cellY;
        this.container = container;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; appName, appIcon, status and
     * isAppUsed are not in the parcel and stay at their defaults.
     */
    public AppUsageDTO(Parcel source) {
        this.launchCount = source.readInt();
        this.useTimes = source.readLong();
        this.lastUseTime = source.readLong();
        this.packageName = source.readString();
        this.appCls = source.readString();
        this.screenNumber = source.readInt();
        this.cellX = source.readInt();
        this.cellY = source.readInt();
        this.container = source.readInt();
        this.unUseDays = source.readInt();
    }

    public String getAppCls() {
        return appCls;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public int getCellX() {
        return cellX;
    }

    public int getCellY() {
        return cellY;
    }

    /**
     * Builds a new ComponentName on each call from packageName and appCls.
     */
    public ComponentName getComponentName(){
       return new ComponentName(packageName,appCls);
    }

    public int getContainer() {
        return container;
    }

    /**
     * Whole days since last use, truncated at each integer division: 36 hours ago is 129,600,000
     * ms, giving 129600 s, 2160 min, 36 h, then 1 day. A lastUseTime in the future gives a
     * negative result.
     */
    public int getLastInterval() {
        long interval = System.currentTimeMillis() - lastUseTime;
        // 以天为单位
        interval = interval / 1000 /60 /60 /24;
        return (int) interval;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getScreenNumber() {
        return screenNumber;
    }

    public ItemStatus getStatus() {
        return status;
    }

    public int getUnUseDays() {
        return unUseDays;
    }

    /**
     * Float division keeps fractions: 5,400,000 ms gives 1.5 hours.
     */
    public float getUseTimesInHrs() {
        return useTimes / 1000f /60f /60f;
    }

    public long getUseTimesInMills() {
        return useTimes;
    }

    public float getUseTimesInMins() {
        return useTimes / 1000f /60f;
    }

    public float getUseTimesInSecs() {
        return useTimes / 1000f;
    }

    public boolean isAppUsed() {
        return isAppUsed;
    }

    public boolean isHotSets(){
        // -101 为热座(hotseat)容器
        return -101 == this.container;
    }

    public void setAppCls(String appCls) {
        this.appCls = appCls;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUsed(boolean isAppUsed) {
        this.isAppUsed = isAppUsed;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }

    public void setContainer(int container) {
        this.container = container;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;
    }

    public void setStatus(ItemStatus status) {
        this.status = status;
    }

    public void setUnUseDays(int unUseDays) {
        this.unUseDays = unUseDays;
    }

    public void setUseTimes(long useTimes) {
        this.useTimes = useTimes;
    }

    @Override
    public String toString() {
        // The interval part is computed against the current time, so the text differs between
        // calls; lastUseTime is shown in the device's local format.
        return "AppUsageDTO"+
                "____packageName:" + this.getPackageName() +
               "__className:" + this.appCls +
                "__launchCount:" + this.launchCount +
                "__lastUseTime:" + new Date(this.lastUseTime).toLocaleString() +
                "___useTimesInHr:" + getUseTimesInHrs() +
                "___useTimesInMills:" + getUseTimesInMills() +
                "__interval::"+ getLastInterval() +
                "__screenNumber:" + screenNumber +
                "__cellX:" + cellX +
                "__cellY:" +  cellY +
                "__container:" + container;
    }
    @Override
    public int describeContents() {
        // None of the written fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format read back by the Parcel constructor; a new field must be
        // added at the same position in both.
        dest.writeInt(this.launchCount);
        dest.writeLong(this.useTimes);
        dest.writeLong(this.lastUseTime);
        dest.writeString(this.packageName);
        dest.writeString(this.appCls);
        dest.writeInt(this.screenNumber);
        dest.writeInt(this.cellX);
        dest.writeInt(this.cellY);
        dest.writeInt(this.container);
        dest.writeInt(this.unUseDays);
    }

    /**
     * Android finds the creator through this field's name when unparceling.
     */
    public static Creator CREATOR = new AppUsageCreator();
}
