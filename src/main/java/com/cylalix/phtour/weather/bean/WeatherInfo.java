/*
 * A plain holder of text fields, each filled through its own setter of the same name. Every setter
 * stores its argument exactly as given, with no parsing, trimming or null check, and a field that
 * is never set stays null.
 */
package com.cylalix.phtour.weather.bean;

/**
 * 天气信息(WeatherInfoParser 解析)
 */
public class WeatherInfo {

	/**
	 * Every value is a String, including the temperature and savedate fields. Nothing here
	 * converts or checks them.
	 */
	private String city;
	/**
	 * Fields ending in 1 and 2 are separate values with separate setters, and nothing ties the two
	 * of a pair together.
	 */
	private String status1;
	private String status2;
	private String direction1;
	private String direction2;
	private String power1;
	private String power2;
	private String temperature1;
	private String temperature2;
	private String ssd;
	private String tgd1;
	private String tgd2;
	private String zwx;
	private String ktk;
	private String pollution;
	private String xcz;
	private String zho;
	private String diy;
	private String fas;
	private String chy;
	/**
	 * The _l, _s and _shuoming fields each have their own setter. Setting ssd, for example, leaves
	 * ssd_l and ssd_s unchanged.
	 */
	private String ssd_l;
	private String ssd_s;
	private String zwx_l;
	private String zwx_s;
	private String ktk_l;
	private String ktk_s;
	private String pollution_l;
	private String pollution_s;
	private String xcz_l;
	private String xcz_s;
	private String zho_l;
	private String zho_shuoming;
	private String diy_l;
	private String diy_shuoming;
	private String fas_l;
	private String fas_shuoming;
	private String chy_l;
	private String chy_shuoming;
	/**
	 * gm and yd each come as a group of three independent fields, the plain name plus _l and _s.
	 */
	private String gm;
	private String gm_l;
	private String gm_s;
	private String yd;
	private String yd_l;
	private String yd_s;
	/**
	 * The three savedate fields are set one by one, so each can hold a different value.
	 */
	private String savedate_weather;
	private String savedate_life;
	private String savedate_zhishu;

	/**
	 * The setters return void, so calls cannot be chained.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public void setStatus1(String status1) {
		this.status1 = status1;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public void setDirection1(String direction1) {
		this.direction1 = direction1;
	}

	public void setDirection2(String direction2) {
		this.direction2 = direction2;
	}

	public void setPower1(String power1) {
		this.power1 = power1;
	}

	public void setPower2(String power2) {
		this.power2 = power2;
	}

	public void setTemperature1(String temperature1) {
		this.temperature1 = temperature1;
	}

	public void setTemperature2(String temperature2) {
		this.temperature2 = temperature2;
	}

	public void setSsd(String ssd) {
		this.ssd = ssd;
	}

	public void setTgd1(String tgd1) {
		this.tgd1 = tgd1;
	}

	public void setTgd2(String tgd2) {
		this.tgd2 = tgd2;
	}

	public void setZwx(String zwx) {
		this.zwx = zwx;
	}

	public void setKtk(String ktk) {
		this.ktk = ktk;
	}

	public void setPollution(String pollution) {
		this.pollution = pollution;
	}

	public void setXcz(String xcz) {
		this.xcz = xcz;
	}

	public void setZho(String zho) {
		this.zho = zho;
	}

	public void setDiy(String diy) {
		this.diy = diy;
	}

	public void setFas(String fas) {
		this.fas = fas;
	}

	public void setChy(String chy) {
		this.chy = chy;
	}

	public void setSsd_l(String ssd_l) {
		this.ssd_l = ssd_l;
	}

	public void setSsd_s(String ssd_s) {
		this.ssd_s = ssd_s;
	}

	public void setZwx_l(String zwx_l) {
		this.zwx_l = zwx_l;
	}

	public void setZwx_s(String zwx_s) {
		this.zwx_s = zwx_s;
	}

	public void setKtk_l(String ktk_l) {
		this.ktk_l = ktk_l;
	}

	public void setKtk_s(String ktk_s) {
		this.ktk_s = ktk_s;
	}

	public void setPollution_l(String pollution_l) {
		this.pollution_l = pollution_l;
	}

	public void setPollution_s(String pollution_s) {
		this.pollution_s = pollution_s;
	}

	public void setXcz_l(String xcz_l) {
		this.xcz_l = xcz_l;
	}

	public void setXcz_s(String xcz_s) {
		this.xcz_s = xcz_s;
	}

	public void setZho_l(String zho_l) {
		this.zho_l = zho_l;
	}

	public void setZho_shuoming(String zho_shuoming) {
		this.zho_shuoming = zho_shuoming;
	}

	public void setDiy_l(String diy_l) {
		this.diy_l = diy_l;
	}

	public void setDiy_shuoming(String diy_shuoming) {
		this.diy_shuoming = diy_shuoming;
	}

	public void setFas_l(String fas_l) {
		this.fas_l = fas_l;
	}

	public void setFas_shuoming(String fas_shuoming) {
		this.fas_shuoming = fas_shuoming;
	}

	public void setChy_l(String chy_l) {
		this.chy_l = chy_l;
	}

	public void setChy_shuoming(String chy_shuoming) {
		this.chy_shuoming = chy_shuoming;
	}

	public void setGm(String gm) {
		this.gm = gm;
	}

	public void setGm_l(String gm_l) {
		this.gm_l = gm_l;
	}

	public void setGm_s(String gm_s) {
		this.gm_s = gm_s;
	}

	public void setYd(String yd) {
		this.yd = yd;
	}

	public void setYd_l(String yd_l) {
		this.yd_l = yd_l;
	}

	public void setYd_s(String yd_s) {
		this.yd_s = yd_s;
	}

	public void setSavedate_weather(String savedate_weather) {
		this.savedate_weather = savedate_weather;
	}

	public void setSavedate_life(String savedate_life) {
		this.savedate_life = savedate_life;
	}

	public void setSavedate_zhishu(String savedate_zhishu) {
		this.savedate_zhishu = savedate_zhishu;
	}

}
