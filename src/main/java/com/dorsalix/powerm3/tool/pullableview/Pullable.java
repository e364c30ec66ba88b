package com.dorsalix.powerm3.tool.pullableview;

/**
 * 上拉、下拉结构自定义接口
 * （主要是用来判断ListView、ScrollView、WebView等是否滑到底部或顶部）
 *
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();
}
