/*
 * Applies results from SuggestionLoadTask (what 1) and SuggestionSubmitTask (2 for success, 3 for
 * failure) to SuggestionAty, dismissing its progress dialog first whatever the code; other codes
 * do nothing.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SuggestionHandler extends Handler {
    final SuggestionAty activity;

    SuggestionHandler(final SuggestionAty activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 1:
                // 建议列表加载完成
                activity.refreshList();
                // The list height is recomputed after the refresh, so it matches the new number of
                // items.
                activity.setListViewHeightBasedOnChildren();
                break;
            case 3:
                // 提交失败
                Toast.makeText(activity, "发送失败!", Toast.LENGTH_SHORT).show();
                activity.onSubmitFinished();
                break;
            case 2:
                // 提交成功
                activity.contentInput.setText("");
                activity.clearInput();
                Toast.makeText(activity, "谢谢您的建议,我们会加倍努力",
                        Toast.LENGTH_SHORT).show();
                activity.onSubmitFinished();
                break;
            default:
                break;
        }
    }
}
