/*
 * Runnable that asks the detail screen's handler to start loading details by sending message 1.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

/**
 * 详情页打开后通知处理器开始加载图书详情
 */
final class CoverLoader implements Runnable {

	final LibraryDetail detail;

	CoverLoader(LibraryDetail libraryDetail) {
		this.detail = libraryDetail;
	}

	@Override
	public final void run() {
		detail.handler.sendEmptyMessage(1);
	}
}
