/*
 * Background job that posts the typed suggestion, with the current user's number, as the form
 * fields sug_user_no and sug_content. It then sends message 2 on success or 3 on failure to
 * SuggestionAty's handler, which updates the screen on its own thread.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.os.Message;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;
import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;

final class SuggestionSubmitTask implements Runnable {
    final SuggestionAty activity;

    SuggestionSubmitTask(final SuggestionAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The input text is read when run starts, so edits made after that are not sent.
        final String content = activity.contentInput.getText().toString();
        final String userNo = MyApplication.getInstance().getUserInfo()
                .userNo;
        // Keys and values are paired by index: the user number goes with sug_user_no and the
        // content with sug_content.
        final String[] keys = new String[] { "sug_user_no", "sug_content" };
        final String[] values = new String[] { userNo, content };
        final HttpClient httpClient = new HttpClient();
        final String result = httpClient.post(keys, values,
                "http://campus.example/index.php/suggest_c/insert_suggest");
        Boolean isSubmitSuccess = false;
        // Only the exact reply "OK", ignoring case, counts as success. Any other body is a
        // failure, as is the empty answer of a failed request.
        if (result.equalsIgnoreCase("OK")) {
            isSubmitSuccess = true;
        }
        final Message message = activity.handler.obtainMessage();
        if (isSubmitSuccess) {
            message.what = 2;
        } else {
            message.what = 3;
        }
        activity.handler.sendMessage(message);
    }
}
