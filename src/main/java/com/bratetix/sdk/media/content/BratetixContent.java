/*
 * Holds one content's description, download progress, DRM limits and playback rules as plain
 * fields with getters and setters. The parcel constructor and writeToParcel share one fixed
 * layout: thirteen strings, seventeen ints, three longs, thirteen booleans written as 0/1 ints,
 * then a subtitle count followed by three strings per subtitle. CREATOR lets
 * Parcel.createTypedArray and createTypedArrayList rebuild instances from that layout. Any change
 * to field order or count must be made identically in both methods, or every later field is read
 * from the wrong offset.
 */
package com.bratetix.sdk.media.content;

import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One media content: what the course is, where its files are, how far it is downloaded, its DRM
 * limits (expiry date in epoch seconds, play counts, play time) and the playback rules the player
 * must honour. The native storage hands lists of it over as parcels in the order writeToParcel
 * writes.
 */
public class BratetixContent implements Parcelable {
	/**
	 * String fields start as empty strings so a content built with the default constructor never
	 * returns null from its getters; a parcel read can still replace them with null.
	 */
	private String company = "";
	private String course = "";
	private String subCourse = "";
	private String teacher = "";
	private String thumbnailPath = "";
	private String screenShotPath = "";
	private String mediaContentKey = "";
	private String mediaContentKeyMD5 = "";
	private String synopsis = "";
	private String detailInfoUrl = "";
	private String mediaUrl = "";
	private String skinString = "";
	private String serviceProviderMessage = "";
	private int uriIndex;
	private int playtime;
	private int startAt;
	private int duration;
	private int downloadPercent;
	private int expirationDate;
	/**
	 * The limits come in pairs of a total and a current value, and toString prints them as
	 * current/total, e.g. expirationCount 2 and totalExpirationCount 5 show as count=2/5.
	 */
	private int totalExpirationCount;
	private int expirationCount;
	private int totalExpirationPlaytime;
	private int expirationPlaytime;
	private int videoWidth;
	private int videoHeight;
	private int bitrate;
	private int playSectionStart;
	private int playSectionEnd;
	private int seekableEnd;
	private int skipSec;
	/**
	 * The three sizes are set independently of downloadPercent, so nothing in this class keeps
	 * them consistent; toString prints received/fileSize next to the percent, e.g. 512/2048 (25%).
	 */
	private long receivedSize;
	private long receivingSize;
	private long fileSize;
	private boolean completed;
	private boolean expirationRefreshPopup;
	private boolean contentExpired;
	private boolean intro;
	private boolean live;
	private boolean vmCheck;
	private boolean hasWaterMark;
	private boolean disablePlayRate;
	private boolean forceNScreen;
	private boolean mute;
	private boolean disableTvOut;
	private boolean seekable;
	private boolean downloading;
	/**
	 * Set only by setDownloadError and read only by toString.
	 */
	private boolean downloadError;
	/**
	 * Starts as an empty list so the parcel constructor's addSubtitleInfo calls and
	 * getSubtitleInfo never meet null.
	 */
	private List<SubtitleInfo> subtitleInfo = new ArrayList<SubtitleInfo>();

	/**
	 * Plain holder with public fields; it is parcelled as name, url, languageCode in that order.
	 */
	public static class SubtitleInfo {
		public String name;
		public String url;
		public String languageCode;
	}

	/**
	 * Parcel.createTypedArray and createTypedArrayList read a non-zero marker int before each
	 * element, then call createFromParcel with the parcel positioned at that element's first
	 * field.
	 */
	public static final Parcelable.Creator<BratetixContent> CREATOR = new Parcelable.Creator<BratetixContent>() {
		@Override
		public BratetixContent createFromParcel(Parcel in) {
			return new BratetixContent(in);
		}

		@Override
		public BratetixContent[] newArray(int size) {
			return new BratetixContent[size];
		}
	};

