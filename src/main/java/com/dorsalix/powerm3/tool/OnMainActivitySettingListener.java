/*
 * Callbacks that toggle the tab bar's visibility and report a left-menu click.
 */
package com.dorsalix.powerm3.tool;

public interface OnMainActivitySettingListener {
	void onTabBarIsShow(boolean isShow);
	void onLeftMenuClick();
}
