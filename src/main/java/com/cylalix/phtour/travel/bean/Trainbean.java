/*
 * Holds one train search result as strings. Most setters also append a labelled line ending in
 * <br></br> to a shared StringBuffer, and toString returns that buffer. The display text therefore
 * follows the order in which setters were called. Calling a setter twice adds two lines, while the
 * field keeps only the last value. Time setters pass their input through TravelUrl.getFomTime and
 * store the converted value, and the train type and full-route setters store a display label
 * instead of the raw code. The distance, day difference and child-station setters only set fields
 * and add nothing to the text.
 */
package com.cylalix.phtour.travel.bean;

import com.cylalix.phtour.travel.TravelUrl;
import com.cylalix.phtour.utils.StringUtil;

import java.io.Serializable;

/**
 * Class:火车信息
 * 
 */
public class Trainbean implements Serializable {
	private static final long serialVersionUID = 8487678708232910732L;

	private String seqnum;
	private String from_station_name;
	private String to_station_name;
	private String Train_code;
	private String Train_no;
	private String train_type;
	private String service_begin;
	private String service_end;
	private String distance;
	private String start_time;
	private String Day_diff;
	private String arrive_time;
	private String Is_full_route;
	private String Time_different;
	private String hard_seat;
	private String soft_seat;
	private String hard_bed_1;
	private String hard_bed_2;
	private String hard_bed_3;
	private String soft_bed_1;
	private String soft_bed_2;
	private String class_1;
	private String class_2;
	private String high_grade_bed_1;
	private String high_grade_bed_2;
	private String business_seat;
	private String tour_seat;
	private String balcony;
	/**
	 * The child-station fields are filled only through their own setters; the loader in
	 * TrainbeanManager never calls them, and they never appear in the toString text.
	 */
	private String childstation_idx;
	private String childstation_name;
	private String childstart_time;
	private String childarrive_time;

	/**
	 * Accumulates the display text and is never cleared, so reusing a bean for another result
	 * keeps the earlier lines. As an instance field it is serialized along with the bean.
	 */
	StringBuffer sb = new StringBuffer();

	public String getChildstation_idx() {
		return childstation_idx;
	}

	public void setChildstation_idx(String childstation_idx) {

		this.childstation_idx = childstation_idx;
	}

	public String getChildstation_name() {
		return childstation_name;
	}

	public void setChildstation_name(String childstation_name) {
		this.childstation_name = childstation_name;
	}

	public String getChildstart_time() {
		return childstart_time;
	}

	public void setChildstart_time(String childstart_time) {
		// The converted time is what gets stored, so the getter returns the formatted value rather
		// than the raw input. Unlike start and arrive time, nothing is added to the display text.
		String mTime = TravelUrl.getFomTime(childstart_time);
		this.childstart_time = mTime;
	}

	public String getChildarrive_time() {
		return childarrive_time;
	}

	public void setChildarrive_time(String childarrive_time) {
		String mTime = TravelUrl.getFomTime(childarrive_time);
		this.childarrive_time = mTime;
	}

	@Override
	public String toString() {
		// Returns only what setters appended, so distance, day difference and the child-station
		// values are absent from this text.
		return sb.toString();
	}

	public String getSeqnum() {
		return seqnum;
	}

	public void setSeqnum(String seqnum) {
		// A null argument is written as the literal text null, because StringBuffer.append(String)
		// does that; the same holds for every appending setter below.
		sb.append("序号：").append(seqnum).append("<br></br>");
		this.seqnum = seqnum;
	}

	public String getFrom_station_name() {
		return from_station_name;
	}

	public void setFrom_station_name(String from_station_name) {
		sb.append("发站：").append(from_station_name).append("<br></br>");
		this.from_station_name = from_station_name;
	}

	public String getTo_station_name() {
		return to_station_name;
	}

	public void setTo_station_name(String to_station_name) {
		sb.append("到站：").append(to_station_name).append("<br></br>");
		this.to_station_name = to_station_name;
	}

	public String getTrain_code() {
		return Train_code;
	}

	public void setTrain_code(String train_code) {
		sb.append("车次：").append(train_code).append("<br></br>");
		Train_code = train_code;
	}

	public String getTrain_no() {
		return Train_no;
	}

	public void setTrain_no(String train_no) {
		sb.append("全车次码：").append(train_no).append("<br></br>");
		Train_no = train_no;
	}

	public String getTrain_type() {
		return train_type;
	}

	public void setTrain_type(String train_type) {
		// Maps a one-letter code to a Chinese label: for example "G" becomes the high-speed EMU
		// label, and null or empty becomes an empty string. A code not listed, such as "X", passes
		// through unchanged into both the field and the text. "L" and "A" give the same label.
		if (StringUtil.isNullOrEmpty(train_type)) {
			train_type = "";
		} else if (train_type.equals("1")) {
			train_type = "普快";
		} else if (train_type.equals("T")) {
			train_type = "特快";
		} else if (train_type.equals("G")) {
			train_type = "高速动车";
		} else if (train_type.equals("Z")) {
			train_type = "直达";
		} else if (train_type.equals("D")) {
			train_type = "动车";
		} else if (train_type.equals("K")) {
			train_type = "快车";
		} else if (train_type.equals("L")) {
			train_type = "临客";
		} else if (train_type.equals("N")) {
			train_type = "管内快速";
		} else if (train_type.equals("A")) {
			train_type = "临客";
		} else if (train_type.equals("Y")) {
			train_type = "旅游";
		} else if (train_type.equals("C")) {
			train_type = "城际高速";
		} else if (train_type.equals("Q")) {
			train_type = "特快(直通车)";
		}
		// The label, not the raw code, is what both the display text and getTrain_type expose.
		sb.append("车型：").append(train_type).append("<br></br>");
		this.train_type = train_type;
	}