	/**
	 * Leaves strings empty, numbers zero, flags false and the subtitle list empty; the caller
	 * fills fields through the setters.
	 */
	public BratetixContent() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	public BratetixContent(Parcel in) {
		// Each string may come back null when the parcel holds length -1 or announces more bytes
		// than it has; unlike the field initialisers, nothing restores the empty default here.
		company = in.readString();
		course = in.readString();
		subCourse = in.readString();
		teacher = in.readString();
		thumbnailPath = in.readString();
		screenShotPath = in.readString();
		mediaContentKey = in.readString();
		mediaContentKeyMD5 = in.readString();
		synopsis = in.readString();
		detailInfoUrl = in.readString();
		mediaUrl = in.readString();
		skinString = in.readString();
		serviceProviderMessage = in.readString();
		// Ints are read as four little-endian bytes; a read past the end of the data gives 0, so a
		// short parcel leaves later fields at zero instead of throwing.
		uriIndex = in.readInt();
		playtime = in.readInt();
		startAt = in.readInt();
		duration = in.readInt();
		downloadPercent = in.readInt();
		expirationDate = in.readInt();
		totalExpirationCount = in.readInt();
		expirationCount = in.readInt();
		totalExpirationPlaytime = in.readInt();
		expirationPlaytime = in.readInt();
		videoWidth = in.readInt();
		videoHeight = in.readInt();
		bitrate = in.readInt();
		playSectionStart = in.readInt();
		playSectionEnd = in.readInt();
		seekableEnd = in.readInt();
		skipSec = in.readInt();
		// Each long is read as two ints, low word first, the same order writeLong uses.
		receivedSize = in.readLong();
		receivingSize = in.readLong();
		fileSize = in.readLong();
		// Only an int of exactly 1 reads as true, so any other value, including 2, reads as false.
		completed = in.readInt() == 1;
		expirationRefreshPopup = in.readInt() == 1;
		contentExpired = in.readInt() == 1;
		intro = in.readInt() == 1;
		live = in.readInt() == 1;
		vmCheck = in.readInt() == 1;
		hasWaterMark = in.readInt() == 1;
		disablePlayRate = in.readInt() == 1;
		forceNScreen = in.readInt() == 1;
		mute = in.readInt() == 1;
		disableTvOut = in.readInt() == 1;
		seekable = in.readInt() == 1;
		downloading = in.readInt() == 1;
		// The count drives the loop, so a negative count adds nothing. If the count overruns the
		// data, each read past the end gives length 0, so the extra entries get empty strings.
		// Java evaluates the three readString arguments left to right, which matches the name,
		// url, languageCode order that writeToParcel writes.
		int count = in.readInt();
		for (int i = 0; i < count; i++)
			addSubtitleInfo(in.readString(), in.readString(), in.readString());
	}

	/**
	 * Always 0: the parcel carries no special contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null string is written as length -1 and reads back as null; an empty string is written
		// as length 0 and reads back as an empty string.
		dest.writeString(company);
		dest.writeString(course);
		dest.writeString(subCourse);
		dest.writeString(teacher);
		dest.writeString(thumbnailPath);
		dest.writeString(screenShotPath);
		dest.writeString(mediaContentKey);
		dest.writeString(mediaContentKeyMD5);
		dest.writeString(synopsis);
		dest.writeString(detailInfoUrl);
		dest.writeString(mediaUrl);
		dest.writeString(skinString);
		dest.writeString(serviceProviderMessage);
		dest.writeInt(uriIndex);
		dest.writeInt(playtime);
		dest.writeInt(startAt);
		dest.writeInt(duration);
		dest.writeInt(downloadPercent);
		dest.writeInt(expirationDate);
		dest.writeInt(totalExpirationCount);
		dest.writeInt(expirationCount);
		dest.writeInt(totalExpirationPlaytime);
		dest.writeInt(expirationPlaytime);
		dest.writeInt(videoWidth);
		dest.writeInt(videoHeight);
		dest.writeInt(bitrate);
		dest.writeInt(playSectionStart);
		dest.writeInt(playSectionEnd);
		dest.writeInt(seekableEnd);
		dest.writeInt(skipSec);
		// Each long is split into its low and then its high 32-bit half, matching readLong.
		dest.writeLong(receivedSize);
		dest.writeLong(receivingSize);
		dest.writeLong(fileSize);
		// Booleans are written as 1 or 0, the only values the constructor's == 1 test expects.
		dest.writeInt(completed ? 1 : 0);
		dest.writeInt(expirationRefreshPopup ? 1 : 0);
		dest.writeInt(contentExpired ? 1 : 0);
		dest.writeInt(intro ? 1 : 0);
		dest.writeInt(live ? 1 : 0);
		dest.writeInt(vmCheck ? 1 : 0);
		dest.writeInt(hasWaterMark ? 1 : 0);
		dest.writeInt(disablePlayRate ? 1 : 0);
		dest.writeInt(forceNScreen ? 1 : 0);
		dest.writeInt(mute ? 1 : 0);
		dest.writeInt(disableTvOut ? 1 : 0);
		dest.writeInt(seekable ? 1 : 0);
		dest.writeInt(downloading ? 1 : 0);
		// The size goes first because the constructor needs the count before the subtitle strings;
		// each subtitle then writes its three strings, with null fields written as -1.
		dest.writeInt(subtitleInfo.size());
		for (SubtitleInfo info : subtitleInfo) {
			dest.writeString(info.name);
			dest.writeString(info.url);
			dest.writeString(info.languageCode);
		}
	}

	/**
	 * Returns the live list, not a copy, so callers that add or remove entries change this content
	 * and what writeToParcel writes.
	 */
	public List<SubtitleInfo> getSubtitleInfo() {
		return subtitleInfo;
	}

