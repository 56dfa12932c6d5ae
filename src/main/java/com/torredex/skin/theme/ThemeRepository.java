/*
 * Process-wide cache of theme data that merges three sources: database rows for store themes,
 * locally found themes from ThemeManager, and paged store lists per category fetched by
 * ThemeListTask. onResult combines each fetched page with local state. applyTheme and
 * updateInstalledState change states in memory and persist them through ThemeDatabase. Observers
 * are notified after list loads and install changes, and an install change passes the package name
 * as the argument.
 */
package com.torredex.skin.theme;

import com.android.launcher2.LauncherApplication;
import com.torredex.skin.model.PaymentRecord;
import com.torredex.skin.database.ThemeDatabase;
import com.torredex.skin.grid.ThemeCategory;
import com.torredex.skin.download2.ResultListener;
import com.torredex.skin.download2.ThemeListResult;
import com.torredex.skin.download2.ThemeListTask;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.CommonUtils;
import com.common.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeRepository extends Observable implements ResultListener {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static ThemeRepository instance;

	/**
	 * Keyed by ThemeCategory.name(), with ThemeListRequest values that hold each category's
	 * fetched items and paging state.
	 */
	Map categories;// 缓存各分类下的数据
	private List orders;// 全部正在处理中的订单
	private List remoteThemes = new ArrayList();
	private List installedThemes = new ArrayList();

	private String appliedPackage;

	private ThemeRepository() {
		// remoteThemes has to be filled before mergeInstalledThemes, because the merge looks local
		// packages up in it.
		remoteThemes = ThemeDatabase.getInstance().queryAllThemes();
		mergeInstalledThemes();
		categories = new HashMap();
		appliedPackage = ThemeUtils.getThemePackageName(LauncherApplication
				.getAppContext());
	}

	private ThemeInfo findRemoteTheme(String packageName) {
		if (!remoteThemes.isEmpty()) {
			for (Iterator iterator = remoteThemes.iterator(); iterator
					.hasNext();) {
				ListItem next = (ListItem) iterator.next();
				if (packageName.equals(((ThemeInfo) next).getPackageName())) {
					return (ThemeInfo) next;
				}
			}
		}
		return null;
	}

	/**
	 * 系统本地主题
	 */
	private void mergeInstalledThemes() {
		ThemeManager tm = new ThemeManager();
		List sysList = tm.getAllThemes();
		for (int i = 0; i < sysList.size(); i++) {
			ThemeInfo info = findRemoteTheme(((ThemeInfo) sysList.get(i))
					.getPackageName());
			if (info == null) {
				((ThemeInfo) sysList.get(i))
						.setState(DownloadState.DOWNLOADED);
				installedThemes.add(sysList.get(i));
			} else {
				if (info.getState() == DownloadState.UNDOWNLOAD) {
					info.setState(DownloadState.DOWNLOADED);
				}
				info.setSource(((ThemeInfo) sysList.get(i)).getSource());
				// 名继续用远程的
				info.setPreviewNames(((ThemeInfo) sysList.get(i))
						.getPreviewNames());
				installedThemes.add(info);
			}
		}
	}

	/**
	 * Matches by substring, so a source "/x/theme/c.apk" is found for the file name "c.apk".
	 */
	private ThemeInfo findInstalledBySource(String apkFileName) {
		if (!installedThemes.isEmpty()) {
			for (Iterator iterator = installedThemes.iterator(); iterator
					.hasNext();) {
				ListItem next = (ListItem) iterator.next();
				if (CommonUtils.isNotEmpty(((ThemeInfo) next).getSource())
						&& ((ThemeInfo) next).getSource().contains(apkFileName)) {
					return (ThemeInfo) next;
				}
			}
		}
		return null;
	}

	/**
	 * 仅可有一个使用中的主题，当有其它的主题被设置为使用中，取消当前使用中的主题
	 * 
	 * @param packageName
	 */
	private void demoteOtherUsingThemes(String packageName) {
		// 远程主题缓存
		for (Iterator catIterator = categories.values().iterator(); catIterator
				.hasNext();) {
			ThemeListRequest category = (ThemeListRequest) catIterator.next();
			if (!category.getItems().isEmpty()) {
				for (Iterator iterator = category.getItems().iterator(); iterator
						.hasNext();) {
					ThemeInfo next = (ThemeInfo) iterator.next();
					if (CommonUtils.isNotEmpty(next.getPackageName())
							&& !next.getPackageName().equals(packageName)
							&& next.getState().equals(DownloadState.USING)) {
						// 还原为已下载
						next.setState(DownloadState.INSTALLED);
					}
				}
			}
		}
		// 本地安装主题
		if (!installedThemes.isEmpty()) {
			for (Iterator iterator = installedThemes.iterator(); iterator
					.hasNext();) {
				ThemeInfo next = (ThemeInfo) iterator.next();
				if (!next.getPackageName().equals(packageName)
						&& next.getState().equals(DownloadState.USING)) {
					// 还原为已下载
					next.setState(DownloadState.INSTALLED);
				}
			}
		}
	}

	public static ThemeRepository getInstance() {
		if (instance == null) {
			instance = new ThemeRepository();
		}
		return instance;
	}

	public ThemeListRequest getCategory(ThemeCategory category) {
		// Creates an empty request on first access, so this never returns null.
		if (!CommonUtils.isNotNull(categories.get(category.name()))) {
			categories.put(category.name(), new ThemeListRequest());
		}
		return (ThemeListRequest) categories.get(category.name());// 按key匹配Class
	}

	/**
	 * Searches only the database-backed list, not the category caches.
	 */
	public ThemeInfo getThemeById(int themeId) {
		if (!remoteThemes.isEmpty()) {
			for (Iterator iterator = remoteThemes.iterator(); iterator
					.hasNext();) {
				ListItem next = (ListItem) iterator.next();
				if (themeId == ((ThemeInfo) next).getThemeId()) {
					return (ThemeInfo) next;
				}
			}
		}
		return null;
	}

	/**
	 * 查询已安装主题
	 * 
	 * @param packageName
	 * @return
	 */
	public ThemeInfo getInstalledThemeByPackage(String packageName) {
		if (!installedThemes.isEmpty()) {
			for (Iterator iterator = installedThemes.iterator(); iterator
					.hasNext();) {
				ListItem next = (ListItem) iterator.next();
				if (packageName.equals(((ThemeInfo) next).getPackageName())) {
					return (ThemeInfo) next;
				}
			}
		}
		return null;
	}

	public void addOrder(PaymentRecord order) {
		if (orders == null) {
			orders = new ArrayList();
		}
		orders.add(order);
	}

	/**
	 * The order matters: the bulk database change from USING to INSTALLED runs before the current
	 * theme is saved as USING, otherwise it would demote the theme just applied. No observers are
	 * notified here.
	 */
	public void applyTheme(ThemeInfo currTheme) {
		// 仅可有一个使用中的主题，当有其它的主题被设置为使用中，取消当前使用中的主题
		demoteOtherUsingThemes(currTheme.getPackageName());
		// 本地数据状态修改，已下载即为已下载完成状态
		ThemeDatabase.getInstance().replaceStatus(DownloadState.USING.name(),
				DownloadState.INSTALLED.name());
		// 持久化
		currTheme.setState(DownloadState.USING);
		appliedPackage = currTheme.getPackageName();
		ThemeDatabase.getInstance().updateStatusByPackage(
				currTheme.getPackageName(), currTheme.getState().name());
	}

	public void addRemoteTheme(ListItem listItem) {
		if (remoteThemes == null) {
			remoteThemes = new ArrayList();
		}
		remoteThemes.add(listItem);
	}

	@Override
	public void onResult(Object result) {
		ThemeListResult data = (ThemeListResult) result;
		ThemeListRequest cat = getCategory(data.getCategory());
		// The loading flag is cleared first, so a failed or empty response still allows a new
		// request.
		cat.setLoading(false);
		JSONObject json = (JSONObject) data.getData();
		if (CommonUtils.isNotNull(json)) {
			try {
				// The total is read from the first page only. Later pages update just the page-end
				// flag.
				if (cat.getPageNo() == 1) {
					cat.setTotalCount(json.getInt("totalNumber"));
				}
				cat.setPageEnd(json.getBoolean("pageEnd"));
				JSONArray array = CommonUtils.parseJsonArray(json
						.getString("list"));
				for (int i = 0; i < array.length(); i++) {
					ThemeInfo theme = new ThemeInfo();
					theme.parseFromJson(array.getJSONObject(i));

					// 如果本地已有主题数据，合并主题状态到remote数据中 要安装到设备u盘做为源
					ThemeInfo localTheme = getThemeById(theme.getThemeId());

					if (localTheme != null) {
						theme.setState(localTheme.getState());
						theme.setPackageName(localTheme.getPackageName());
						theme.setApkFileName(localTheme.getApkFileName());
						theme.setTags(localTheme.getTags());
						if (CommonUtils.isCollectionNotEmpty(localTheme
								.getTags())) {
							theme.setFavorite(true);// 下载过的都放到收藏分类中
						}
					} else {

						localTheme = findInstalledBySource(theme
								.getApkFileName());
						if (localTheme != null) {
							theme.setState(localTheme.getState());
							theme.setPackageName(localTheme.getPackageName());
						}

					}

					// 当前正在使用中的主题状态特殊处理
					if (CommonUtils.isNotEmpty(theme.getPackageName())
							&& theme.getPackageName().equals(appliedPackage)) {
						theme.setState(DownloadState.USING);
					}

					// 最后缓存
					cat.getItems().add(theme);
				}
			} catch (JSONException e) {
				// A parse error stops the remaining items, but those already added stay, and
				// observers are still notified below.
				e.printStackTrace();
			}
		}
		setChanged();
		notifyObservers();
	}

	/**
	 * Only themes present in a category cache are updated and persisted. Install sets INSTALLED
	 * and adds the theme to installedThemes if its package is not there yet. Uninstall sets
	 * DOWNLOADED but keeps the list entry.
	 */
	public void updateInstalledState(boolean installOrUninstall, String pkg) {
		ThemeInfo theme = getThemeByPackage(pkg);
		if (theme != null) {
			if (installOrUninstall) {
				theme.setState(DownloadState.INSTALLED);
				// listed once, whether downloaded here or reported again
				if (getInstalledThemeByPackage(pkg) == null) {
					installedThemes.add(theme);
				}
			} else {
				theme.setState(DownloadState.DOWNLOADED);// restore
			}
			// 持久化
			ThemeDatabase.getInstance().updateStatusByPackage(pkg,
					theme.getState().name());
			setChanged();
			notifyObservers(pkg);
		}
	}

	/**
	 * Searches the categories in HashMap order, which is unspecified, and returns the first match.
	 */
	public ThemeInfo getThemeByPackage(String packageName) {
		for (Iterator catIterator = categories.values().iterator(); catIterator
				.hasNext();) {
			ThemeListRequest category = (ThemeListRequest) catIterator.next();
			if (!category.getItems().isEmpty()) {
				for (Iterator iterator = category.getItems().iterator(); iterator
						.hasNext();) {
					ListItem next = (ListItem) iterator.next();
					if (packageName.equals(((ThemeInfo) next).getPackageName())) {
						return (ThemeInfo) next;
					}
				}
			}
		}
		return null;
	}

	public List getInstalledThemes() {
		return installedThemes;
	}

	public void loadCategory(ThemeCategory category) {
		ThemeListRequest cat = getCategory(category);
		// A category that already has items is not fetched again. If a fetch is in progress,
		// observers are notified at once so they can refresh.
		if (cat.getItems().isEmpty()) {
			if (!cat.isLoading()) {
				ThemeListTask task = new ThemeListTask(cat.toQueryString(),
						category);
				task.setListener(this);
				task.execute();
				cat.setLoading(true);
			} else {
				setChanged();
				notifyObservers();
			}
		}
	}

	/**
	 * Copies state, tags, pin, package and favorite onto every cached item with the same theme id,
	 * across all categories.
	 */
	public void syncTheme(ThemeInfo theme) {
		// 有些在列表A中，有些在列表B中，不可能两个都有
		for (Iterator iter = categories.values().iterator(); iter.hasNext();) {
			ThemeListRequest category = (ThemeListRequest) iter.next();
			if (!category.getItems().isEmpty()) {
				for (Iterator iterator = category.getItems().iterator(); iterator
						.hasNext();) {
					ThemeInfo currTheme = (ThemeInfo) iterator.next();
					if (currTheme.getThemeId() == theme.getThemeId()) {
						currTheme.setState(theme.getState());
						currTheme.setTags(theme.getTags());
						currTheme.setPinned(theme.isPinned());
						currTheme.setPackageName(theme.getPackageName());
						currTheme.setFavorite(theme.isFavorite());
					}
				}
			}
		}
	}

	public void addInstalledTheme(ListItem theme) {
		installedThemes.add(theme);
	}

	public List getOrders() {
		return orders;
	}

	public void loadMoreCategory(ThemeCategory category) {
		ThemeListRequest cat = getCategory(category);
		// Ignored while a fetch is running, so repeated calls cannot skip pages. Loading is set
		// before nextPage so that the task requests the new page.
		if (!cat.isLoading()) {
			cat.setLoading(true);
			cat.nextPage();
			ThemeListTask task = new ThemeListTask(cat.toQueryString(),
					category);
			task.setListener(this);
			task.execute();
		}
	}

	public boolean hasPurchased(String packageName) {
		// Counts only orders with a pay state of 1 whose goods id equals the package name. No
		// orders at all gives false.
		if (CommonUtils.isCollectionNotEmpty(orders)) {
			for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
				PaymentRecord next = (PaymentRecord) iterator.next();
				if (next.getPayState() == 1
						&& next.getGoodsId().equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
}
