/*
 * Parses XML account responses into stored points data and a flat status list, and limits how many
 * AsyncTasks run at once. parseResponse saves points, points ID and currency name from
 * UserAccountObject elements, then turns each TapjoyConnectReturnObject into message, success and
 * error entries. executeTask starts a task at once while fewer than maxTasks are listed as
 * running, and otherwise stores it with its arguments in pendingTasks.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.tapjoy.TJCVirtualGoods;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class TaskQueue {
	
	/**
	 * Tasks started through executeTask; its size is compared against maxTasks.
	 */
	ArrayList runningTasks;
	/**
	 * Each entry is a two-element Object array holding the task and its params array.
	 */
	ArrayList pendingTasks;
	int maxTasks;
		
	
	public TaskQueue() {
		runningTasks = new ArrayList();
		pendingTasks = new ArrayList();
		// Five tasks start directly; a sixth call while five are listed goes to pendingTasks.
		maxTasks = 5;
	}
	
	public static ArrayList parseResponse(InputStream ins, Context con) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse document type declarations where the parser supports it
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser
		}
		
		ContextUtils.init(con);
     	
		try {
			Document doc = factory.newDocumentBuilder().parse(ins);
			ArrayList successStatus = new ArrayList();
			NodeList paramsList = doc.getElementsByTagName("UserAccountObject");
			// Get or create the points store
			TapPointsStore pointsData = TJCVirtualGoods.d();
			if (pointsData == null) {
				pointsData = new TapPointsStore();
				TJCVirtualGoods.a(pointsData);
			}
	
			for (int i = 0; i < paramsList.getLength(); i++) {
				Node node = paramsList.item(i);
	
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
	
					// Get tap points
					String points = BillingManager.getNodeText(element.getElementsByTagName("TapPoints"));
	
					// A missing or empty tag leaves the stored value unchanged.
					if (points != null && !points.equals("")) {
						TapPointsStore.savePoints(Integer.parseInt(points), con);
					}
	
					// Get ID associated with current points
					points = BillingManager.getNodeText(element.getElementsByTagName("PointsID"));
	
					if (points != null && !points.equals("")) {
						pointsData.pointsId = points;
					}
	
					// Get points name
					points = BillingManager.getNodeText(element.getElementsByTagName("CurrencyName"));
	
					if (points != null && !points.equals("")) {
						TapPointsStore.saveCurrencyName(points, con);
					}
				}
			}
			
			paramsList = doc.getElementsByTagName("TapjoyConnectReturnObject");
			
			for (int i = 0; i < paramsList.getLength(); i++) {
				Node node = paramsList.item(i);
	
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
	
					// Get message
					String params = BillingManager.getNodeText(element.getElementsByTagName("Message"));
	
					if (params != null && !params.equals("")) {
						// Each return object adds exactly three entries, so two objects give six:
						// message, success, error, message, success, error.
						successStatus.add(params);
					} else {
						successStatus.add("");
					}
	
					params = BillingManager.getNodeText(element.getElementsByTagName("Success"));
	
					if (params != null) {
						successStatus.add(params);
					} else {
						successStatus.add("");
					}
	
					params = BillingManager.getNodeText(element.getElementsByTagName("ErrorMessage"));
	
					if (params != null && !params.equals("")) {
						successStatus.add(params);
					} else {
						successStatus.add("");
					}
				}
			}
	
			return successStatus;
		} catch (ParserConfigurationException e) {
			// Any parse or read failure is logged and yields null rather than a partial list, so
			// callers must check for null.
			ErrorLogger.logError();
			return null;
		} catch (SAXException e) {
			ErrorLogger.logError();
			return null;
		} catch (IOException e) {
			ErrorLogger.logError();
			return null;
		}
	}

	public final boolean executeTask(AsyncTask task, Object... params) {
		if (runningTasks.size() < maxTasks) {
			runningTasks.add(task);
			try {
				// An explicit null passed as the varargs array runs the task with no arguments.
				if (params != null) {
					task.execute(params);
				} else {
					task.execute();
				}
			} catch (RejectedExecutionException e) {
				// Removing the task before rethrowing keeps a rejected task from holding one of
				// the maxTasks slots.
				runningTasks.remove(task);
				throw e;
			}
		} else {
			Object[] objects = new Object[2];
			objects[0] = task;
			objects[1] = params;

			pendingTasks.add(objects);
		}
		return true;
	}
}