	public String getService_begin() {
		return service_begin;
	}

	public void setService_begin(String service_begin) {
		sb.append("有效期开始时间：").append(service_begin).append("<br></br>");
		this.service_begin = service_begin;
	}

	public String getService_end() {
		return service_end;
	}

	public void setService_end(String service_end) {
		sb.append("有效期结束时间：").append(service_end).append("<br></br>");
		this.service_end = service_end;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		// Converted once and reused, so the displayed line and the stored field always hold the
		// same string.
		String mTime = TravelUrl.getFomTime(start_time);
		sb.append("发时：").append(mTime).append("<br></br>");
		this.start_time = mTime;
	}

	public String getDay_diff() {
		return Day_diff;
	}

	public void setDay_diff(String day_diff) {
		Day_diff = day_diff;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public void setArrive_time(String arrive_time) {
		String mTime = TravelUrl.getFomTime(arrive_time);
		sb.append("到时：").append(mTime).append("<br></br>");
		this.arrive_time = mTime;
	}

	public String getIs_full_route() {
		return Is_full_route;
	}

	public void setIs_full_route(String is_full_route) {
		// Only the exact lowercase strings true and false are mapped. Any other input, such as
		// TRUE or null, leaves ret empty, so the field holds the yes/no label or an empty string
		// and the raw input is not kept.
		String ret="";
		if (!StringUtil.isNullOrEmpty(is_full_route)
				&& is_full_route.equals("true")) {
			ret="是";
		} else if (!StringUtil.isNullOrEmpty(is_full_route)
				&& is_full_route.equals("false")) {
			ret="否";
		}
		sb.append("全程：").append(ret).append("<br></br>");
		Is_full_route = ret;
	}

	public String getTime_different() {
		return Time_different;
	}

	public void setTime_different(String time_different) {
		sb.append("历时：").append(time_different).append("<br></br>");
		Time_different = time_different;
	}

	public String getHard_seat() {
		return hard_seat;
	}

	public void setHard_seat(String hard_seat) {
		// Price lines put a yuan sign before the value, and the value is appended exactly as
		// given, with no numeric check or formatting; the other price setters follow the same
		// pattern.
		sb.append("硬座价格：￥").append(hard_seat).append("<br></br>");
		this.hard_seat = hard_seat;
	}

	public String getSoft_seat() {
		return soft_seat;
	}

	public void setSoft_seat(String soft_seat) {
		sb.append("软座价格：￥").append(soft_seat).append("<br></br>");

		this.soft_seat = soft_seat;
	}

	public String getHard_bed_1() {
		return hard_bed_1;
	}

	public void setHard_bed_1(String hard_bed_1) {
		sb.append("硬卧上价格：￥").append(hard_bed_1).append("<br></br>");
		this.hard_bed_1 = hard_bed_1;
	}

	public String getHard_bed_2() {
		return hard_bed_2;
	}

	public void setHard_bed_2(String hard_bed_2) {
		sb.append("硬卧中价格：￥").append(hard_bed_2).append("<br></br>");
		this.hard_bed_2 = hard_bed_2;
	}

	public String getHard_bed_3() {
		return hard_bed_3;
	}

	public void setHard_bed_3(String hard_bed_3) {
		sb.append("硬卧下价格：￥").append(hard_bed_3).append("<br></br>");
		this.hard_bed_3 = hard_bed_3;
	}

	public String getSoft_bed_1() {
		return soft_bed_1;
	}

	public void setSoft_bed_1(String soft_bed_1) {
		sb.append("软卧上价格 ：￥").append(soft_bed_1).append("<br></br>");
		this.soft_bed_1 = soft_bed_1;
	}

	public String getSoft_bed_2() {
		return soft_bed_2;
	}

	public void setSoft_bed_2(String soft_bed_2) {
		sb.append("软卧下价格 ：￥").append(soft_bed_2).append("<br></br>");
		this.soft_bed_2 = soft_bed_2;
	}

	public String getClass_1() {
		return class_1;
	}

	public void setClass_1(String class_1) {
		sb.append("一等座价格：￥").append(class_1).append("<br></br>");
		this.class_1 = class_1;
	}

	public String getClass_2() {
		return class_2;
	}

	public void setClass_2(String class_2) {
		sb.append("二等座价格：￥").append(class_2).append("<br></br>");
		this.class_2 = class_2;
	}

	public String getHigh_grade_bed_1() {
		return high_grade_bed_1;
	}

	public void setHigh_grade_bed_1(String high_grade_bed_1) {
		sb.append("高级软卧上价格 ：￥").append(high_grade_bed_1).append("<br></br>");
		this.high_grade_bed_1 = high_grade_bed_1;
	}

	public String getHigh_grade_bed_2() {
		return high_grade_bed_2;
	}

	public void setHigh_grade_bed_2(String high_grade_bed_2) {
		sb.append("高级软卧下价格 ：￥").append(high_grade_bed_2).append("<br></br>");
		this.high_grade_bed_2 = high_grade_bed_2;
	}

	public String getBusiness_seat() {
		return business_seat;
	}

	public void setBusiness_seat(String business_seat) {
		sb.append("商务座价格：￥").append(business_seat).append("<br></br>");
		this.business_seat = business_seat;
	}

	public String getTour_seat() {
		return tour_seat;
	}

	public void setTour_seat(String tour_seat) {
		sb.append("观光座价格：￥").append(tour_seat).append("<br></br>");
		this.tour_seat = tour_seat;
	}

	public String getBalcony() {
		return balcony;
	}

	public void setBalcony(String balcony) {
		sb.append("一等包座价格：￥").append(balcony).append("<br></br>");
		this.balcony = balcony;
	}

}
