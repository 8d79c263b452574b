/*
 * Home tab of the school tools. It inflates the tool tiles and routes taps by view id to the
 * matching feature activity, checking state first for two of them. The timetable tile opens the
 * timetable only when a saved copy exists in the "timetable" preferences. Otherwise it shows a
 * prompt built in onCreate, whose confirm button leads to the login screen. The
 * teaching-management tile skips login when JwxtClient reports a logged-in session. Page-view
 * statistics start on resume and end on pause.
 */
package cn.renvarel.infoplatform.sysu.schtool.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.bus.activity.BusAty;
import cn.renvarel.infoplatform.sysu.schtool.entrance.activity.NewStuEntranceActivity;
import cn.renvarel.infoplatform.sysu.schtool.express.activity.ExpressAty;
import cn.renvarel.infoplatform.sysu.schtool.fastfood.activity.Fastfood;
import cn.renvarel.infoplatform.sysu.schtool.job.activity.JobHome;
import cn.renvarel.infoplatform.sysu.schtool.library.activity.LibraryHome;
import cn.renvarel.infoplatform.sysu.schtool.lostandfound.activity.LafAty;
import cn.renvarel.infoplatform.sysu.schtool.news.activity.NewsAty;
import cn.renvarel.infoplatform.sysu.schtool.schmap.activity.MapSchool;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity.TeachManage;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity.TeachManageTimeTable;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;
import cn.renvarel.infoplatform.sysu.schtool.usedbook.activity.UsedBookAty;

import com.stats.agent.StatsAgent;

public final class SchtoolFragment extends Fragment implements View.OnClickListener {

    /**
     * Built once in onCreate and reused for every timetable tap that finds no saved data. Confirm
     * opens the login screen with TeachManage as target, and cancel only dismisses the dialog.
     */
    AlertDialog dialog;
    /**
     * Tile containers looked up in onCreateView. The fragment is their shared click listener and
     * tells them apart by view id.
     */
    LinearLayout timetableLayout;
    LinearLayout teachManageLayout;
    LinearLayout libraryLayout;
    LinearLayout newsLayout;
    LinearLayout newspaperLayout;
    LinearLayout entranceLayout;
    LinearLayout lostAndFoundLayout;
    LinearLayout usedBookLayout;
    LinearLayout jobLayout;
    LinearLayout fastFoodLayout;
    LinearLayout busLayout;
    LinearLayout schoolMapLayout;
    LinearLayout expressLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View bodyView = inflater.inflate(
                cn.renvarel.infoplatform.sysu.R.layout.tab2_schtool, container, false);

        // Lookups go through the inflated view, because it is not yet attached to the activity
        // while onCreateView runs. Each id must exist in tab2_schtool, or the setOnClickListener
        // calls below throw NullPointerException.
        timetableLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_timetable);
        teachManageLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_teachmanage);
        libraryLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_library);
        newsLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_news);
        newspaperLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_newspaper);
        entranceLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_entrance);
        lostAndFoundLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_lostandfound);
        usedBookLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_usedbook);
        jobLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_job);
        fastFoodLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_fastfood);
        busLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_bus);
        schoolMapLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_schmap);
        expressLayout = (LinearLayout) bodyView
                .findViewById(cn.renvarel.infoplatform.sysu.R.id.llyt_schtool_main_express);

        // All thirteen tiles share this fragment as their listener, and onClick dispatches on the
        // clicked view's id.
        timetableLayout.setOnClickListener(this);
        teachManageLayout.setOnClickListener(this);
        libraryLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        newspaperLayout.setOnClickListener(this);
        entranceLayout.setOnClickListener(this);
        lostAndFoundLayout.setOnClickListener(this);
        usedBookLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        fastFoodLayout.setOnClickListener(this);
        busLayout.setOnClickListener(this);
        schoolMapLayout.setOnClickListener(this);
        expressLayout.setOnClickListener(this);

        return bodyView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog needs the hosting activity as its context, so it is built in onCreate. The
        // fragment is attached by then, and this runs before any tile can be clicked.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("还没有数据,要先去教务系统导入哦")
                .setPositiveButton("确认", new ConfirmClickListener(this))
                .setNegativeButton("取消", new CancelClickListener(this)).create();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with the onPageEnd call in onPause() under the same page name.
        StatsAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public final void onPause() {
        super.onPause();
        StatsAgent.onPageEnd("MainScreen");
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyt_schtool_main_timetable:
                // Only the presence of "saved_info" decides the branch; its content is not checked
                // here. Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sp = getActivity().getSharedPreferences("timetable", 0);
                String savedInfo = sp.getString("saved_info", null);// 从本地读取
                // With no saved timetable, the prompt asks the user to import one from the
                // teaching-management system first.
                if (savedInfo == null) {
                    dialog.show();
                } else {
                    Intent timetableIntent = new Intent(getActivity(), TeachManageTimeTable.class);
                    // Tells the timetable screen that it was opened from this tab.
                    timetableIntent.putExtra("from", "home");
                    startActivity(timetableIntent);
                }
                break;
            case R.id.llyt_schtool_main_teachmanage:
                // LoginThread sets isLoggedIn after a successful login. When it is true,
                // TeachManage opens directly with only "stu_no" from JwxtClient's static username,
                // whereas the route through LoginHandler also passes "stu_psw".
                if (JwxtClient.isLoggedIn) {
                    startActivity(new Intent(getActivity(), TeachManage.class).putExtra("stu_no", JwxtClient.username));
                } else {
                    // When not logged in, this takes the same route as ConfirmClickListener: the
                    // login screen with TeachManage's class name as "target".
                    Intent intent = new Intent(getActivity(), DigitalSysuLogin.class);
                    intent.putExtra("target", TeachManage.class.getName());
                    startActivity(intent);
                }
                break;
            // The remaining tiles open their activity directly, with no extras or checks.
            case R.id.llyt_schtool_main_library:
                startActivity(new Intent(getActivity(), LibraryHome.class));
                break;
            case R.id.llyt_schtool_main_news:
                startActivity(new Intent(getActivity(), NewsAty.class));
                break;
            case R.id.llyt_schtool_main_entrance:
                startActivity(new Intent(getActivity(), NewStuEntranceActivity.class));
                break;
            case R.id.llyt_schtool_main_lostandfound:
                startActivity(new Intent(getActivity(), LafAty.class));
                break;
            case R.id.llyt_schtool_main_usedbook:
                startActivity(new Intent(getActivity(), UsedBookAty.class));
                break;
            case R.id.llyt_schtool_main_job:
                startActivity(new Intent(getActivity(), JobHome.class));
                break;
            case R.id.llyt_schtool_main_fastfood:
                startActivity(new Intent(getActivity(), Fastfood.class));
                break;
            case R.id.llyt_schtool_main_bus:
                startActivity(new Intent(getActivity(), BusAty.class));
                break;
            case R.id.llyt_schtool_main_express:
                startActivity(new Intent(getActivity(), ExpressAty.class));
                break;
            case R.id.llyt_schtool_main_schmap:
                startActivity(new Intent(getActivity(), MapSchool.class));
                break;
        }
    }


}
