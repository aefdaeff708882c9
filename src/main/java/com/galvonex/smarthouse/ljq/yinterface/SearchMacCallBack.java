/*
 * Notification-only callback: its one method takes no arguments and returns nothing.
 */
package com.galvonex.smarthouse.ljq.yinterface;

/**
 * 网关局域网搜索回调: SocketConnection 每收到一个搜索结果(onSearchFound)就调用一次
 */
public interface SearchMacCallBack {

	void SearchMacDone();
}
