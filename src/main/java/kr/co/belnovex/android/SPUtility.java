/*
 * Wraps the default SharedPreferences behind a lazily created singleton and also keeps a
 * per-device XML registry file in a hidden folder on external storage. setNode gathers the package
 * name, device model, SDK codename and release string. It then either writes a fresh document with
 * XmlSerializer, or loads the existing one through readFile, edits or appends a package/APP entry
 * and writes it back through updateFile. checkAppkey tells setNode whether an APP entry for the
 * key already exists, and getFileValue reads single values back from the same tree.
 */
package kr.co.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class SPUtility {
	
	/**
	 * Shared by every caller; getInstance builds it only on the first call, so the Context passed
	 * on later calls is ignored.
	 */
	private static SPUtility singleton = null;
	private SharedPreferences preference = null;
	
	private static final String strDicName="/.BelnoVex/";
	/**
	 * Resolved once when the class loads, so the folder path is fixed for the life of the process.
	 */
	private static final String strDicPath=Environment.getExternalStorageDirectory().getAbsolutePath()+strDicName;
	private static final String strFileName="belnoVex.xml";
	private static final String strFilePath=strDicPath+strFileName;
	
	/**
	 * Set by createDirectory or lazily by getXmlFile. readFile uses this field directly, so until
	 * one of those has run it is null; readFile then catches the resulting error and returns null.
	 */
	private File xmlFile;


	protected static SPUtility getInstance(Context context) {
		if(singleton==null) {
			singleton = new SPUtility(context);
		}
		return singleton;
	}
	
	private SPUtility(Context context) {
		preference = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * SharedPreferences에 값을 저장하는 함수
	 */
	protected final void saveApplicationPreference(String key, Object obj) {
		
		// Null, empty or whitespace-only keys and null values are dropped without writing
		// anything.
		if(key == null || key.trim().equals(""))
			return;
		if(obj == null)
			return;
		
		// Only Integer and Boolean get typed storage; every other value goes through a String
		// cast. Each branch commits synchronously.
		if(obj instanceof Integer)
			preference.edit().putInt(key, (Integer)obj).commit();
		else if(obj instanceof Boolean)
			preference.edit().putBoolean(key, (Boolean)obj).commit();
		else
			preference.edit().putString(key, (String)obj).commit();
	}
		
	/**
	 * 문자열 설정값 반환 함수
	 */
	protected final String getApplicationPreference(String key) {
		// A missing key yields "" rather than null, so callers only need an empty check.
		return preference.getString(key, "");
	}
	
	protected final long getApplicationPreference(String key, long def) {
		return preference.getLong(key, def);
	}
	
	protected final boolean getApplicationPreference(String key, boolean def) {
		return preference.getBoolean(key, def);
	}
	
	protected final int getApplicationPreference(String key, int def) {
		return preference.getInt(key, def);
	}
	
	
	/* Application의 패키지명 얻어오는 함수*/
	protected String getPackageName(Context context) {
		String strTmp = context.getPackageName();
		// Substitutes the literal text "null" so the result can still be used as an XML element
		// name.
		return strTmp==null?"null":strTmp;
		
	}
	
	/*  Device모델 반환함수*/
	protected String getDeviceModel(){
		return Build.MODEL;
	}
	
	protected String getSdkVer(){
		// Stores the codename from getVersionName, not the number; on API 23 this gives "M". The
		// release string goes to the SDK element instead.
		return getVersionName(Build.VERSION.SDK_INT);
	}
	
	protected String getVerRelease() {
		return Build.VERSION.RELEASE;
		
	}

	/**
	 * mkdir creates only the last folder level, directly under the external storage root. Without
	 * this folder, the FileOutputStream in setNode throws an IOException that setNode only prints.
	 */
	protected void createDirectory(Context context) {
		
		File folder= new File(strDicPath);
		if (!folder.exists()){
			folder.mkdir(); // folder 생성
	    }
		xmlFile = new File(strFilePath);
	}
	
	protected File getXmlFile(){
		if(xmlFile ==null){
			xmlFile = new File(strFilePath);
		}
		return xmlFile;
	}
	
	protected void setNode(Context context,String appKey,String idx,String token){
		
		try{
			
			String pkName = getPackageName(context);
			String deviceModel = getDeviceModel();
			String sdkVer = getSdkVer();
			String verRelease = getVerRelease();
			
			File xmlFile=getXmlFile();
			// A missing file and a readFile result of null (empty file or parse failure) both take
			// the fresh-document branch, which overwrites the file.
			Document doc = xmlFile.isFile() ? readFile() : null;
			
			if (doc == null) {
				
				// Builds belnovex > package element > APP with a key attribute > IDX, TOKEN,
				// MODEL, OS, SDK, the same shape the DOM branches below produce.
				XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();

				serializer.setOutput(writer);
				serializer.startDocument(null, true);
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
				serializer.startTag(null, "belnovex");
				{
					serializer.startTag(null, pkName);
					
					serializer.startTag(null, "APP");
					serializer.attribute("", "key", appKey);
					serializer.startTag(null, "IDX");
					serializer.text(idx);
					serializer.endTag(null, "IDX");
					
					serializer.startTag(null, "TOKEN");
					serializer.text(token);
					serializer.endTag(null, "TOKEN");

					serializer.startTag(null, "MODEL");
					serializer.text(deviceModel);
					serializer.endTag(null, "MODEL");
					
					serializer.startTag(null, "OS");
					serializer.text(sdkVer);
					serializer.endTag(null, "OS");
					
					serializer.startTag(null, "SDK");
					serializer.text(verRelease);
					serializer.endTag(null, "SDK");
					
					
					serializer.endTag(null, "APP");
					
					serializer.endTag(null, pkName);
					
				}
				serializer.endTag(null, "belnovex");
				serializer.endDocument();
				serializer.flush(); 
				FileOutputStream fos = new FileOutputStream(xmlFile);
				try {
					fos.write(writer.toString().getBytes()); 
				} finally {
					fos.close();
				}
				
				
				
			} else { //파일이 있을때 읽음.
				
				// Only the first element tagged with this package name is considered.
				Node pk = doc.getElementsByTagName(pkName).item(0); //패키지명 가져옴.
				if(pk!=null && pkName.equals(pk.getNodeName())){ //이 패키지명이 이미 있을때
					
					NodeList appLists = pk.getChildNodes();

					// hasKey is computed once, before the loop. When true, each APP whose key
					// matches is updated in place. When false, the first APP child met triggers
					// the append and the loop breaks, so nothing is appended if the package
					// element has no APP child at all.
					boolean hasKey = checkAppkey(pkName,appKey,xmlFile,doc);
					for(int i=0; i<appLists.getLength();i++){
						Node appLists2 = appLists.item(i);
						if(appLists2.getNodeName().equals("APP")){
							if(hasKey && appKey.equals(((Element)appLists2).getAttribute("key"))){//존재하면 app기생성
								NodeList coNodes = appLists2.getChildNodes();

								for(int j=0;j<coNodes.getLength();j++){
									Node coNodes2 = coNodes.item(j);
									if("IDX".equals(coNodes2.getNodeName())){
										// setTextContent replaces the element's whole text, so the
										// old value is discarded.
										coNodes2.setTextContent(idx);
									}else if("TOKEN".equals(coNodes2.getNodeName())){
										coNodes2.setTextContent(token);
									}else if("MODEL".equals(coNodes2.getNodeName())){
										coNodes2.setTextContent(deviceModel);
									}else if("OS".equals(coNodes2.getNodeName())){
										coNodes2.setTextContent(sdkVer);
									}else if("SDK".equals(coNodes2.getNodeName())){
										coNodes2.setTextContent(verRelease);
									}
								}
								// Rewrites the whole file for every matching APP element.
								updateFile(doc,xmlFile);
							}else if(!hasKey){//앱 키가 존재하지 않으면
								NodeList root = doc.getDocumentElement().getElementsByTagName(pkName);

								Element elAPP = doc.createElement("APP");
								elAPP.setAttribute("key", appKey);
								
								Element elIDX = doc.createElement("IDX");
								elIDX.appendChild(doc.createTextNode(idx));
								Element elTOKEN = doc.createElement("TOKEN");
								elTOKEN.appendChild(doc.createTextNode(token));
								Element elMODEL = doc.createElement("MODEL");
								elMODEL.appendChild(doc.createTextNode(deviceModel));
								Element elOS = doc.createElement("OS");
								elOS.appendChild(doc.createTextNode(sdkVer));
								Element elSDK = doc.createElement("SDK");
								elSDK.appendChild(doc.createTextNode(verRelease));
								

									
								
								elAPP.appendChild(elIDX);
								elAPP.appendChild(elTOKEN);
								elAPP.appendChild(elMODEL);
								elAPP.appendChild(elOS);
								elAPP.appendChild(elSDK);
								
								// root.item(0) is the same first package element as pk, so the new
								// APP becomes its last child.
								root.item(0).appendChild(elAPP);
								updateFile(doc,xmlFile);
								break;
							}
						}
					}
					
				}else{ //패키지명이 존재하지 않으면 신규 추가 해야함.
					
					// No entry for this package exists yet, so a new package element holding one
					// APP is appended as the last child of the document root.
					Element root2 = doc.getDocumentElement();
					Element pkn = doc.createElement(pkName);
					Element elAPP = doc.createElement("APP");
					elAPP.setAttribute("key", appKey);
					
					Element elIDX = doc.createElement("IDX");
					elIDX.appendChild(doc.createTextNode(idx));
					Element elTOKEN = doc.createElement("TOKEN");
					elTOKEN.appendChild(doc.createTextNode(token));
					Element elMODEL = doc.createElement("MODEL");
					elMODEL.appendChild(doc.createTextNode(deviceModel));
					Element elOS = doc.createElement("OS");
					elOS.appendChild(doc.createTextNode(sdkVer));
					Element elSDK = doc.createElement("SDK");
					elSDK.appendChild(doc.createTextNode(verRelease));
					

					
					elAPP.appendChild(elIDX);
					elAPP.appendChild(elTOKEN);
					elAPP.appendChild(elMODEL);
					elAPP.appendChild(elOS);
					elAPP.appendChild(elSDK);

					pkn.appendChild(elAPP);
					
					root2.appendChild(pkn);
					updateFile(doc,xmlFile);
				}
			}
			
		} catch(IOException e){
			e.printStackTrace();
		}

		
		
	}
	/**
	 * Returns the parsed document, or null for a zero-length file, a parse or I/O failure, or any
	 * other thrown error, all of which are printed.
	 */
	protected Document readFile(){
		try {
			try{
				
			
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 외부 엔티티 처리 차단 (지원하지 않는 파서는 무시)
				try {
					// Rejects DOCTYPE declarations. A parser without this feature throws
					// ParserConfigurationException, which is swallowed so parsing still proceeds.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				
				Document doc = null;;
				long xmlLen=xmlFile.length();
				if(xmlLen!=0){
					
						doc = builder.parse(xmlFile);
						return doc;
				}
			}catch(ParserConfigurationException e){
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}catch(Throwable e){
			e.printStackTrace();
			
		}

		return null;
	}
	
	/**
	 * An identity Transformer serializes the whole DOM over the file. Transformer errors are
	 * printed and not rethrown, so callers cannot tell whether the write succeeded.
	 */
	protected void updateFile(Document doc,File xmlFile){
		try{
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(xmlFile);
			
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer;

			transformer = transFactory.newTransformer();
	
			transformer.transform(source, result);
			
		} catch(TransformerConfigurationException e){
			e.printStackTrace();
		} catch(TransformerException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true if any APP under the first matching package element has a key attribute equal
	 * to appKey. An APP without a key attribute makes getNamedItem return null, and the caught
	 * NullPointerException turns the result into false.
	 */
	protected boolean checkAppkey(String pkName , String appKey, File xmlFile,Document doc){//appKey가 존재하면 true 아니면 false
		try{
			Node pk = doc.getElementsByTagName(pkName).item(0);
			if(pk!=null && pkName.equals(pk.getNodeName())){
				NodeList appLists = pk.getChildNodes();
					
					for(int i=0;i<appLists.getLength();i++){
						Node appLists2 = appLists.item(i);

						if("APP".equals(appLists2.getNodeName())){
							if(appLists2.getAttributes()!=null &&(appLists2.getAttributes().getNamedItem("key").getNodeValue().equals(appKey))){
								return true; //존재.
							}
						}
					}
				return false;
			}else{
				return false;
			}
		}catch(NullPointerException e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * With getType "PACKAGE", returns the package element's name if present. With flag 3, returns
	 * appKey itself when a matching APP exists, so it works as an existence check. With flag 4,
	 * returns the text of the child named getType; for example "TOKEN" with appKey "k1" gives that
	 * APP's token. Every other case returns "".
	 */
	protected String getFileValue(Context context,String appKey,String getType,int flag){
	
		String pkName = getPackageName(context);
		Document doc = readFile();
		
		if(doc==null){
			return "";
		}
		
		String strValue = "";
		try {
			Node pk = doc.getElementsByTagName(pkName).item(0);
			if(getType.equals("PACKAGE")){
				if(pk!=null){
					strValue = pk.getNodeName();
				}
			}else if(pk!=null && pkName.equals(pk.getNodeName())){
				NodeList appLists = pk.getChildNodes();
				for(int i=0;i<appLists.getLength();i++){
					Node appLists2 = appLists.item(i);

					if("APP".equals(appLists2.getNodeName())){
						if(flag==3){
							if(appLists2.getAttributes()!=null && appKey.equals(appLists2.getAttributes().getNamedItem("key").getNodeValue())){
								strValue = appLists2.getAttributes().getNamedItem("key").getNodeValue();
								break;
							}
						}else{

							NodeList coNodes = appLists2.getChildNodes();
							for(int j=0;j<coNodes.getLength();j++){
								Node coNodes2 = coNodes.item(j);
								// The break below leaves only the inner loop, so scanning goes on
								// through later APP elements.
								if(coNodes2.getTextContent()!=null){
									if(getType.equals(coNodes2.getNodeName()) && flag==4){
										if(appKey.equals(appLists2.getAttributes().getNamedItem("key").getNodeValue())){
											strValue = coNodes2.getTextContent();
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		
		
		return strValue;
	}
	
	/**
	 * Levels 14 to 19 and 21 to 23 have names; every other value, including 20, yields "unknown".
	 */
	private String getVersionName(int version){
		String versionName="unknown";
		switch( version ){
	        case 14:
	        	versionName="ICE_CREAM_SANDWICH";
	        	break;
	        case 15:	        	
	        	versionName="ICE_CREAM_SANDWICH_MR1";
	        	break;
	        case 16:
	        	versionName="JELLY_BEAN";
	        	break;
	        case 17:
	        	versionName="JELLY_BEAN_MR1";
	        	break;
	        case 18:
	        	versionName="JELLY_BEAN_MR2";
	        	break;
	        case 19:
	        	versionName="KITKAT";
	        	break;
	        case 21:
	        	versionName="LOLLIPOP";
	        	break;
	        case 22:
	        	versionName="LOLLIPOP_MR1";
	        	break;
	        case 23:
	        	versionName="M";
	        	break;
	        default:
	        	break;
		}
		return versionName;
	}
}