	/**
	 * Appends without checking for duplicates, so two entries with the same name are both kept and
	 * both parcelled.
	 */
	public void addSubtitleInfo(String name, String url, String languageCode) {
		SubtitleInfo info = new SubtitleInfo();
		info.name = name;
		info.url = url;
		info.languageCode = languageCode;
		subtitleInfo.add(info);
	}

	/** Marks a failed download; the next successful progress or completion does not clear it. */
	public void setDownloadError() {
		downloadError = true;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getSubCourse() {
		return subCourse;
	}

	public void setSubCourse(String subCourse) {
		this.subCourse = subCourse;
	}

	/**
	 * Returns the value stored by setTeacher.
	 */
	public String getTeachar() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getScreenShotPath() {
		return screenShotPath;
	}

	public void setScreenShotPath(String screenShotPath) {
		this.screenShotPath = screenShotPath;
	}

	public String getMediaContentKey() {
		return mediaContentKey;
	}

	public void setMediaContentKey(String mediaContentKey) {
		this.mediaContentKey = mediaContentKey;
	}

	public String getMediaContentKeyMD5() {
		return mediaContentKeyMD5;
	}

	public void setMediaContentKeyMD5(String mediaContentKeyMD5) {
		this.mediaContentKeyMD5 = mediaContentKeyMD5;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getDetailInfoUrl() {
		return detailInfoUrl;
	}

	public void setDetailInfoUrl(String detailInfoUrl) {
		this.detailInfoUrl = detailInfoUrl;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getSkinString() {
		return skinString;
	}

	public void setSkinString(String skinString) {
		this.skinString = skinString;
	}

	/**
	 * The value is only stored here and carried through the parcel; this class has no getter for
	 * it.
	 */
	public void setServiceProviderMessage(String serviceProviderMessage) {
		this.serviceProviderMessage = serviceProviderMessage;
	}

	public int getUriIndex() {
		return uriIndex;
	}

	public void setUriIndex(int uriIndex) {
		this.uriIndex = uriIndex;
	}

	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public int getStartAt() {
		return startAt;
	}

	public void setStartAt(int startAt) {
		this.startAt = startAt;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDownloadPercent() {
		return downloadPercent;
	}

	public void setDownloadPercent(int downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

	public int getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(int expirationDate) {
		this.expirationDate = expirationDate;
	}

	public int getTotalExpirationCount() {
		return totalExpirationCount;
	}

	public void setTotalExpirationCount(int totalExpirationCount) {
		this.totalExpirationCount = totalExpirationCount;
	}

	public int getExpirationCount() {
		return expirationCount;
	}

	public void setExpirationCount(int expirationCount) {
		this.expirationCount = expirationCount;
	}

	public int getTotalExpirationPlaytime() {
		return totalExpirationPlaytime;
	}

	public void setTotalExpirationPlaytime(int totalExpirationPlaytime) {
		this.totalExpirationPlaytime = totalExpirationPlaytime;
	}

	public int getExpirationPlaytime() {
		return expirationPlaytime;
	}

	public void setExpirationPlaytime(int expirationPlaytime) {
		this.expirationPlaytime = expirationPlaytime;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getPlaySectionStart() {
		return playSectionStart;
	}

	public void setPlaySectionStart(int playSectionStart) {
		this.playSectionStart = playSectionStart;
	}

	public int getPlaySectionEnd() {
		return playSectionEnd;
	}

	public void setPlaySectionEnd(int playSectionEnd) {
		this.playSectionEnd = playSectionEnd;
	}

	public int getSeekableEnd() {
		return seekableEnd;
	}

	public void setSeekableEnd(int seekableEnd) {
		this.seekableEnd = seekableEnd;
	}

	public int getSkipSec() {
		return skipSec;
	}

	public void setSkipSec(int skipSec) {
		this.skipSec = skipSec;
	}

	public long getReceivedSize() {
		return receivedSize;
	}

	public void setReceivedSize(long receivedSize) {
		this.receivedSize = receivedSize;
	}

	public long getReceivingSize() {
		return receivingSize;
	}

	public void setReceivingSize(long receivingSize) {
		this.receivingSize = receivingSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isCompleted() {
		return completed;
	}

	/**
	 * Sets only the flag that isCompleted returns; downloading and downloadPercent are left
	 * unchanged, so callers update them separately.
	 */
	public void setDownloadCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean getExpirationRefreshPopup() {
		return expirationRefreshPopup;
	}

	public void setExpirationRefreshPopup(boolean expirationRefreshPopup) {
		this.expirationRefreshPopup = expirationRefreshPopup;
	}

	/**
	 * Returns the flag stored by setContentExpired; it is not worked out from expirationDate or
	 * the counts.
	 */
	public boolean isContentExpirated() {
		return contentExpired;
	}

	public void setContentExpired(boolean contentExpired) {
		this.contentExpired = contentExpired;
	}

	public boolean isIntro() {
		return intro;
	}

	public void setIntro(boolean intro) {
		this.intro = intro;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public boolean isVmCheck() {
		return vmCheck;
	}

	public void setVmCheck(boolean vmCheck) {
		this.vmCheck = vmCheck;
	}

	public boolean getHasWaterMark() {
		return hasWaterMark;
	}

	public void setHasWaterMark(boolean hasWaterMark) {
		this.hasWaterMark = hasWaterMark;
	}

	public boolean getDisablePlayRate() {
		return disablePlayRate;
	}

	public void setDisablePlayRate(boolean disablePlayRate) {
		this.disablePlayRate = disablePlayRate;
	}

	public boolean getForceNScreen() {
		return forceNScreen;
	}

	public void setForceNScreen(boolean forceNScreen) {
		this.forceNScreen = forceNScreen;
	}

	public boolean getMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public boolean getDisableTvOut() {
		return disableTvOut;
	}

	public void setDisableTvOut(boolean disableTvOut) {
		this.disableTvOut = disableTvOut;
	}

	public boolean getSeekable() {
		return seekable;
	}

	public void setSeekable(boolean seekable) {
		this.seekable = seekable;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * One-line summary for logs that mixes identity, download state and DRM limits, e.g. count=2/5
	 * and playtime=30/600, each shown as current/total.
	 */
	@Override
	public String toString() {
		return "BratetixContent[mck=" + mediaContentKey + ", index=" + uriIndex + ", course=" + course + ", teacher=" + teacher
				+ ", duration=" + duration + ", received=" + receivedSize + "/" + fileSize + " (" + downloadPercent + "%)"
				+ ", completed=" + completed + ", downloading=" + downloading + ", error=" + downloadError
				+ ", expires=" + expirationDate + ", count=" + expirationCount + "/" + totalExpirationCount
				+ ", playtime=" + expirationPlaytime + "/" + totalExpirationPlaytime + ", expired=" + contentExpired + "]";
	}
}
