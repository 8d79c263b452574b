/*
 * Sends the share dialog's choice to a target, where which is the item index 0 to 4. QQ and Qzone
 * build a bundle through ShareHelper.createShareBundle and share on a new thread. Weibo builds a
 * webpage message and request through the helper's weiboShareApi. The two WeChat targets go to
 * ShareHelper.shareToWX with a boolean flag. The text and links are fixed at construction, and
 * each target checks its client first, showing a toast instead of sharing when a check fails.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;

import com.sina.weibo.sdk.api.WebpageObject;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {
    private final String title;
    private final String description;
    private final String webpageUrl;
    private final String extraUrl;
    private final String wxUrl;
    final ShareHelper owner;

    ShareDialogClickListener(final ShareHelper owner, final String title, final String description, final String webpageUrl, final String extraUrl, final String wxUrl) {
        this.owner = owner;
        this.title = title;
        this.description = description;
        this.webpageUrl = webpageUrl;
        this.extraUrl = extraUrl;
        this.wxUrl = wxUrl;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            // The QQ and Qzone cases build identical bundles from the title, description, logo
            // image link, page link and app name; only the runnable that consumes the bundle
            // differs.
            case 0: {
                // 分享到QQ
                final Bundle bundle = owner.createShareBundle(title, description,
                        "http://campus.example/download/logo62.png", webpageUrl, "中大校园通");
                // The SDK call runs on a new thread, so the click handler returns at once.
                new Thread(new QqShareRunnable(owner, bundle)).start();
                break;
            }
            case 1: {
                // 分享到QQ空间
                final Bundle bundle = owner.createShareBundle(title, description,
                        "http://campus.example/download/logo62.png", webpageUrl,
                        "中大校园通");
                new Thread(new QzoneShareRunnable(owner, bundle)).start();
                break;
            }
            // The three weiboShareApi checks are nested, so the first failure picks the toast: the
            // outer one shows the install prompt and the two inner ones the version message. c()
            // is called and the request built only when all three pass.
            case 2:
                // 分享到微博
                if (owner.weiboShareApi.a()) {
                    if (owner.weiboShareApi.b()) {
                        if (owner.weiboShareApi.a(true)) {
                            owner.weiboShareApi.c();
                            final com.sina.weibo.sdk.api.h message = new com.sina.weibo.sdk.api.h();
                            final WebpageObject webpage = new WebpageObject();
                            // The webpage's c field takes the value from
                            // com.sina.weibo.sdk.b.c.a(); d, e, a and g take the title,
                            // description, webpageUrl and extraUrl, and the logo drawable is
                            // decoded to a bitmap and passed to webpage.a.
                            webpage.c = com.sina.weibo.sdk.b.c.a();
                            webpage.d = title;
                            webpage.e = description;
                            webpage.a(BitmapFactory.decodeResource(owner.activity.getResources(), R.drawable.logo_icon));
                            webpage.a = webpageUrl;
                            webpage.g = extraUrl;
                            message.a = webpage;
                            final com.sina.weibo.sdk.api.a.j request = new com.sina.weibo.sdk.api.a.j();
                            // The request's a field is the current time in milliseconds as a
                            // string, so shares made in the same millisecond would carry the same
                            // value.
                            request.a = String.valueOf(System.currentTimeMillis());
                            request.b = message;
                            owner.weiboShareApi.a(request);
                        } else {
                            Toast.makeText(owner.activity, "当前微博客户端版本不支持此功能,请更新微博版本后重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(owner.activity, "当前微博客户端版本不支持此功能,请更新微博版本后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(owner.activity, "亲,请先安装微博客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            // Case 3 passes false to shareToWX and case 4 passes true; past the client checks,
            // that flag is the only difference between the two WeChat targets.
            case 3:
                // 分享到微信朋友
                if (owner.wxApi.isWXAppInstalled()) {
                    if (owner.wxApi.isWXAppSupportAPI()) {
                        owner.shareToWX(false, wxUrl, title, description);
                    } else {
                        Toast.makeText(owner.activity, "未当前微信版本不支持此功能,请更新微信版本后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(owner.activity, "亲,请先安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // 分享到微信朋友圈
                if (owner.wxApi.isWXAppInstalled()) {
                    if (owner.wxApi.isWXAppSupportAPI()) {
                        // This case also requires the reported API level to be strictly above the
                        // fixed threshold; an equal or lower value shows the version toast.
                        if (owner.wxApi.getWXAppSupportAPI() > 553779201) {
                            owner.shareToWX(true, wxUrl, title, description);
                        } else {
                            Toast.makeText(owner.activity, "当前微信版本不支持此功能,请更新微信版本后重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(owner.activity, "当前微信版本不支持此功能,请更新微信版本后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(owner.activity, "亲,请先安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            // Indices outside 0 to 4 only show a generic error toast.
            default:
                Toast.makeText(owner.activity, "未知错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
