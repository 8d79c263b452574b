/*
 * Holds one course-switch record as five plain strings with unchecked getters and setters, so any
 * field may be null. It is Serializable so that a list of records can travel inside a Bundle, as
 * SavedCourseThread does under "switchCourseList".
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.model;

import java.io.Serializable;

/**
 * 一条调课信息
 */
public class SwitchCourse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String seq;
	private String courseName;
	/**
	 * Filled from storage with each "/" turned into a line break, so it may span several lines;
	 * newAddr is read the same way.
	 */
	private String oldAddr;
	private String newAddr;
	private String applyTime;

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getOldAddr() {
		return oldAddr;
	}

	public void setOldAddr(String oldAddr) {
		this.oldAddr = oldAddr;
	}

	public String getNewAddr() {
		return newAddr;
	}

	public void setNewAddr(String newAddr) {
		this.newAddr = newAddr;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
}
