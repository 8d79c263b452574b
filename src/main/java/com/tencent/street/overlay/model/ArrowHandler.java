/*
 * Handles the delayed long-press message for one ArrowModel: message 1 sets that arrow's
 * longPressReady flag and fires dispatcher event 16.
 */
package com.tencent.street.overlay.model;

import android.os.Handler;
import android.os.Message;

import com.tencent.street.EventDispatcher;

final class ArrowHandler extends Handler
{
	final ArrowModel owner;
	
	ArrowHandler(ArrowModel arrow)
	{
		owner = arrow;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			/* 已经超过了长按的时长 */
			case 1:
				owner.longPressReady = true;
				EventDispatcher.getInstance().fireEvent(16);
				break;
		}
	}
}
