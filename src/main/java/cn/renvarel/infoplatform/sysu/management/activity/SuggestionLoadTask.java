/*
 * Background job that fetches the current user's suggestions into SuggestionAty.suggestions and
 * posts message 1 to the activity's handler when the list is non-empty.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.os.Message;

import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;
import cn.renvarel.infoplatform.sysu.management.service.SuggestionFetcher;

final class SuggestionLoadTask implements Runnable {
    final SuggestionAty activity;

    SuggestionLoadTask(final SuggestionAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String userNo = MyApplication.getInstance().getUserInfo()
                .userNo;
        // The field is written on this worker thread; the handler reads the list only after the
        // message below is sent.
        activity.suggestions = SuggestionFetcher.fetchSuggestions(
                "http://campus.example/index.php/suggest_c/get_suggest", userNo);
        // A null or empty result posts no message, so the list on screen is not refreshed.
        if (activity.suggestions != null && activity.suggestions.size() > 0) {
            final Message message = activity.handler.obtainMessage();
            message.what = 1;
            activity.handler.sendMessage(message);
        }
    }
}
