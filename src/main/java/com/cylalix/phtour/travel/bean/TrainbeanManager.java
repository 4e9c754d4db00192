/*
 * Turns a downloaded XML response into a list of Trainbean objects for AbstractWebLoadManager,
 * whose parse hook paserJSON hands the text to paserNewsList. The text is turned into bytes and
 * parsed with DOM. Under the root, searchresults elements are walked down through resultlist and
 * traininfo to each result element. The children of each result are copied into a new bean through
 * its setters in document order. Beans without a train code are dropped, and any parse error stops
 * the walk and returns what was collected so far.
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

public class TrainbeanManager extends
		AbstractWebLoadManager<List<Trainbean>> {

	public TrainbeanManager(Context context, String url) {
		super(context, url);

	}

	@Override
	protected List<Trainbean> paserJSON(String json) {
		return paserNewsList(json);
	}

	public static List<Trainbean> paserNewsList(String json) {

		// Stays null for null or empty input, whereas input that parses to no results yields an
		// empty list, so callers see two different outcomes.
		List<Trainbean> list = null;

		if (json != null && !"".equals(json)) {
			// Encodes with the platform default charset before handing the bytes to the parser.
			byte[] jsonbyte = json.getBytes();

			list = buildUserDetailByXml(jsonbyte);
		}
		return list;

	}

	/**
	 * 根据xml获取list
	 * 
	 * @param xml
	 * @return
	 */
	public static List<Trainbean> buildUserDetailByXml(byte[] xml) {
		List<Trainbean> response = new ArrayList<Trainbean>();
		ByteArrayInputStream bais = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations where the parser supports it, to block external entities
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
		}
		factory.setExpandEntityReferences(false);
		try {
			Document dom;
			DocumentBuilder builder = factory.newDocumentBuilder();
			bais = new ByteArrayInputStream(xml);
			dom = builder.parse(bais);
			Element root = dom.getDocumentElement();
			NodeList list = root.getChildNodes();

			int size = list.getLength();

			// Only direct children of the root are examined, and names are compared
			// case-insensitively. Whitespace text nodes fall through because their node name is
			// #text.
			for (int i = 0; i < size; i++) {
				Node item = list.item(i);
				String tname = item.getNodeName();
				if (tname == null || tname.equalsIgnoreCase("ptype")) {
					continue;
				}
				if (tname.equalsIgnoreCase("searchresults")) {
					buildAttributeByNode(item, response);
				}
			}
		} catch (Exception e) {

		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (Exception e) {
				}
			}
		}
		// The catch block above is empty, so after a failure this is whatever partial list was
		// built before it.
		return response;
	}

	/**
	 * 根据xml获取bean
	 * 
	 * @param root
	 */
	private static void buildAttributeByNode(Node root,
			List<Trainbean> response) {
		// Recurses through resultlist and traininfo containers at any depth and in any order, so
		// results nested in either are found. Other child names are ignored.
		NodeList list = root.getChildNodes();
		if (list != null) {
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node == null) {
					continue;
				}
				String name = node.getNodeName();
				if (name == null) {
					continue;
				} else if (name.equalsIgnoreCase("resultlist")) {
					buildAttributeByNode(node, response);
				} else if (name.equalsIgnoreCase("result")) {
					buildAttributeByNodeItem(node, response);
				} else if (name.equalsIgnoreCase("traininfo")) {
					buildAttributeByNode(node, response);
				}
			}
		}
	}

	private static void buildAttributeByNodeItem(Node root,
			List<Trainbean> response) {
		NodeList list = root.getChildNodes();
		Trainbean bean = null;
		if (list != null) {
			bean = new Trainbean();
			// Each recognised child calls one setter, so the line order of the bean's toString
			// follows the element order in the XML. A repeated element appends its line twice, and
			// its last value wins in the field.
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);

				if (node == null) {
					continue;
				}

				String name = node.getNodeName();

				if (name == null) {
					continue;
				} else if (name.equalsIgnoreCase("arrive_time")) {
					bean.setArrive_time(getNodeValue(node));
				} else if (name.equalsIgnoreCase("balcony")) {
					bean.setBalcony(getNodeValue(node));
				} else if (name.equalsIgnoreCase("business_seat")) {
					bean.setBusiness_seat(getNodeValue(node));
				} else if (name.equalsIgnoreCase("class_1")) {
					bean.setClass_1(getNodeValue(node));
				} else if (name.equalsIgnoreCase("class_2")) {
					bean.setClass_2(getNodeValue(node));
				} else if (name.equalsIgnoreCase("day_diff")) {
					bean.setDay_diff(getNodeValue(node));
				} else if (name.equalsIgnoreCase("distance")) {
					bean.setDistance(getNodeValue(node));
				} else if (name.equalsIgnoreCase("from_station")) {
					bean.setFrom_station_name(getNodeValue(node));
				} else if (name.equalsIgnoreCase("hard_bed_1")) {
					bean.setHard_bed_1(getNodeValue(node));
				} else if (name.equalsIgnoreCase("hard_bed_2")) {
					bean.setHard_bed_2(getNodeValue(node));
				} else if (name.equalsIgnoreCase("hard_bed_3")) {
					bean.setHard_bed_3(getNodeValue(node));
				} else if (name.equalsIgnoreCase("hard_seat")) {
					bean.setHard_seat(getNodeValue(node));
				} else if (name.equalsIgnoreCase("high_grade_bed_1")) {
					bean.setHigh_grade_bed_1(getNodeValue(node));
				} else if (name.equalsIgnoreCase("high_grade_bed_2")) {
					bean.setHigh_grade_bed_2(getNodeValue(node));
				} else if (name.equalsIgnoreCase("is_full_route")) {
					bean.setIs_full_route(getNodeValue(node));
				} else if (name.equalsIgnoreCase("seqnum")) {
					bean.setSeqnum(getNodeValue(node));
				} else if (name.equalsIgnoreCase("service_begin")) {
					bean.setService_begin(getNodeValue(node));
				} else if (name.equalsIgnoreCase("service_end")) {
					bean.setService_end(getNodeValue(node));
				} else if (name.equalsIgnoreCase("soft_bed_1")) {
					bean.setSoft_bed_1(getNodeValue(node));
				} else if (name.equalsIgnoreCase("soft_bed_2")) {
					bean.setSoft_bed_2(getNodeValue(node));
				} else if (name.equalsIgnoreCase("soft_seat")) {
					bean.setSoft_seat(getNodeValue(node));
				} else if (name.equalsIgnoreCase("train_code")) {
					bean.setTrain_code(getNodeValue(node));
				} else if (name.equalsIgnoreCase("train_no")) {
					bean.setTrain_no(getNodeValue(node));
				} else if (name.equalsIgnoreCase("train_type")) {
					bean.setTrain_type(getNodeValue(node));
				} else if (name.equalsIgnoreCase("to_station")) {
					bean.setTo_station_name(getNodeValue(node));
				} else if (name.equalsIgnoreCase("start_time")) {
					bean.setStart_time(getNodeValue(node));

				} else if (name.equalsIgnoreCase("time_different")) {
					bean.setTime_different(getNodeValue(node));
				}

			}
		}
		// A result whose train_code is missing or empty is discarded, even if it carried other
		// fields.
		if (bean != null
				&& !StringUtil.isNullOrEmpty(bean.getTrain_code())) {
			response.add(bean);
		}
	}

	/**
	 * 获取节点值
	 * 
	 * @param node
	 * @return
	 */
	public static String getNodeValue(Node node) {
		// Reads only the first child's value: for <a>text</a> it returns text. For an element with
		// no children, the NullPointerException is caught and null is returned. If the first child
		// is itself an element, its node value is null as well.
		String res = null;
		try {
			res = node.getFirstChild().getNodeValue();
		} catch (Exception ex) {

		}
		return res;
	}

}
