/*
 * Acts only for a logged-in user. It builds push tags from the user's grade, academy, major, class
 * and gender and registers them with the push service. When a push user id and channel id are
 * saved in the default preferences, it also posts them with the trimmed field values to the
 * server. HomeAty starts it on its own thread.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfo;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

final class PushTagsRunnable implements Runnable
{

  final HomeAty home; // 主界面的实例，主要用于传递消息

  PushTagsRunnable(HomeAty home)
  {
    this.home = home;
  }

  public final void run()
  {
	  if(MyApplication.getInstance().loggedIn){
	      UserInfo userInfo = MyApplication.getInstance().getUserInfo();
	      
	      // Tag(标签)示例:年级、学院、专业、班级、性别
	      // 都用例如 sysu2008 、 sysu_信息管理学院 这样的格式
	      
	      List<String> tags = new ArrayList<String>();
	      String grade = userInfo.grade.trim(); // 年级
	      // Blank fields are skipped so that no tag is only a prefix. Grade gets "sysu" directly
	      // ("2008" gives "sysu2008"); the other fields get "sysu_" plus the value.
	      if(!grade.equals("")) tags.add("sysu"+grade);
	      String academy = userInfo.academy.trim(); // 学院
	      if(!academy.equals("")) tags.add("sysu_"+academy);
	      String major = userInfo.major.trim(); // 专业
	      if(!major.equals("")) tags.add("sysu_"+major);
	      String userClass = userInfo.userClass.trim(); // 班级
	      if(!userClass.equals("")) tags.add("sysu_"+userClass);
	      String gender = userInfo.gender.trim(); // 性别
	      if(!gender.equals("")) tags.add("sysu_"+gender);
	      // Tags are set with the push service whether or not the server post below happens.
	      PushManager.setTags(home.getApplicationContext(), tags);// tags 为 List<String>类型
	      
	      // 取出保存的user和channelid
          SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(home); 
          String user = settings.getString("id1", "");
          String channelId = settings.getString("id2", "");
          // The server post happens only when both saved ids are non-empty. Unlike the tag list,
          // blank fields are sent here as empty trimmed values.
          if(!"".equals(user)&&!"".equals(channelId)) new HttpClient().post(
        		  new String[]{"userNo","push_user_id","push_channel_id","tag_grade","tag_academy","tag_major","tag_userclass","tag_gender"},
        		  new String[]{userInfo.userNo,user,channelId,grade,academy,major,userClass,gender},                  
        		  "http://campusinfo.example/index.php/users_c/baiduPushAdd");
      }
  }
}
