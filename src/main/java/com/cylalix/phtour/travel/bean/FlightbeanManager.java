/*
 * Turns an XML flight-search response into Travelbean objects, each carrying Travelprice entries
 * for its cabins. paserNewsList converts the text to bytes, and buildUserDetailByXml parses them
 * with a DOM parser and walks only the root's searchresults children. buildAttributeByNode
 * recurses through wrapper elements down to FLIGHT elements, which buildAttributeByNodeItem fills
 * field by field, handing CABINS to buildAttributeByNodePrice. Exceptions are swallowed, so
 * callers get whatever flights were collected before a failure.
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

public class FlightbeanManager extends
		AbstractWebLoadManager<List<Travelbean>> {

	public FlightbeanManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected List<Travelbean> paserJSON(String json) {

		// The instance hook delegates to the static parser, so the adapter and this manager share
		// one parsing path.
		return paserNewsList(json);
	}

	/**
	 * Returns null for null or empty text, and otherwise a non-null list that may be empty. The
	 * bytes come from the platform default charset.
	 */
	public static List<Travelbean> paserNewsList(
			String json) {
		List<Travelbean> list;
		if (json == null || "".equals(json)) {
			list = null;
		} else {
			byte[] jsonbyte = json.getBytes();

			list = buildUserDetailByXml(jsonbyte);
		}
		return list;
	}

	/**
	 * Only direct children of the root named searchresults are descended; ptype and every other
	 * child is skipped. Any exception during parser setup or parsing ends the walk silently, so
	 * malformed XML yields an empty list, and a failure midway keeps the flights already added.
	 */
	public static List<Travelbean> buildUserDetailByXml(byte[] xml) {
		List<Travelbean> response = new ArrayList<Travelbean>();
		ByteArrayInputStream bais = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed document
		factory.setExpandEntityReferences(false);
		try {
			// If this first setFeature call throws, the second one is not attempted.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			bais = new ByteArrayInputStream(xml);
			Document dom = builder.parse(bais);
			Element root = dom.getDocumentElement();
			NodeList list = root.getChildNodes();
			int size = list.getLength();
			for (int i = 0; i < size; i++) {
				Node node = list.item(i);
				String tname = node.getNodeName();
				if(tname == null || tname.equalsIgnoreCase("ptype")){
					continue;
				}
				if(tname.equalsIgnoreCase("searchresults")){
					buildAttributeByNode(node,response);
				}
			}
		} catch (Exception e) {

		} finally {
			try {
				if (bais != null) {
					// Closing a ByteArrayInputStream has no effect; this is only a formality.
					bais.close();
				}
			} catch (Exception e) {

			}
		}
		return response;
	}
	/**
	 * Recurses through resultlist, ticket, ENTY and VALUE wrappers in document order. Each FLIGHT
	 * element found at any depth becomes one bean appended to response, so the output order
	 * follows the XML. Text nodes and unknown elements are ignored.
	 */
	private static void buildAttributeByNode(Node root,List<Travelbean> response){
		NodeList list = root.getChildNodes();
		if(list == null){
			return;
		}
		for (int i = 0; i < list.getLength(); i++) {

			Node node = list.item(i);
			if(node == null){
				continue;
			}
			String name = node.getNodeName();
			if(name == null){
				continue;
			}
			if(name.equalsIgnoreCase("resultlist")){
				buildAttributeByNode(node,response);
			}else if(name.equalsIgnoreCase("FLIGHT")){
				buildAttributeByNodeItem(node,response);
			}else if(name.equalsIgnoreCase("ticket")){
				buildAttributeByNode(node,response);
			}else if(name.equalsIgnoreCase("ENTY")){
				buildAttributeByNode(node,response);
			}else if(name.equalsIgnoreCase("VALUE")){
				buildAttributeByNode(node,response);
			}
		}
	}
	
	/**
	 * Builds one Travelprice from this element's direct children. Each nested CABIN recurses with
	 * a fresh Travelprice, so a CABINS element holding two CABIN elements adds two prices. The
	 * inner prices are added before the outer one.
	 */
	private static void buildAttributeByNodePrice(Node root,Travelbean pTravelbean){
		NodeList list = root.getChildNodes();
		Travelprice travelprice = null;
		if(list == null){
			return;
		}
		travelprice = new Travelprice();
		for (int i = 0; i < list.getLength(); i++) {

			Node node = list.item(i);
			if(node == null){
				continue;
			}
			String name = node.getNodeName();
			if(name == null){
				continue;
			}
			if(name.equalsIgnoreCase("CW")){
				travelprice.setCW(getNodeValue(node));
			}else if(name.equalsIgnoreCase("PJ")){
				travelprice.setPJ(getNodeValue(node));
			}else if(name.equalsIgnoreCase("PRODUCTID")){
				travelprice.setPRODUCTID(getNodeValue(node));
			}else if(name.equalsIgnoreCase("PS")){
				travelprice.setPS(getNodeValue(node));
			}else if(name.equalsIgnoreCase("RATE")){
				travelprice.setRATE(getNodeValue(node));
			}else if(name.equalsIgnoreCase("tGQCN")){
				travelprice.setTGQCN(getNodeValue(node));
			}else if(name.equalsIgnoreCase("CABIN")){
				buildAttributeByNodePrice(node,pTravelbean);
			}
		}
		// The CW check drops the price built at the CABINS level when that element has no CW child
		// of its own.
		if(travelprice != null && !StringUtil.isNullOrEmpty(travelprice.getCW())){
			pTravelbean.addList(travelprice);
		}
	}
	
	/**
	 * Builds one Travelbean from a FLIGHT element's direct children, matching tag names
	 * case-insensitively. A repeated tag overwrites the earlier value, and CABINS adds its prices
	 * to this same bean.
	 */
	private static void buildAttributeByNodeItem(Node root,List<Travelbean> response){
		NodeList list = root.getChildNodes();
		Travelbean travelbean = null;
		if(list == null){
			return;
		}
		travelbean = new Travelbean();
		for (int i = 0; i < list.getLength(); i++) {

			Node node = list.item(i);
			if(node == null){
				continue;
			}
			String name = node.getNodeName();
			if(name == null){
				continue;
			}
			if(name.equalsIgnoreCase("DDJC")){
				travelbean.setDDJC(getNodeValue(node));
			}else if(name.equalsIgnoreCase("DDJCNM")){
				travelbean.setDDJCNM(getNodeValue(node));
			}else if(name.equalsIgnoreCase("DDRQ")){
				travelbean.setDDRQ(getNodeValue(node));
			}else if(name.equalsIgnoreCase("DDSJ")){
				travelbean.setDDSJ(getNodeValue(node));
			}else if(name.equalsIgnoreCase("HBH")){
				travelbean.setHBH(getNodeValue(node));
			}else if(name.equalsIgnoreCase("HKGS")){
				travelbean.setHKGS(getNodeValue(node));
			}else if(name.equalsIgnoreCase("HKGSCODE")){
				travelbean.setHKGSCODE(getNodeValue(node));
			}else if(name.equalsIgnoreCase("ISSPECIALS")){
				travelbean.setISSPECIALS(getNodeValue(node));
			}else if(name.equalsIgnoreCase("JJF")){
				travelbean.setJJF(getNodeValue(node));
			}else if(name.equalsIgnoreCase("JT_LEN")){
				travelbean.setJT_LEN(getNodeValue(node));
			}else if(name.equalsIgnoreCase("JT_NAME")){
				travelbean.setJT_NAME(getNodeValue(node));
			}else if(name.equalsIgnoreCase("JTC")){
				travelbean.setJTC(getNodeValue(node));
			}else if(name.equalsIgnoreCase("JX")){
				travelbean.setJX(getNodeValue(node));
			}else if(name.equalsIgnoreCase("LASTSEAT")){
				travelbean.setLASTSEAT(getNodeValue(node));
			}else if(name.equalsIgnoreCase("LC")){
				travelbean.setLC(getNodeValue(node));
			}else if(name.equalsIgnoreCase("MOSTSEAT")){
				travelbean.setMOSTSEAT(getNodeValue(node));
			}else if(name.equalsIgnoreCase("PLANNAME")){
				travelbean.setPLANNAME(getNodeValue(node));
			}else if(name.equalsIgnoreCase("QFJC")){
				travelbean.setQFJC(getNodeValue(node));
			}else if(name.equalsIgnoreCase("QFJCNM")){
				travelbean.setQFJCNM(getNodeValue(node));
			}else if(name.equalsIgnoreCase("QFRQ")){
				travelbean.setQFRQ(getNodeValue(node));
			}else if(name.equalsIgnoreCase("QFSJ")){
				travelbean.setQFSJ(getNodeValue(node));
			}else if(name.equalsIgnoreCase("RYS1")){
				travelbean.setRYS1(getNodeValue(node));
			}else if(name.equalsIgnoreCase("RYS2")){
				travelbean.setRYS2(getNodeValue(node));
			}else if(name.equalsIgnoreCase("RYS3")){
				travelbean.setRYS3(getNodeValue(node));
			}else if(name.equalsIgnoreCase("TERMINAL")){
				travelbean.setTERMINAL(getNodeValue(node));
			}else if(name.equalsIgnoreCase("CABINS")){
				buildAttributeByNodePrice(node,travelbean);
			}
		}
		// A flight is kept only if it has a non-empty HKGSCODE; otherwise it is dropped together
		// with its prices.
		if(travelbean != null && !StringUtil.isNullOrEmpty(travelbean.getHKGSCODE())){
			response.add(travelbean);
		}
	}
	
	/**
	 * Returns the value of the first child, which for an element holding plain text is that text.
	 * An element with no children makes getFirstChild return null; the exception that follows is
	 * caught, so the result is null. Text split across several child nodes returns only the first
	 * part.
	 */
	public static String getNodeValue(Node node) {
		String cc = null;
		try{
			Node firstChild = node.getFirstChild();
			cc = firstChild.getNodeValue();
		}catch(Exception e){
			
		}
		return cc;
	}
}
