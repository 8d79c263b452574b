/*
 * Mutable holder of one user's account and profile strings, filled from server replies or from
 * stored preferences and compared field by field.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

/**
 * Fields start as empty strings, except certificated, which starts as "0", and the two hidden
 * flags, which start as "false".
 */
public final class UserInfo {
	public String userNo = "";
	public String userPsw = "";
	String certificated = "0";
	public String nickname = "";
	String name = "";
	public String telLong = "";
	public String telShort = "";
	public String dormitory = "";
	public String signature = "";
	public String gender = "";
	String birthday = "";
	public String avatarUrl = "";
	public String qq = "";
	String sinaWeibo = "";
	String school = "";
	String stuNo = "";
	public String academy = "";
	public String major = "";
	public String grade = "";
	public String userClass = "";
	String phoneHidden = "false";
	String qqHidden = "false";
	public String avatarPath = "";

	/**
	 * Compares 16 profile fields. userNo, userPsw, certificated, name, school, phoneHidden and
	 * qqHidden are not compared, so two objects that differ only there are equal. The exact class
	 * test runs before any cast.
	 */
	public final boolean equals(Object obj) {
		if ((obj.getClass() == getClass())
				&& (this.nickname.equals(((UserInfo) obj).nickname))
				&& (this.signature.equals(((UserInfo) obj).signature))
				&& (this.gender.equals(((UserInfo) obj).gender))
				&& (this.birthday.equals(((UserInfo) obj).birthday))
				&& (this.avatarUrl.equals(((UserInfo) obj).avatarUrl))
				&& (this.qq.equals(((UserInfo) obj).qq))
				&& (this.sinaWeibo
						.equals(((UserInfo) obj).sinaWeibo))
				&& (this.stuNo.equals(((UserInfo) obj).stuNo))
				&& (this.academy.equals(((UserInfo) obj).academy))
				&& (this.major.equals(((UserInfo) obj).major))
				&& (this.grade.equals(((UserInfo) obj).grade))
				&& (this.userClass.equals(((UserInfo) obj).userClass))
				&& (this.dormitory.equals(((UserInfo) obj).dormitory))
				&& (this.telLong.equals(((UserInfo) obj).telLong))
				&& (this.telShort.equals(((UserInfo) obj).telShort))
				&& (this.avatarPath
						.equals(((UserInfo) obj).avatarPath)))
			return true;
		return false;
	}
}
