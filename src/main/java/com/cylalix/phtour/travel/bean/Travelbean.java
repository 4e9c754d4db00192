/*
 * Holds one flight's details plus its list of Travelprice fares. Several setters also append a
 * labelled line to an internal buffer that toString returns. The text shown for an object
 * therefore depends on which setters were called and in what order.
 */
package com.cylalix.phtour.travel.bean;

import com.cylalix.phtour.travel.TravelUrl;
import com.cylalix.phtour.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Travelbean implements Serializable{

	private static final long serialVersionUID = -1796433041287292647L;
	private String HKGS;//航空公司
	private String HKGSCODE;//航空公司代码
	private String HBH;//航班号
	private String QFRQ;//起飞日期
	private String QFSJ;//起飞时间
	private String DDRQ;//到达日期
	private String DDSJ;//到达时间
	private String TERMINAL;//航站楼
	private String JX;//机型
	private String PLANNAME;//航空公司名称
	private String LASTSEAT;//最小座位数
	private String MOSTSEAT;//最大座位数
	private String RYS1;//燃油税（成人）
	private String RYS2;//燃油税（儿童）
	private String RYS3;//燃油稅（婴儿）
	private String JJF;//机建费
	private String QFJC;//起飞机场  
	private String DDJC;//到达机场
	private String JTC;//经停次数
	private String JT_NAME;//经停 机场名称
	private String JT_LEN;//经停 时间
	private String LC;//里程
	private String ISSPECIALS;//航班价格类型，传入1为特价
	private String QFJCNM;//起飞机场名称
	private String DDJCNM;//到达机场名称
	/**
	 * Grows with each call to the appending setters, in the form label, value, then a "<br></br>"
	 * break. Calling the same setter twice adds two lines, and the buffer is never cleared.
	 */
	private StringBuffer sb =new StringBuffer();
	private List<Travelprice> list  = new ArrayList<Travelprice>();
	
	/**
	 * Null fares are ignored. The list is recreated if setList(null) was called earlier.
	 */
	public void addList(Travelprice tp){
		if(tp!=null){
			if(list==null){
				list = new ArrayList<Travelprice>();
			}
			list.add(tp);
		}
	}
	
	public List<Travelprice> getList() {
		return list;
	}
	public void setList(List<Travelprice> list) {
		this.list = list;
	}

	/**
	 * Returns only the accumulated display lines, not every field. Terminal, airport codes, fees,
	 * stopovers and mileage never appear because their setters do not append.
	 */
	public String toString() {
		return sb.toString();
	}
	public String getHKGS() {
		return HKGS;
	}
	public void setHKGS(String hKGS) {
		HKGS = hKGS;
	}
	public String getHKGSCODE() {
		return HKGSCODE;
	}
	public void setHKGSCODE(String hKGSCODE) {
		HKGSCODE = hKGSCODE;
	}
	public String getHBH() {
		return HBH;
	}
	public void setHBH(String hBH) {
		sb.append("航班号：").append(hBH).append("<br></br>");
		HBH = hBH;
	}
	public String getQFRQ() {
		return QFRQ;
	}
	public void setQFRQ(String qFRQ) {
		sb.append("起飞日期：").append(qFRQ).append("<br></br>");
		QFRQ = qFRQ;
	}
	public String getQFSJ() {
		return QFSJ;
	}
	public void setQFSJ(String qFSJ) {
		// Both the stored field and the display line use the value from TravelUrl.getFomTime, so
		// getQFSJ returns the formatted time rather than the raw input. setDDSJ does the same for
		// arrival.
		String qfsj = TravelUrl.getFomTime(qFSJ);
		sb.append("起飞时间：").append(qfsj).append("<br></br>");
		QFSJ = qfsj;
	}
	public String getDDRQ() {
		return DDRQ;
	}
	public void setDDRQ(String dDRQ) {
		sb.append("到达日期：").append(dDRQ).append("<br></br>");
		DDRQ = dDRQ;
	}
	public String getDDSJ() {
		return DDSJ;
	}
	public void setDDSJ(String dDSJ) {
		String ddsj = TravelUrl.getFomTime(dDSJ);
		sb.append("到达时间：").append(ddsj).append("<br></br>");
		DDSJ = ddsj;
	}
	public String getTERMINAL() {
		return TERMINAL;
	}
	public void setTERMINAL(String tERMINAL) {
		TERMINAL = tERMINAL;
	}
	public String getJX() {
		return JX;
	}
	public void setJX(String jX) {
		sb.append("机型：").append(jX).append("<br></br>");
		JX = jX;
	}
	public String getPLANNAME() {
		return PLANNAME;
	}
	public void setPLANNAME(String pLANNAME) {
		PLANNAME = pLANNAME;
	}
	public String getLASTSEAT() {
		return LASTSEAT;
	}
	public void setLASTSEAT(String lASTSEAT) {
		sb.append("最小座位数：").append(lASTSEAT).append("<br></br>");
		LASTSEAT = lASTSEAT;
	}
	public String getMOSTSEAT() {
		return MOSTSEAT;
	}
	public void setMOSTSEAT(String mOSTSEAT) {
		sb.append("最大座位数：").append(mOSTSEAT).append("<br></br>");
		MOSTSEAT = mOSTSEAT;
	}
	public String getRYS1() {
		return RYS1;
	}
	public void setRYS1(String rYS1) {
		sb.append("燃油税（成人）：").append(rYS1).append("<br></br>");
		RYS1 = rYS1;
	}
	public String getRYS2() {
		return RYS2;
	}
	public void setRYS2(String rYS2) {
		sb.append("燃油税（儿童）：").append(rYS2).append("<br></br>");
		RYS2 = rYS2;
	}
	public String getRYS3() {
		return RYS3;
	}
	public void setRYS3(String rYS3) {
		sb.append("燃油税（婴儿）：").append(rYS3).append("<br></br>");
		RYS3 = rYS3;
	}
	public String getJJF() {
		return JJF;
	}
	public void setJJF(String jJF) {
		JJF = jJF;
	}
	public String getQFJC() {
		return QFJC;
	}
	public void setQFJC(String qFJC) {
		QFJC = qFJC;
	}
	public String getDDJC() {
		return DDJC;
	}
	public void setDDJC(String dDJC) {
		DDJC = dDJC;
	}
	public String getJTC() {
		return JTC;
	}
	public void setJTC(String jTC) {
		JTC = jTC;
	}
	public String getJT_NAME() {
		return JT_NAME;
	}
	public void setJT_NAME(String jT_NAME) {
		JT_NAME = jT_NAME;
	}
	public String getJT_LEN() {
		return JT_LEN;
	}
	public void setJT_LEN(String jT_LEN) {
		JT_LEN = jT_LEN;
	}
	public String getLC() {
		return LC;
	}
	public void setLC(String lC) {
		LC = lC;
	}
	public String getQFJCNM() {
		return QFJCNM;
	}
	public void setQFJCNM(String qFJCNM) {
		sb.append("起飞机场名称：").append(qFJCNM).append("<br></br>");
		QFJCNM = qFJCNM;
	}
	public String getDDJCNM() {
		return DDJCNM;
	}
	public void setDDJCNM(String dDJCNM) {
		sb.append("到达机场名称：").append(dDJCNM).append("<br></br>");
		DDJCNM = dDJCNM;
	}
	
	public String getISSPECIALS() {
		return ISSPECIALS;
	}

	public void setISSPECIALS(String iSSPECIALS) {
		// The field stores a display label, not the code. Exactly "1" gives the special-price
		// label; null, empty or any other value gives the ordinary-price label. getISSPECIALS
		// therefore never returns "1".
		String ISSPECIALS1 ="";
		if(!StringUtil.isNullOrEmpty(iSSPECIALS) && iSSPECIALS.equals("1")){
			ISSPECIALS1 = "特价";	
		}else{
			ISSPECIALS1 = "普通价格";
		}
		sb.append("航班价格类型 ：").append(ISSPECIALS1).append("<br></br>");
		ISSPECIALS = ISSPECIALS1;
	}

	
}
