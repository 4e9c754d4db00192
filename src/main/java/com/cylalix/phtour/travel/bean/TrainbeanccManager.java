/*
 * Parses the XML returned for a train query into a list of Trainbean objects, one per stop, each
 * also carrying the train's own details. paserJSON hands the text to paserNewsList, which turns it
 * into bytes for buildUserDetailByXml. That method builds a DOM, walks each searchresults element
 * through buildAttributeByNode, and fills a shared list. The two buildAttributeByNodeItem
 * overloads do the filling. One adds a new bean per stop. The other writes train-level fields into
 * a single bean. Those train fields are then copied onto every stop entry.
 */
package com.cylalix.phtour.travel.bean;

import android.content.Context;

import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrainbeanccManager extends AbstractWebLoadManager<List<Trainbean>> {
	
	public TrainbeanccManager(Context mContext, String urlStr) {
		super(mContext, urlStr);
	}
	
	@Override
	protected List<Trainbean> paserJSON(String xmlStr) {
		return paserNewsList(xmlStr);
	}
	
	
	/**
	 * Returns null, not an empty list, when the text is null or empty; otherwise the result is
	 * never null, though it may be empty.
	 */
	public static List<Trainbean> paserNewsList(String xmlStr) {
		List<Trainbean> list = null;;
		if(xmlStr != null &&  !"".equals(xmlStr)){
			// String.getBytes() with no argument encodes with the platform default charset, and
			// the parser then reads those bytes.
			byte[] jsonbyte=xmlStr.getBytes();
			list = buildUserDetailByXml(jsonbyte);
        }
		return list;
	}
	
	/**
	 * 将服务器返回的xml数据转换为返回的bean对象
	 * @param xml 服务器返回的xml数据
	 * @return 列车信息列表
	 */
	public static List<Trainbean> buildUserDetailByXml(byte[] xml) {
		// b is the single train-level bean. It is recreated for every searchresults child of the
		// root, so only the one built for the last such element is copied onto the stops.
		List<Trainbean> response=new ArrayList<Trainbean>();
		ByteArrayInputStream bais = null;
		String tname=null;
		Trainbean b=null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		// Any parse or DOM failure is swallowed here, so the caller gets whatever stops were added
		// before the failure, possibly an empty list.
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			bais = new ByteArrayInputStream(xml);
			Document dom = builder.parse(bais);
			// 获得根节点
			Element root = dom.getDocumentElement();
			NodeList list = root.getChildNodes();
			
			int size = list.getLength();
			for (int i = 0; i < size; i++) {
				Node node = list.item(i);
				tname=node.getNodeName();
				// Only direct root children named searchresults (matched case-insensitively) are
				// processed; ptype and any other element, text or whitespace nodes are skipped.
				if(tname!=null && !tname.equalsIgnoreCase("ptype")){
					if(tname.equalsIgnoreCase("searchresults")){
						b=new Trainbean();
						buildAttributeByNode(node,response,b);
						}
					continue;
				}
			}
		}  catch (Exception e) {
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (Exception e) {
				}
			}
		}
		// With no stops collected, or no searchresults element seen, the list is returned as is,
		// without train-level data.
		if(response==null || response.size()==0 || b==null){
			return response;
		}else{
			// Each stop gets the same train-level values. For example, three result stops and one
			// trainroute with distance 500 give three entries all with distance 500. Seqnum,
			// train_no, service_begin and service_end are parsed into b but not copied, so the
			// caller does not see them.
			for (Trainbean tb : response) {
				tb.setFrom_station_name(b.getFrom_station_name());
				tb.setTo_station_name(b.getTo_station_name());
				tb.setTrain_code(b.getTrain_code());
				tb.setTrain_type(b.getTrain_type());
				tb.setDistance(b.getDistance());
				tb.setStart_time(b.getStart_time());
				tb.setDay_diff(b.getDay_diff());
				tb.setArrive_time(b.getArrive_time());
				tb.setIs_full_route(b.getIs_full_route());
				tb.setTime_different(b.getTime_different());
				tb.setHard_seat(b.getHard_seat());
				tb.setSoft_seat(b.getSoft_seat());
				tb.setHard_bed_1(b.getHard_bed_1());
				tb.setHard_bed_2(b.getHard_bed_2());
				tb.setHard_bed_3(b.getHard_bed_3());
				tb.setSoft_bed_1(b.getSoft_bed_1());
				tb.setSoft_bed_2(b.getSoft_bed_2());
				tb.setClass_1(b.getClass_1());
				tb.setClass_2(b.getClass_2());
				tb.setHigh_grade_bed_1(b.getHigh_grade_bed_1());
				tb.setHigh_grade_bed_2(b.getHigh_grade_bed_2());
				tb.setBusiness_seat(b.getBusiness_seat());
				tb.setTour_seat(b.getTour_seat());
				tb.setBalcony(b.getBalcony());
			}
			return response;
		}
	}
	
	
	/**
	 * 根据节点生成对象
	 * @param root 根节点
	 * @param response 响应数据
	 */
	private static void buildAttributeByNode(Node root,List<Trainbean> response,Trainbean train) {
		// Recursive dispatch. The resultlist and traininfo wrappers are descended into, trainroute
		// fills the shared train bean, and each result becomes one stop entry. Other child names
		// are ignored.
		NodeList list = root.getChildNodes();
		if(list!=null){
			String name;
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node != null) {
					name = node.getNodeName();
					if (name != null) {
						if (name.equalsIgnoreCase("resultlist")) {
							buildAttributeByNode(node,response,train);
						} else if (name.equalsIgnoreCase("trainroute")) {
							buildAttributeByNodeItem(node,train);
						} else if (name.equalsIgnoreCase("result")) {
							buildAttributeByNodeItem(node,response);
						} else if (name.equalsIgnoreCase("traininfo")) {
							buildAttributeByNode(node,response,train);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * 解析响应数据，封装起来
	 * @param root 节点
	 * @param response 响应数据
	 */
	private static void buildAttributeByNodeItem(Node root,List<Trainbean> response) {
		NodeList list = root.getChildNodes();
		String name;
		Trainbean train = null;
		if(list!=null){
			// A fresh bean per result element holds only the stop's index, name, start time and
			// arrival time.
			train = new Trainbean();
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node != null) {
					name = node.getNodeName();
					if (name != null) {
						if (name.equalsIgnoreCase("station_idx")) {
							train.setChildstation_idx(getNodeValue(node));
						} else if (name.equalsIgnoreCase("station_name")) {
							train.setChildstation_name(getNodeValue(node));
						} else if (name.equalsIgnoreCase("start_time")) {
							train.setChildstart_time(getNodeValue(node));
						} else if (name.equalsIgnoreCase("arrive_time")) {
							train.setChildarrive_time(getNodeValue(node));
						}
					}
				}
			}
		}
		// A stop is kept only when StringUtil.isNullOrEmpty does not report its station_idx as
		// empty, so results lacking an index are dropped.
		if(train!=null && !StringUtil.isNullOrEmpty(train.getChildstation_idx())){
			response.add(train);
		}
	}
	
	/**
	 * 解析响应数据，封装起来
	 * @param root 节点
	 * @param train 要填充的列车信息
	 */
	private static void buildAttributeByNodeItem(Node root,Trainbean train) {
		// Writes into the caller's bean rather than creating one. If a tag appears twice, the
		// later value overwrites the earlier one.
		NodeList list = root.getChildNodes();
		String name;
		if(list!=null){
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node != null) {
					name = node.getNodeName();
					if (name != null) {
						if (name.equalsIgnoreCase("arrive_time")) {
							train.setArrive_time(getNodeValue(node));
						} else if (name.equalsIgnoreCase("balcony")) {
							train.setBalcony(getNodeValue(node));
						} else if (name.equalsIgnoreCase("business_seat")) {
							train.setBusiness_seat(getNodeValue(node));
						} else if (name.equalsIgnoreCase("class_1")) {
							train.setClass_1(getNodeValue(node));
						} else if (name.equalsIgnoreCase("class_2")) {
							train.setClass_2(getNodeValue(node));
						} else if (name.equalsIgnoreCase("day_diff")) {
							train.setDay_diff(getNodeValue(node));
						} else if (name.equalsIgnoreCase("distance")) {
							train.setDistance(getNodeValue(node));
						} else if (name.equalsIgnoreCase("from_station")) {
							train.setFrom_station_name(getNodeValue(node));
						} else if (name.equalsIgnoreCase("hard_bed_1")) {
							train.setHard_bed_1(getNodeValue(node));
						} else if (name.equalsIgnoreCase("hard_bed_2")) {
							train.setHard_bed_2(getNodeValue(node));
						} else if (name.equalsIgnoreCase("hard_bed_3")) {
							train.setHard_bed_3(getNodeValue(node));
						} else if (name.equalsIgnoreCase("hard_seat")) {
							train.setHard_seat(getNodeValue(node));
						} else if (name.equalsIgnoreCase("high_grade_bed_1")) {
							train.setHigh_grade_bed_1(getNodeValue(node));
						} else if (name.equalsIgnoreCase("high_grade_bed_2")) {
							train.setHigh_grade_bed_2(getNodeValue(node));
						} else if (name.equalsIgnoreCase("is_full_route")) {
							train.setIs_full_route(getNodeValue(node));
						} else if (name.equalsIgnoreCase("seqnum")) {
							train.setSeqnum(getNodeValue(node));
						} else if (name.equalsIgnoreCase("service_begin")) {
							train.setService_begin(getNodeValue(node));
						} else if (name.equalsIgnoreCase("service_end")) {
							train.setService_end(getNodeValue(node));
						} else if (name.equalsIgnoreCase("soft_bed_1")) {
							train.setSoft_bed_1(getNodeValue(node));
						} else if (name.equalsIgnoreCase("soft_bed_2")) {
							train.setSoft_bed_2(getNodeValue(node));
						} else if (name.equalsIgnoreCase("soft_seat")) {
							train.setSoft_seat(getNodeValue(node));
						} else if (name.equalsIgnoreCase("train_code")) {
							train.setTrain_code(getNodeValue(node));
						} else if (name.equalsIgnoreCase("train_no")) {
							train.setTrain_no(getNodeValue(node));
						} else if (name.equalsIgnoreCase("train_type")) {
							train.setTrain_type(getNodeValue(node));
						} else if (name.equalsIgnoreCase("to_station")) {
							train.setTo_station_name(getNodeValue(node));
						} else if (name.equalsIgnoreCase("start_time")) {
							train.setStart_time(getNodeValue(node));
						} else if (name.equalsIgnoreCase("time_different")) {
							train.setTime_different(getNodeValue(node));
						}
					}
				}
			}
		}
	}
	
	/**
	 * 获取节点值
	 * @param node 需要获取值的节点
	 * @return 节点的值，获取失败时为null
	 */
	public static String getNodeValue(Node node) {
		// Reads the text of the node's first child. An element with no children, such as an empty
		// distance tag, throws inside the try and yields null.
		String value = null;
		try {
			value = node.getFirstChild().getNodeValue();
		} catch (Exception e) {
		}
		return value;
	}
}
