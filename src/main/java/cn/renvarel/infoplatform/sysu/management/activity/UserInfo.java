package cn.renvarel.infoplatform.sysu.management.activity;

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

	public final boolean equals(Object paramObject) {
		if ((paramObject.getClass() == getClass())
				&& (this.nickname.equals(((UserInfo) paramObject).nickname))
				&& (this.signature.equals(((UserInfo) paramObject).signature))
				&& (this.gender.equals(((UserInfo) paramObject).gender))
				&& (this.birthday.equals(((UserInfo) paramObject).birthday))
				&& (this.avatarUrl.equals(((UserInfo) paramObject).avatarUrl))
				&& (this.qq.equals(((UserInfo) paramObject).qq))
				&& (this.sinaWeibo
						.equals(((UserInfo) paramObject).sinaWeibo))
				&& (this.stuNo.equals(((UserInfo) paramObject).stuNo))
				&& (this.academy.equals(((UserInfo) paramObject).academy))
				&& (this.major.equals(((UserInfo) paramObject).major))
				&& (this.grade.equals(((UserInfo) paramObject).grade))
				&& (this.userClass.equals(((UserInfo) paramObject).userClass))
				&& (this.dormitory.equals(((UserInfo) paramObject).dormitory))
				&& (this.telLong.equals(((UserInfo) paramObject).telLong))
				&& (this.telShort.equals(((UserInfo) paramObject).telShort))
				&& (this.avatarPath
						.equals(((UserInfo) paramObject).avatarPath)))
			return true;
		return false;
	}
}
