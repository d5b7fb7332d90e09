/*
 * Loads XML through JDOM, either from a URL or from text read by FileTool, with external general
 * and parameter entities disabled. Either loader returns null when reading or parsing fails. It
 * also builds the query URL for the coordinate decode service, prints a Document back to text, and
 * maps two response layouts into model objects: getMapBarPos for the decoded coordinate list and
 * getBusBigCity for route search results. The mapping methods take a Document from the loaders and
 * expect the children they read to be present.
 */
package com.example.tools;

import android.content.Context;
import android.util.Log;

import com.example.info.PointInfo;
import com.example.info.Position;
import com.example.info.tubar.MapBarPos;
import com.example.info.tubar.bus;
import com.example.info.tubar.item;
import com.example.info.tubar.linedetail;
import com.example.info.tubar.mapinfo;
import com.example.info.tubar.parameters;
import com.example.info.tubar.result;
import com.example.info.tubar.vehicle;
import com.example.info.tubar.walk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLHelper {

	/**
	 * Fetches and parses XML from a URL; failures are only printed and the method then returns
	 * null.
	 */
	public static Document getDocument(String u) {
		URL url = null;
		try {
			url = new URL(u);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Document doc = null;
		SAXBuilder sb = new SAXBuilder();
		// 禁止解析外部实体
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Log.v("json", "1");
			doc = sb.build(url);
			Log.v("json", "2");
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.v("json", "3");
		return doc;

	}

	/**
	 * Reads the stored text through FileTool.read with the given context and name, then parses it
	 * from a StringReader; returns null on a parse or I/O failure.
	 */
	public static Document getDocument1(Context con, String u) {

		Document doc = null;
		SAXBuilder sb = new SAXBuilder();
		// 禁止解析外部实体
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Log.v("json", "1");
			StringReader in = null;
			String s = FileTool.read(con,u);
			in = new StringReader(s);
			doc = sb.build(in);
			Log.v("json", "2");
			Log.v("json", "in");
			in.close();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.v("json", "3");
		return doc;

	}

	/***
	 * 拼接坐标转换请求地址
	 * 
	 * @param ps
	 * @return
	 */
	public static String getMapBarPosUrl(ArrayList<Position> ps) {
		// The service base comes from the "yzbus.decode" system property or the built-in default.
		// Every position's getPosStr is followed by ";", so positions A and B give
		// "...latlon=A;B;" and an empty list ends at "latlon=".
		StringBuilder s = new StringBuilder(
				System.getProperty("yzbus.decode", "http://203.0.113.10:8885/") + "decode/get84to02.jsp?latlon=");
		for (Position p : ps) {
			s.append(p.getPosStr());
			s.append(";");
		}
		return s.toString();
	}

	/**
	 * Single-position form, giving "...latlon=p;" with the same base URL rule.
	 */
	public static String getMapBarPosUrl(String p) {
		String s = System.getProperty("yzbus.decode", "http://203.0.113.10:8885/") + "decode/get84to02.jsp?latlon="
				+ p + ";";
		return s;
	}

	/**
	 * Writes the document pretty-printed with UTF-8 declared into a byte buffer, then turns the
	 * buffer into a String with toString().
	 */
	public static String docTOStr(Document doc) throws IOException {
		Format format = Format.getPrettyFormat();
		format.setEncoding("UTF-8");
		XMLOutputter xmlout = new XMLOutputter(format);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		xmlout.output(doc, bo);
		return bo.toString();

	}

	/**
	 * The count attribute of the root's item child drives the loop, so it must not exceed the
	 * number of lonlat children or get(i) throws. Each lonlat text is trimmed, kept as a string,
	 * and split on "," into a Position tagged with the element's id.
	 */
	public static MapBarPos getMapBarPos(Document doc) {
		MapBarPos mbp = new MapBarPos();
		Element e = doc.getRootElement().getChild("item");
		mbp.setCount(Integer.parseInt(e.getAttributeValue("count")));
		Element ee;
		List<Position> poss = new ArrayList<Position>();
		List<String> possStr = new ArrayList<String>();
		Position p;
		for (int i = 0; i < mbp.getCount(); i++) {
			ee = (Element) (e.getChildren("lonlat").get(i));

			String s = ee.getText().trim();
			possStr.add(s);
			String[] ss = s.split(",");
			p = new Position(ss[0], ss[1]);
			p.setId(Integer.parseInt(ee.getAttributeValue("id")));
			poss.add(p);
		}
		mbp.setLonlat(poss);
		mbp.setLonlatStrings(possStr);
		return mbp;
	}

	/**
	 * Builds a result tree from a route search response, or returns null when the root has no
	 * parameters child. The bus and mapinfo children are used without a null check.
	 */
	public static result getBusBigCity(Document doc) {
		Log.v("json", "in");
		result result = new result();

		// 总节点，获取相关属性
		org.jdom.Element root = doc.getRootElement();
		result.setCity(root.getAttributeValue("city"));
		result.setOrig(root.getAttributeValue("orig"));
		result.setDest(root.getAttributeValue("dest"));

		Element e = root.getChild("parameters");
		if (e != null) {
			Log.v("json", e.getChildText("city"));
		} else
			return null;

		Element eb = root.getChild("bus");
		Element em = root.getChild("mapinfo");
		result.setParameters(new parameters());
		result.getParameters().setCity(e.getChildText("city"));
		result.getParameters().setOrig(e.getChildText("orig"));
		result.getParameters().setDest(e.getChildText("dest"));
		result.getParameters().setAll(e.getChildText("all"));
		result.getParameters().setCustomer(e.getChildText("customer"));
		result.getParameters().setEncode(e.getChildText("encode"));
		result.getParameters().setSort(e.getChildText("sort"));

		result.setBus(new bus());
		result.getBus().setCount(eb.getAttributeValue("count"));
		result.getBus().setTime(eb.getAttributeValue("time"));

		List<item> items = new ArrayList<item>();

		result.setMapinfo(new mapinfo());
		result.getMapinfo().setCenter(em.getChildText("center"));
		result.getMapinfo().setScale(em.getChildText("scale"));

		// 遍历item
		Element ec;

		item it;
		for (@SuppressWarnings("unchecked")
		Iterator<Element> it1 = eb.getChildren("item").iterator(); it1
				.hasNext();) {
			it = new item();
			e = it1.next();

			// Every item shares the same parameters and mapinfo objects as the result, not copies.
			it.setParameters(result.getParameters());
			it.setMapinfo(result.getMapinfo());
			it.setId(e.getAttributeValue("id"));
			it.setBusrate(e.getChildText("busrate"));
			it.setTime(e.getChildText("time"));
			it.setDistance(e.getChildText("distance"));
			it.setTexiCost(e.getChildText("texiCost"));
			it.setDetail(e.getChildText("detail"));
			it.setLine(e.getChildText("line"));

			List<walk> walks = new ArrayList<walk>();
			List<walk> realWalks = new ArrayList<walk>();
			List<walk> zeroWalks = new ArrayList<walk>();
			walk walk;
			for (@SuppressWarnings("unchecked")
			Iterator<Element> it2 = e.getChild("walkroutes").getChildren(
					"walk").iterator(); it2.hasNext();) {
				walk = new walk();
				ec = it2.next();
				walk.setId(ec.getAttributeValue("id"));
				walk.setTime(ec.getAttributeValue("time"));
				walk.setDistance(ec.getAttributeValue("distance"));
				walk.setDesc(ec.getAttributeValue("desc"));
				walk.setDirection(ec.getAttributeValue("direction"));

				// Walk text is "x,y" pairs joined by ";". Each pair needs a comma, or index [1]
				// throws.
				String[] ss = ec.getText().split(";");
				ArrayList<Position> ps = new ArrayList<Position>();
				for (String string : ss) {
					ps.add(new Position(string.split(",")[0], string.split(",")[1]));
				}
				walk.setCon(ps);

				walks.add(walk);
				// 过滤步行距离为0的步行路线
				if (Double.parseDouble(ec.getAttributeValue("distance")) == 0.0) {
					zeroWalks.add(walk);
				} else {
					realWalks.add(walk);
				}

			}
			// The casts hold because each list was created as an ArrayList.
			it.setWalkroutes((ArrayList<walk>) walks);
			it.setRealWalkroutes((ArrayList<walk>) realWalks);
			it.setZeroWalkroutes((ArrayList<walk>) zeroWalks);

			List<vehicle> vehicles = new ArrayList<vehicle>();
			vehicle v;
			for (@SuppressWarnings("unchecked")
			Iterator<Element> it3 = e.getChild("routelatlons").getChildren(
					"vehicle").iterator(); it3.hasNext();) {

				v = new vehicle();
				ec = it3.next();

				v.setId(ec.getAttributeValue("id"));
				v.setTime(ec.getAttributeValue("time"));
				v.setWaittime(ec.getAttributeValue("waittime"));

				ArrayList<Position> ps = new ArrayList<Position>();
				String[] ss = ec.getText().split(";");
				for (String string : ss) {
					ps.add(new Position(string.split(",")[0], string
							.split(",")[1]));
				}

				v.setCon(ps);

				vehicles.add(v);
			}

			it.setRoutelatlons((ArrayList<vehicle>) vehicles);

			List<com.example.info.tubar.point> pois = new ArrayList<com.example.info.tubar.point>();
			com.example.info.tubar.point p1;
			for (@SuppressWarnings("unchecked")
			Iterator<Element> it3 = e.getChild("pois").getChildren("point")
					.iterator(); it3.hasNext();) {

				p1 = new com.example.info.tubar.point();
				ec = it3.next();
				p1.setId(ec.getAttributeValue("id"));
				p1.setName(ec.getAttributeValue("name"));

				ArrayList<PointInfo> ps = new ArrayList<PointInfo>();

				String[] ss = ec.getText().split(";");
				for (String string : ss) {
					// Each point is stored as a PointInfo carrying the POI's name and an empty
					// fourth field.
					ps.add(new PointInfo(string.split(",")[0],string.split(",")[1],p1.getName(),""));
				}

				p1.setCon(ps);

				pois.add(p1);
			}

			it.setPois((ArrayList<com.example.info.tubar.point>) pois);

			// The station text is split on ":" into segments. Each segment loses its first char
			// and its last two, is split on "\",\"", and has its remaining quotes stripped. For
			// the segment ["A","B"], this gives "A","B", then "A and B", then A and B.
			String[] ss = e.getChildText("station").trim().split(":");
			ArrayList<String[]> ls = new ArrayList<String[]>();

			for (int i = 0, l = ss.length; i < l; i++) {

				ss[i] = ss[i].trim();
				ss[i] = ss[i].substring(1, ss[i].length() - 2);

				ls.add(ss[i].split("\",\""));

				for (int j = 0, l2 = ls.get(i).length; j < l2; j++) {

					ls.get(i)[j] = ls.get(i)[j].trim().replaceAll("\"", "");

				}

			}

			it.setStation(ls);

			List<linedetail> lines = new ArrayList<linedetail>();
			linedetail p2;
			// Reads only the id, shortname, type and lineid attributes of each linedetail. Like
			// walkroutes, routelatlons and pois, the linedetails child must exist in every item.
			for (@SuppressWarnings("unchecked")
			Iterator<Element> it4 = e.getChild("linedetails").getChildren(
					"linedetail").iterator(); it4.hasNext();) {

				p2 = new linedetail();
				ec = it4.next();
				p2.setId(ec.getAttributeValue("id"));
				p2.setShortname(ec.getAttributeValue("shortname"));
				p2.setType(ec.getAttributeValue("type"));
				p2.setLineid(ec.getAttributeValue("lineid"));

				lines.add(p2);
			}

			it.setLinedetails((ArrayList<linedetail>) lines);

			items.add(it);
		}

		result.getBus().setItems((ArrayList<item>) items);

		Log.v("json", "out");
		return result;
	}
}
