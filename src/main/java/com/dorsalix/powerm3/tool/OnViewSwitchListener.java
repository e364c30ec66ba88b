package com.dorsalix.powerm3.tool;

public interface OnViewSwitchListener {
	/**
	 *
	 * @param data 页面传递参数
	 * @param sourceName 标识FragmentTag名
	 * @param openPageTitle 网页标题
	 */
	public void onOpen(String data,Object sourceName, String openPageTitle);

	/**
	 *
	 * @param sourceName 页面FragmentTag名
	 */
	public void onClose(String sourceName);

	/**
	 *
	 * @param closePageFragmentName 接收打开页FragmentTagName
	 * @param data 向接收打开页传递的参数
	 * @param closePageFragmentTagName 上页
	 */
	public void onCloseWizardResultData(int closePageFragmentName,String data,String closePageFragmentTagName);
	public void onLeftMenuClick();
}
