/*
 * Fragment for the account tab. It shows the current user's avatar, account, nickname and
 * signature, and routes clicks to the profile, certification, logout, sharing, update check,
 * notices, join-us, suggestion and about screens. Views are bound in onCreateView, while the
 * certification dialog, loading dialog, share helper, preferences and notice badge are built in
 * onActivityCreated, so clicks and onResume depend on both having run. Worker threads and the
 * update checker report back through handler, a UserManageHandler that reads and writes this
 * fragment's package-private fields.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;
import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;
import cn.renvarel.infoplatform.sysu.main.custom.UpdateChecker;
import cn.renvarel.infoplatform.sysu.management.widget.NoticeBadgeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserManageFragment extends Fragment implements View.OnClickListener {
    /**
     * Prefix for log lines: the simple class name followed by "--".
     */
    static final String logTag = UserManageFragment.class.getSimpleName() + "--";
    /**
     * Kept from onActivityCreated and passed on to ShareHelper.
     */
    private Bundle savedState;
    /**
     * user info * */
    ImageView avatarImage;
    TextView accountText;
    TextView nicknameText;
    TextView signatureText;
    LinearLayout userInfoLayout;
    /**
     * Set from MyApplication on each refreshUserInfo; the handler's 407 case reads its avatarPath.
     */
    UserInfo currentUser;
    /**
     * Created anew on each check-update click; the handler skips showing the update dialog while
     * this is still null.
     */
    UpdateChecker updateChecker;
    /**
     * interaction * */
    Button noticeButton;
    Button certifyButton;
    Button logoutButton;
    Button shareButton;
    Button checkUpdateButton;
    Button joinUsButton;
    Button suggestionButton;
    Button aboutButton;
    private ShareHelper shareHelper;
    /**
     * certification * */
    private LinearLayout certifyLayout;
    /**
     * Read once in onActivityCreated from the user info's userNo.
     */
    private String currentAccount;
    EditText userNoInput;
    EditText pwdInput;
    private AlertDialog certifyDialog;
    SharedPreferences.Editor prefEditor;
    SharedPreferences preferences;
    /**
     * Starts empty and is set only when a local avatar is shown, here or in the handler's 407
     * case; an avatar click passes it to UserHeadImgDetail.
     */
    String headImgPath = "";
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment and exists before any lifecycle callback.
     */
    Handler handler = new UserManageHandler(this);
    Dialog loadingDialog;
    /**
     * Filled by CertifyDialogListener from the dialog's text fields before the check thread
     * starts.
     */
    String inputUserNo;
    String inputPwd;
    NoticeBadgeView noticeBadge;

    // 刷新用户信息
    void refreshUserInfo() {
        // Picks the avatar source in order. A non-empty local avatarPath is loaded from file and
        // remembered in headImgPath. Otherwise an empty avatarUrl falls back to the bundled
        // default image. Otherwise AvatarDownloadThread starts, and the handler's 407 case shows
        // the file later. The three text fields are set in every case.
        currentUser = MyApplication.getInstance().getUserInfo();
        if (!"".equals(currentUser.avatarPath)) {
            // A failure while loading the file is printed and swallowed, so the text fields below
            // are still updated; headImgPath keeps its old value if the failure comes before its
            // assignment.
            try {
                Log.i("devtag", logTag + "img path--"
                        + currentUser.avatarPath.length());
                avatarImage.setImageURI(Uri.fromFile(new File(
                        currentUser.avatarPath)));
                headImgPath = currentUser.avatarPath;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("".equals(currentUser.avatarUrl)) {
            avatarImage.setImageResource(R.drawable.user_head);
        } else {
            new AvatarDownloadThread(this).start();
        }
        accountText.setText(currentUser.userNo);
        nicknameText.setText(currentUser.nickname);
        signatureText.setText(currentUser.signature);
    }

    // 进行教务系统认证
    void startCertification() {
        // Runs CertificateCheckThread off the UI thread; CertifyDialogListener calls this after
        // showing the loading dialog, which UserManageHandler dismisses on any message.
        new CertificateCheckThread(this).start();
    }

    // 同步用户信息
    void syncUserInfo() {
        // Called by the handler after a successful certification, once the updated user info has
        // been saved and redrawn.
        new IdleThread(this).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the tab layout, binds each view to its field and sets this fragment as the
        // click listener on the avatar, the info block and all eight buttons.
        View view = inflater.inflate(R.layout.tab4management, container, false);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.llyt_userinfo);
        avatarImage = (ImageView) view.findViewById(R.id.iv_userhead);
        accountText = (TextView) view.findViewById(R.id.tv_useraccount);
        nicknameText = (TextView) view.findViewById(R.id.tv_usernickname);
        signatureText = (TextView) view.findViewById(R.id.tv_usersignature);
        noticeButton = (Button) view.findViewById(R.id.btn_manage_notice);
        certifyButton = (Button) view
                .findViewById(R.id.btn_manage_certification);
        logoutButton = (Button) view.findViewById(R.id.btn_manage_logout);
        shareButton = (Button) view.findViewById(R.id.btn_manage_shareapp);
        checkUpdateButton = (Button) view
                .findViewById(R.id.btn_manage_check_update);
        joinUsButton = (Button) view.findViewById(R.id.btn_manage_join_us);
        suggestionButton = (Button) view.findViewById(R.id.btn_manage_suggestion);
        aboutButton = (Button) view.findViewById(R.id.btn_manage_about_us);
        avatarImage.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        certifyButton.setOnClickListener(this);
        noticeButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        checkUpdateButton.setOnClickListener(this);
        joinUsButton.setOnClickListener(this);
        suggestionButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 501 from any activity started for a result, such as UserManagementAty opened
        // with request 409, sends the user to the login screen and finishes the host activity; the
        // request code is not checked.
        if (resultCode == 501) {
            startActivity(new Intent(getActivity(), UserLoginAty.class));
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        // ShareHelper receives the host activity in two argument positions, together with its
        // launching intent and the saved state.
        shareHelper = new ShareHelper(getActivity(), getActivity().getIntent(), getActivity(), savedState);
        // The certification form is inflated without a parent so that it can become the
        // AlertDialog's content view.
        certifyLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.user_certificate_login, null);
        userNoInput = (EditText) certifyLayout
                .findViewById(R.id.user_certificate_userno_et);
        pwdInput = (EditText) certifyLayout
                .findViewById(R.id.user_certificate_pwd_et);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity());
        currentAccount = MyApplication.getInstance().getUserInfo().userNo;
        // This preference file holds notice_update, read in onResume, and update_time, written on
        // the notice click.
        preferences = getActivity().getSharedPreferences("general_manage_shpf",
                Context.MODE_PRIVATE);
        prefEditor = preferences.edit();
        // The badge is tied to noticeButton, so it relies on onCreateView having bound that button
        // first.
        noticeBadge = new NoticeBadgeView(getActivity(), noticeButton);
        noticeBadge.setText("New");
        noticeBadge.setBadgePosition(2);
        // Confirm goes to CertifyDialogListener, which validates the input and starts the check;
        // cancel goes to ClearInputListener.
        certifyDialog = new AlertDialog.Builder(getActivity())
                .setTitle("请输入教务系统账号认证")
                .setView(certifyLayout)
                .setPositiveButton("确定", new CertifyDialogListener(this))
                .setNegativeButton("取消", new ClearInputListener(this)).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, under the same page name.
        com.stats.agent.StatsAgent.onPageStart("MainScreen");
        // User info is reloaded on every resume, so changes made in UserManagementAty show on
        // return.
        refreshUserInfo();

        // The badge shows only when the stored string is exactly "true"; a missing key reads as
        // "false" and hides it.
        if ("true".equals(preferences.getString("notice_update", "false"))) {
            noticeBadge.show();
        } else {
            noticeBadge.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.stats.agent.StatsAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_userhead:
                intent = new Intent(getActivity(), UserHeadImgDetail.class);
                // headImgPath is empty unless a local avatar has been shown.
                intent.putExtra("headImgUri", headImgPath);
                startActivity(intent);
                break;
            case R.id.llyt_userinfo:
                intent = new Intent(getActivity(), UserManagementAty.class);
                // Request 409 lets onActivityResult catch a 501 result from the profile screen.
                startActivityForResult(intent, 409);
                break;
            case R.id.btn_manage_certification:
                // A certificated value of "1" marks a certified user, and the handler sets it on
                // success; any other value opens the dialog.
                if ("1".equals(MyApplication.getInstance().getUserInfo()
                        .certificated)) {
                    Toast.makeText(getActivity(), "亲,您已经是认证用户了", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    certifyDialog.show();
                }
                break;
            case R.id.btn_manage_logout:
                // Logout clears the stored user info, replaces the in-memory user with a blank
                // UserInfo and marks the app as logged out, then empties two more preference
                // files.
                UserInfoStore infoStore = new UserInfoStore(getActivity());
                infoStore.clearUserInfo();
                MyApplication.getInstance().setUserInfo(new UserInfo());
                MyApplication.getInstance().loggedIn = false;
                // 清除教务系统的登录信息记录
                SharedPreferences prefs = getActivity().getSharedPreferences(
                        "qph3obVjUi2bbrxv", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Each named entry in these two preference files is overwritten with an empty
                // string rather than removed, and commit writes each file synchronously.
                editor.putString("2nObqhsDXFE", "");
                editor.putString("O5mbb6rh", "");
                editor.putString("xmwl2cS", "");
                editor.putString("hhjxiHcMTc", "");
                editor.putString("hds8qYMCn", "");
                editor.commit();

                prefs = getActivity().getSharedPreferences("K3GCpf4TG4D",
                        Context.MODE_PRIVATE);
                editor = prefs.edit();
                editor.putString("2RpmXU8ZdHF", "");
                editor.putString("O6crqv0f", "");
                editor.putString("KOAldSSyEYOn", "");
                editor.commit();
                // The login screen is started before the host activity finishes, so the user lands
                // on it.
                intent = new Intent(getActivity(), UserLoginAty.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.btn_manage_shareapp:
                // These five strings go to ShareHelper.showShareDialog and are captured by
                // ShareDialogClickListener; wxUrl reaches shareToWX for both WeChat targets.
                final String title = "与好友分享 中大校园通 App\n";
                final String description = "中大校园通App\n一个专为中大服务的软件\n(赶快点击下载吧)";
                final String webpageUrl = "http://campus.example/index.php/download_c/countDownload";
                final String extraUrl = "http://campus.example/download/sysuc_download.html";
                final String wxUrl = "与你们分享 中大校园通App\n一个专为中大服务的软件\n(赶快点击下载吧)";

                shareHelper.showShareDialog(title, description, webpageUrl,
                        extraUrl, wxUrl);

                break;
            case R.id.btn_manage_check_update:
                // A new checker is made on each click, with this fragment's handler, whose cases
                // include UPDATE_AVAILABLE and UP_TO_DATE.
                updateChecker = UpdateChecker.create(getActivity(), handler);
                updateChecker.check(0);
                break;
            case R.id.btn_manage_join_us:
                intent = new Intent(getActivity(), JoinUsAty.class);
                startActivity(intent);
                break;
            case R.id.btn_manage_notice:
                // Opening notices resets notice_update, so the badge is hidden on the next resume,
                // and stores the current local time as update_time in yyyy-MM-dd HH:mm:ss form.
                prefEditor.putString("notice_update", "false");
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date());
                prefEditor.putString("update_time", date);
                prefEditor.commit();
                intent = new Intent(getActivity(), NoticeManageAty.class);
                startActivity(intent);
                break;
            case R.id.btn_manage_suggestion:
                intent = new Intent(getActivity(), SuggestionAty.class);
                startActivity(intent);
                break;
            case R.id.btn_manage_about_us:
                intent = new Intent(getActivity(), AboutAty.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
