package com.tencent.tauth;

import org.json.JSONObject;

/** Stand-in for the QQ SDK's result callback (the QQ client can't run here), with the three results the app handles. */
public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
