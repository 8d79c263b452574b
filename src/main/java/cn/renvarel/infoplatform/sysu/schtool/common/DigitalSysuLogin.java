/*
 * Login screen for the teaching-management system. On create it refills the form from encrypted
 * values in preferences. On login it saves or clears those values, copies the credentials into
 * JwxtClient's static fields and starts a LoginThread while a loading dialog shows. LoginThread
 * posts a result code to LoginHandler, which dismisses the dialog and either opens the class named
 * by the "target" extra or shows an error toast. The username, password, targetClass,
 * progressDialog and handler fields are package-visible because those two helper classes read them
 * directly.
 */
package cn.renvarel.infoplatform.sysu.schtool.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.CryptoUtil;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

import com.stats.agent.StatsAgent;

public class DigitalSysuLogin extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private CheckBox savePasswordBox;
    /**
     * Kept so that a second tap during a running login does not start another request; see the
     * isAlive check in onClick.
     */
    private Thread loginThread;
    String username;
    String password;
    int loginStatus = 0;
    /**
     * Overwritten in onCreate by the "target" extra. If the caller set none it becomes null, and
     * after a successful login LoginHandler's Class.forName call throws, so the system-error toast
     * appears instead.
     */
    String targetClass = "";
    TextView tipView;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Dialog progressDialog;
    /**
     * Created while the activity is constructed on the main thread, so the handler is bound to the
     * main looper and LoginThread's messages are handled on the UI thread.
     */
    Handler handler = new LoginHandler(this);

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed before the switch, so they refresh on every click. The
        // save step, JwxtClient and LoginHandler all use these trimmed values.
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();

        switch (v.getId()) {
            case R.id.teachmanage_login_title_left_button_layout:
                finish();
                break;
            case R.id.teachmanage_login_button:
                // Both values must be non-empty after trimming. Otherwise a toast says the student
                // number and password cannot be empty, and nothing is saved or started.
                if (username.trim().length() != 0
                        && password.trim().length() != 0) {
                    // With the box checked, each non-empty value is encrypted with CryptoUtil and
                    // stored under a fixed key, along with an encrypted marker string. onCreate
                    // compares the decrypted marker with "isChecked" to decide whether to refill
                    // the form.
                    if (savePasswordBox.isChecked()) {
                        String username = this.username;
                        String password = this.password;
                        CryptoUtil cu = new CryptoUtil();
                        editor = preferences.edit();
                        if (username != null && username.length() > 0) {
                            editor.putString("2RpmXU8ZdHF", cu.encrypt(username));
                        }
                        if (password != null && password.length() > 0) {
                            editor.putString("O6crqv0f", cu.encrypt(password));
                        }
                        editor.putString("KOAldSSyEYOn",
                                cu.encrypt("isChecked"));
                        editor.commit();
                    } else {
                        // With the box unchecked, the whole preferences file is cleared, which
                        // removes the saved credentials and the marker together.
                        editor = preferences.edit();
                        editor.clear();
                        editor.commit();
                    }
                    // LoginThread calls JwxtClient.login() with no arguments, so the credentials
                    // must be in these static fields before the thread starts.
                    JwxtClient.username = this.username;
                    JwxtClient.password = this.password;
                    // A thread starts only when none exists or the previous one has finished. A
                    // tap during a running login neither reshows the dialog nor sends a second
                    // request, although the preferences above are still rewritten.
                    if ((loginThread == null) || !(loginThread.isAlive())) {
                        progressDialog.show();
                        loginThread = new LoginThread(this);
                        loginThread.start();
                    }

                } else {
                    Toast.makeText(DigitalSysuLogin.this, "学号，密码不能为空",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teachmanage_login);
        progressDialog = DialogFactory.createLoadingDialog(DigitalSysuLogin.this);

        targetClass = getIntent().getStringExtra("target");
        backButton = (ImageButton) findViewById(R.id.teachmanage_login_title_left_button_layout);
        backButton.setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.teachmanage_login_editText_username);
        passwordEdit = (EditText) findViewById(R.id.teachmanage_login_editText_password);
        loginButton = (Button) findViewById(R.id.teachmanage_login_button);
        loginButton.setOnClickListener(this);
        savePasswordBox = (CheckBox) findViewById(R.id.teachmanage_login_checkbox_savepassword);
        tipView = (TextView) findViewById(R.id.tv_teachmanage_login_tip);
        // Mode 0 is Context.MODE_PRIVATE; the same file and keys are written by onClick.
        preferences = getSharedPreferences("K3GCpf4TG4D", 0);
        CryptoUtil crypto = new CryptoUtil();
        String isChecked = crypto.decrypt(preferences.getString(
                "KOAldSSyEYOn", ""));
        // Only when the decrypted marker equals "isChecked" is the box ticked and the saved values
        // decrypted into the fields. A null decryption result leaves that field unchanged.
        if (isChecked != null && isChecked.equals("isChecked")) {
            savePasswordBox.setChecked(true);
            CryptoUtil cu = new CryptoUtil();
            String username = cu
                    .decrypt(preferences.getString("2RpmXU8ZdHF", ""));
            String password = cu
                    .decrypt(preferences.getString("O6crqv0f", ""));
            if (username != null) {
                usernameEdit.setText(username);
            }
            if (password != null) {
                passwordEdit.setText(password);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsAgent.onPageEnd("SplashScreen");
        StatsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onPageStart("SplashScreen");
        StatsAgent.onResume(this);
        // The marker is read again on every resume. When it decrypts to an empty string, both
        // fields are cleared; a null result or any other value leaves them as they are.
        CryptoUtil crypto = new CryptoUtil();
        String isChecked = crypto.decrypt(preferences.getString(
                "KOAldSSyEYOn", ""));
        if ((isChecked != null) && "".equals(isChecked)) {
            usernameEdit.setText(null);
            passwordEdit.setText(null);
        }
    }
}
