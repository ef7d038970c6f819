/*
 * Holds one news list entry's text fields, image references, click count, content type and picture
 * array, inheriting the rest from ListData and exposing plain getters and setters. Pictures are
 * NewsListPic objects, an inner class whose instances come from newaListPic so that each one is
 * bound to this entry.
 */
package com.talratix.bus.entity;

public class NewsList extends ListData {
	private static final long serialVersionUID = 1L;
	String atype;
	String title;
	String mpic;
	String channelid;
	String summary;
	int clicknum;
	String spic;
	String modifytime;
	int contenttype;
	NewsListPic[] g_pics;
	/**
	 * Key constants spelled like the lowercase names of fields they label, such as "mpic" and
	 * "channelid".
	 */
	public static final String ID = "id";
	public static final String MPIC = "mpic";
	public static final String SUBTITLE = "subtitle";
	public static final String SUMMARY = "summary";
	public static final String CHANNELID = "channelid";
	public static final String TITLE = "title";

	/**
	 * Sets only the four text fields; atype, spic, modifytime and g_pics stay null and clicknum
	 * and contenttype stay 0.
	 */
	public NewsList(String title, String mpic, String channelid, String summary) {
		this.title = title;
		this.mpic = mpic;
		this.channelid = channelid;
		this.summary = summary;

	}

	public NewsList() {

	}

	/**
	 * Returns the stored array reference itself, so changes a caller makes to its elements show up
	 * here too.
	 */
	public NewsListPic[] getG_pics() {
		return g_pics;
	}

	public void setG_pics(NewsListPic[] pics) {
		this.g_pics = pics;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAtype() {
		return atype;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	public String getMpic() {
		return mpic;
	}

	public void setMpic(String mpic) {
		this.mpic = mpic;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getClicknum() {
		return clicknum;
	}

	public void setClicknum(int clicknum) {
		this.clicknum = clicknum;
	}

	public String getSpic() {
		return spic;
	}

	public void setSpic(String spic) {
		this.spic = spic;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	/**
	 * The accessor pair is named ContentType in camel case while the field is contenttype.
	 */
	public int getContentType() {
		return contenttype;
	}

	public void setContentType(int contenttype) {
		this.contenttype = contenttype;
	}

	/**
	 * NewsListPic is a non-static inner class and needs an enclosing NewsList; this method
	 * supplies this entry as that instance, so callers can build picture objects with an ordinary
	 * call.
	 */
	public NewsListPic newaListPic() {
		return new NewsListPic();
	}

	/**
	 * One picture of the entry; id and aid stay 0 and picurl stays null until set.
	 */
	public class NewsListPic {
		int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getAid() {
			return aid;
		}

		public void setAid(int aid) {
			this.aid = aid;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		int aid;
		String picurl;
	}

	/**
	 * Lists every scalar field but leaves out g_pics.
	 */
	@Override
	public String toString() {
		return "NewsList [title=" + title + ", atype=" + atype + ", mpic="
				+ mpic + ", channelid=" + channelid + ", summary=" + summary
				+ ", clicknum=" + clicknum + ", spic=" + spic + ", modifytime="
				+ modifytime + ", contenttype=" + contenttype + "]";
	}

}
