package kr.co.belnovex.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Xml;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import kr.co.belnovex.android.NetworkUtility.NetworkArrayListener;
import kr.co.belnovex.android.NetworkUtility.NetworkBitmapListener;
import kr.co.belnovex.android.NetworkUtility.NetworkContentListener;
import kr.co.belnovex.android.NetworkUtility.NetworkDataListener;
import kr.co.belnovex.android.NetworkUtility.NetworkObjectContentListener;
import kr.co.belnovex.android.NetworkUtility.NetworkObjectListener;
import kr.co.belnovex.android.dataset.DeviceInfo;
import kr.co.belnovex.android.dataset.PushContent;
import kr.co.belnovex.android.dataset.PushList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

@SuppressLint("HandlerLeak")
public class GCMBelnoVexManager {

    private static GCMBelnoVexManager singleton;

    private static Context mContext;
    private static String APP_KEY = "";
    private static String APP_SECRET = "";
    private static String GOOGLE_API_KEY = "";
    private static String GOOGLE_PROJECT_ID = "";

    protected static boolean isStopFlag;

    private NetworkInfo networkInfo;

    private Handler stopApp_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActivityTop()) {
                stopApp_handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };



    private Handler startApp_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isActivityTop()) {
                startApp_handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    private Handler mHandler = new Handler();
    private boolean CallRes = false;

    public String getText(String textCode) {
        return textCode.replace("<br>", "\n").replace("<bs>", "\\").replace("<quat>", "\"");
    }

    public JSONObject getReceiveCode(String r_code) {
        JSONObject codeObj = new JSONObject();
        try {
            String[] IDs = URLDecoder.decode(r_code, "UTF-8").split(";");
            String[] cdCode = null;
            String[] imCode = null;
            String[] ptCode = null;
            for (int i = 0; i < IDs.length; i++) {
                if (IDs[i].contains("CD")) {
                    GCMConstants.showLog("CD ::: " + IDs[i]);
                    cdCode = IDs[i].split(":");
                    GCMConstants.showLog("CD ::: " + cdCode);
                } else if (IDs[i].contains("IM")) {
                    GCMConstants.showLog("CD ::: " + IDs[i]);
                    imCode = IDs[i].split(":");
                    GCMConstants.showLog("IM ::: " + imCode);
                } else if (IDs[i].contains("PT")) {
                    GCMConstants.showLog("CD ::: " + IDs[i]);
                    ptCode = IDs[i].split(":");
                    GCMConstants.showLog("PT ::: " + ptCode);
                }
            }

            if (cdCode != null)
                codeObj.put(cdCode[0], cdCode[1]);
            if (imCode != null)
                codeObj.put(imCode[0], imCode[1]);
            if (ptCode != null)
                codeObj.put(ptCode[0], ptCode[1]);
            return codeObj;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return codeObj;
    }

    private boolean isObjectKey(JSONObject tmpObj, String key_str) {
        try {
            Iterator iterator = tmpObj.keys();
            while (iterator.hasNext()) {
                if(iterator.next().toString().equals(key_str)) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void startApp() {
        startApp_handler.sendEmptyMessageDelayed(0, 10000);
    }

    public void stopApp(){
        stopApp_handler.sendEmptyMessageDelayed(0, 10000);
    }

    public static GCMBelnoVexManager getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (singleton == null) {
            singleton = new GCMBelnoVexManager();
            GetProperties();
        }
        return singleton;
    }

    public GCMBelnoVexManager() {
    }

    @Deprecated
    public GCMBelnoVexManager(Context context) {
        mContext = context.getApplicationContext();
        GetProperties();
    }

    private boolean isActivityTop() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> am = activityManager.getRunningTasks(1);
        if (am != null) {
            if (am.get(0).topActivity.getClassName().indexOf(mContext.getPackageName()) > -1) {
                GCMConstants.showLog(":::::::::::::" + am.get(0).topActivity.getClassName());

                if(isStopFlag) {
                    GCMConstants.showLog("start");
                    new Statistics(mContext).setAppStart(GCMConstants.getPushAppId(mContext), GCMConstants.getPushAppSecretKey(mContext), GCMRegistrar.getRegistrationId(mContext), new NetworkUtility.NetworkDataListener() {
                        @Override
                        public void onError(String code, String message) {

                        }

                        @Override
                        public void onComplete(String s, String s1, ArrayList<?> arrayList, Integer integer, Integer integer1) {
                            GCMConstants.showLog("code ::: " + s + "\nmsg ::: " + s1);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    isStopFlag = false;
                    GCMConstants.showLog("stopApp call BelnoVexService.isStopFlag ::: " + isStopFlag);
                }
                return true;
            }
        }
        GCMConstants.showLog("kr.co.belnovex.android.BelnoVexService ::: isActivityTop is null");
        if(!isStopFlag) {
            GCMConstants.showLog("stop");
            new Statistics(mContext).setAppStop(GCMConstants.getPushAppId(mContext), GCMConstants.getPushAppSecretKey(mContext), GCMRegistrar.getRegistrationId(mContext), new NetworkUtility.NetworkDataListener() {
                @Override
                public void onError(String code, String message) {

                }

                @Override
                public void onComplete(String s, String s1, ArrayList<?> arrayList, Integer integer, Integer integer1) {
                    GCMConstants.showLog("code ::: " + s + "\nmsg ::: " + s1);
                }

                @Override
                public void onCancel() {

                }
            });

            isStopFlag = true;
            GCMConstants.showLog("stopApp call BelnoVexService.isStopFlag ::: " + isStopFlag);
        }
        return false;
    }

    /**
     * Register the given device with the gateway server.
     * Retries every 2 seconds until a registration id is available.
     *
     * @param listener Response object ({@link NetworkDataListener})
     */
    public void setDevice(NetworkDataListener listener) {
        GCMConstants.showLog("start Set Device");
        networkInfo = new NetworkInfo(mContext);

        if (!networkInfo.isConnectedNetwork()) {
            listener.onError("", "인터넷이 연결되지 않았습니다.");
            return;
        }

        if (!CallRes) {
            reg();
            CallRes = true;
        }

        if (GCMRegistrar.getRegistrationId(mContext) == null || GCMRegistrar.getRegistrationId(mContext).equals("")) {
            GCMConstants.showLog("else");
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    GCMConstants.showLog("handler");
                    setDevice(listener);
                }
            }, 2000);

        } else {
            GCMConstants.showLog("getReg Id Not Null");
            new GCMDeviceRegistration(mContext).initPush(APP_KEY, APP_SECRET, GOOGLE_PROJECT_ID, GCMRegistrar.getRegistrationId(mContext), true, listener);
        }

    }

    /**
     * Request a list of push messages for the app.
     *
     * @param listener ({@link NetworkArrayListener}{@link PushList})
     */
    public void getPushList(NetworkArrayListener listener) {
        new NetworkUtility(mContext).getPushList(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), listener);
    }


    /**
     * Request the contents of the push message.
     *
     * @param msgTag   Id for information on each push message ({@link PushList#msgTag})
     * @param mode     Mode parameter
     * @param listener Push content dataset to be returned as an object ({@link NetworkObjectContentListener}{@link PushContent})
     */
    public void getPushContent(String msgTag, String mode, NetworkObjectContentListener listener) {
        new NetworkUtility(mContext).getPushContent(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), msgTag, mode, listener);
    }

    /**
     * Request the contents of the push message.
     *
     * @param pushList Push list item ({@link PushList})
     * @param listener Listener to receive the data ({@link NetworkObjectContentListener}{@link PushContent})
     */
    public void getPushContent(PushList pushList, NetworkObjectContentListener listener) {
        new NetworkUtility(mContext).getPushContent(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), pushList.msgTag, pushList.mode, listener);
    }

    /**
     * Report a push message as checked.
     *
     * @param msgTag   Id for information on each push message ({@link PushList#msgTag})
     * @param mode     Mode parameter
     * @param listener Status code
     */
    public void checkPush(String msgTag, String mode, NetworkDataListener listener) {
        new NetworkUtility(mContext).checkPush(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), "A", msgTag, mode, listener);
    }

    /**
     * Report a push message as checked.
     *
     * @param pushList Push list item ({@link PushList})
     * @param listener Listener to receive the data ({@link NetworkDataListener})
     */
    public void checkPush(PushList pushList, NetworkDataListener listener) {
        new NetworkUtility(mContext).checkPush(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), "A", pushList.msgTag, pushList.mode, listener);
    }

    /**
     * Set the alive value of the 'device'
     *
     * @param isAlive  Device setting value {@code (true:Y | false:N )}
     * @param listener Response object ({@link NetworkDataListener})
     */
    public void setPushAlive(boolean isAlive, NetworkDataListener listener) {
        new GCMDeviceRegistration(mContext).setPush(APP_KEY, APP_SECRET, GOOGLE_PROJECT_ID, GCMRegistrar.getRegistrationId(mContext), isAlive, listener);
    }

    /**
     * Returns detailed information for the registered device.
     *
     * @param listener Response object ({@link NetworkObjectListener})
     */
    public void getDeviceInfo(NetworkObjectListener listener) {

        final GCMDeviceRegistration gcmDeviceRegistration = new GCMDeviceRegistration(mContext);

        new NetworkUtility(mContext).getDeviceInfo(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), new NetworkObjectListener() {

            public void onCancel() {
                if (listener != null)
                    listener.onCancel();
            }

            public void onError(String code, String message) {
                if (listener != null)
                    listener.onError(code, message);
            }

            public void onComplete(String code, String msg, JSONObject data, Integer totalCount, Integer totalPage) {

                String eValue;
                String pushValue;
                if (code.equals("200") && data != null) {

                    eValue = data.optString(DeviceInfo.ACTIVITY);
                    pushValue = data.optString(DeviceInfo.IDENTITY);
                    gcmDeviceRegistration.saveApplicationPreference("IDENTITY", pushValue);
                    if (eValue.equals("A"))
                        gcmDeviceRegistration.saveApplicationPreference("ENABLE", true);
                    else
                        gcmDeviceRegistration.saveApplicationPreference("ENABLE", false);
                }
                if (listener != null)
                    listener.onComplete(code, msg, data, totalCount, totalPage);
            }

        });

    }

    /**
     * Set device tag.
     *
     * @param tag      Tag value to set
     * @param listener Response object ({@link NetworkArrayListener})
     */
    public void setTag(String tag, NetworkArrayListener listener) {
        new NetworkUtility(mContext).setTag(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), tag, listener);
    }

    /**
     * Delete device tag.
     *
     * @param tag      Tag value to remove
     * @param listener Response object ({@link NetworkArrayListener})
     */
    public void removeTag(String tag, NetworkArrayListener listener) {
        new NetworkUtility(mContext).removeTag(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), tag, listener);
    }

    /**
     * Get device tags.
     *
     * @param listener Response object ({@link NetworkArrayListener})
     */
    public void getDeviceTag(NetworkArrayListener listener) {
        new NetworkUtility(mContext).getTagList(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), TagType.device.toString(), listener);
    }

    /**
     * Get all tags of the app.
     *
     * @param listener Response object ({@link NetworkArrayListener})
     */
    public void getAllTag(NetworkArrayListener listener) {
        new NetworkUtility(mContext).getTagList(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), TagType.app.toString(), listener);
    }

    /**
     * Set Member identity.
     *
     * @param identity Member identity value to set
     * @param listener Response object ({@link NetworkObjectListener})
     */
    public void setIdentity(final String identity, final NetworkObjectListener listener) {
        final GCMDeviceRegistration gcmDeviceRegistration = new GCMDeviceRegistration(mContext);
        final NetworkUtility networkUtility = new NetworkUtility(mContext);

        if (!identity.equals(gcmDeviceRegistration.getApplicationPreference("IDENTITY")) || !APP_KEY.equals(gcmDeviceRegistration.getApplicationPreference("APPKEY"))) {
            networkUtility.setIdentity(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), identity, new NetworkObjectListener() {

                @Override
                public void onError(String code, String message) {
                    if (listener != null)
                        listener.onError(code, message);
                }

                @Override
                public void onComplete(String code, String msg, JSONObject data, Integer totalCount, Integer totalPage) {

                    if (code.equals("200"))
                        gcmDeviceRegistration.saveApplicationPreference("IDENTITY", identity);
                    if (listener != null)
                        listener.onComplete(code, msg, data, totalCount, totalPage);
                }

                @Override
                public void onCancel() {
                    if (listener != null)
                        listener.onCancel();
                }
            });

        } else {
            if (listener != null)
                listener.onError("504", "이미 등록된 ID입니다.");
            return;
        }
    }

    /**
     * Get a list of push messages.
     *
     * @param Page     The page to search
     * @param PageSize The number of rows per page
     * @param listener Response object ({@link NetworkArrayListener}{@link PushList})
     */
    public void getPushListPage(int Page, int PageSize, NetworkArrayListener listener) {
        new NetworkUtility(mContext).getPushListPage(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), Page, PageSize, listener);
    }

    /**
     * Remove Member identity.
     *
     * @param listener Response object ({@link NetworkObjectListener})
     */
    public void removeIdentity(final NetworkObjectListener listener) {
        final GCMDeviceRegistration gcmDeviceRegistration = new GCMDeviceRegistration(mContext);

        new NetworkUtility(mContext).removeIdentity(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), new NetworkObjectListener() {

            @Override
            public void onError(String code, String message) {
                if (listener != null)
                    listener.onError(code, message);
            }

            @Override
            public void onComplete(String code, String msg, JSONObject object, Integer totalCount, Integer totalPage) {
                if (code.equals("200"))
                    gcmDeviceRegistration.removeApplicationPreference("IDENTITY");

                if (listener != null)
                    listener.onComplete(code, msg, object, totalCount, totalPage);
            }

            @Override
            public void onCancel() {
                if (listener != null)
                    listener.onCancel();
            }
        });

    }

    /**
     * Request the report of the app.
     *
     * @param listener Response object {@link NetworkObjectListener}
     */
    public void getAppReport(NetworkObjectListener listener) {
        new NetworkUtility(mContext).getAppReport(APP_KEY, APP_SECRET, listener);
    }

    /**
     * Request the image at the {@link PushContent#IMGURL} of the {@link PushContent} object.
     *
     * @param content  Push content object ({@link PushContent})
     * @param listener Response object {@link NetworkBitmapListener}
     */
    public void getAttatchedImageURL(JSONObject content, NetworkBitmapListener listener) {
        try {
            String tempValue = content.optString(PushContent.IMGURL);
            new NetworkUtility(mContext).getPushImageURL(tempValue, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Request the image at the given address.
     *
     * @param imgUrl   Image address in the content
     * @param listener Response object {@link NetworkBitmapListener}
     */
    public void getAttatchedImageURL(String imgUrl, NetworkBitmapListener listener) {
        new NetworkUtility(mContext).getPushImageURL(imgUrl, listener);
    }

    /**
     * Check if there is an image on the {@link PushContent#IMGURL} of the {@link PushContent} object.
     * Returns true only when the trimmed value is "1".
     *
     * @param imgValue Value of {@link PushContent#IMGURL} within {@link PushContent}
     */
    public boolean existImageURL(String imgValue) {
        boolean flag = false;
        if (imgValue != null && !imgValue.trim().equals("")) {
            if (imgValue.trim().equals("1"))
                flag = true;

        }
        return flag;
    }


    private static void GetProperties() {
        Properties settingsFile = new Properties();
        try (InputStream is = mContext.getResources().getAssets().open("BelnoVex.properties")) {

            settingsFile.load(is);
            APP_KEY = settingsFile.get("APP_KEY").toString();
            APP_SECRET = settingsFile.get("APP_SECRET").toString();
            GOOGLE_API_KEY = settingsFile.get("GOOGLE_API_KEY").toString();
            GOOGLE_PROJECT_ID = settingsFile.get("GOOGLE_PROJECT_ID").toString();

        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public enum TagType {
        device, app
    }

    protected void insertPackageElements(String idx, String key) {
        String applicationPreference = "";
        SPUtility spUtility = SPUtility.getInstance(mContext);
        String packageName = spUtility.getPackageName(mContext);
        applicationPreference = spUtility.getApplicationPreference("TOKEN");
        spUtility.getDeviceModel();
        String sdkInt = spUtility.getSdkVer();
        String verRelease = spUtility.getVerRelease();

        File file = spUtility.getXmlFile();
        Document xmlDocument = spUtility.readFile();

        Element nodeElement = xmlDocument.getDocumentElement();
        Element apkElement = xmlDocument.createElement(packageName);
        Element appKeyElement = xmlDocument.createElement("APP");
        appKeyElement.setAttribute("key", APP_KEY);
        Element idxElement = xmlDocument.createElement("IDX");
        idxElement.appendChild(xmlDocument.createTextNode(idx));
        Element tokenElement = xmlDocument.createElement("TOKEN");
        tokenElement.appendChild(xmlDocument.createTextNode(applicationPreference));
        Element modelElement = xmlDocument.createElement("MODEL");
        modelElement.appendChild(xmlDocument.createTextNode(Build.MODEL));
        Element osElement = xmlDocument.createElement("OS");
        osElement.appendChild(xmlDocument.createTextNode(sdkInt));
        Element sdkElement = xmlDocument.createElement("ANDROID_SDK");
        sdkElement.appendChild(xmlDocument.createTextNode(verRelease));

        appKeyElement.appendChild(idxElement);
        appKeyElement.appendChild(tokenElement);
        appKeyElement.appendChild(modelElement);
        appKeyElement.appendChild(osElement);
        appKeyElement.appendChild(sdkElement);

        apkElement.appendChild(appKeyElement);

        nodeElement.appendChild(apkElement);

        spUtility.updateFile(xmlDocument, file);

    }

    protected boolean checkAppkey(String packageName, File file, Document document) {
        try {
            Node node = document.getElementsByTagName(packageName).item(0);
            if (node != null) {
                if (packageName.equals(node.getNodeName())) {

                    NodeList nodes = node.getChildNodes();
                    for (int j = 0; j < nodes.getLength(); j++) {
                        Node childNode = nodes.item(j);

                        if ("APP".equals(childNode.getNodeName())) {

                            Log.e("getNodeName ::::::: ", "" + childNode.getNodeName());
                            if (childNode.getAttributes() != null) {
                                if (childNode.getAttributes().getNamedItem("key").getNodeValue().equals(APP_KEY)) {
                                    Log.e("", "" + childNode.getAttributes().getNamedItem("key").getNodeValue());
                                    return true;
                                }
                            }
                        }
                    }


                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    //initialize StreamResult with File object to save to file
                    StreamResult result = new StreamResult(file);
                    DOMSource source = new DOMSource(document);
                    transformer.transform(source, result);
                    return false;

                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Device ID, TOKEN, APP KEY Store in XML file.
     */
    protected void createDirectory() {
        File dir = new File(strDicPath);
        if (!dir.exists()) {

            dir.mkdir();

        }

        try {
            GCMDeviceRegistration gcmDeviceRegistration = new GCMDeviceRegistration(mContext);

            String packageName = mContext.getPackageName();
            String appKey = gcmDeviceRegistration.getApplicationPreference("APPKEY");
            String token = gcmDeviceRegistration.getApplicationPreference("TOKEN");
            String IDX = gcmDeviceRegistration.getApplicationPreference("IDX");
            String deviceModel = Build.MODEL;
            String versionRelease = android.os.Build.VERSION.RELEASE;
            String osVersion = SPUtility.getInstance(mContext).getSdkVer();

            File file = new File(strFilePath);

            if (!file.isFile()) {

                //++		xml file생성부분
                file.createNewFile();

                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                serializer.setOutput(writer);
                serializer.startDocument(null, true);

                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                serializer.startTag(null, "belnovex");

                serializer.startTag(null, packageName);
                serializer.startTag(null, "APP");
                serializer.attribute("", "key", appKey);

                serializer.startTag(null, "IDX");
                serializer.text(IDX);
                serializer.endTag(null, "IDX");

                serializer.startTag(null, "TOKEN");
                serializer.text(token);
                serializer.endTag(null, "TOKEN");

                serializer.startTag(null, "MODEL");
                serializer.text(deviceModel);
                serializer.endTag(null, "MODEL");

                serializer.startTag(null, "OS");
                serializer.text(osVersion);
                serializer.endTag(null, "OS");

                serializer.startTag(null, "SDK");
                serializer.text(versionRelease);
                serializer.endTag(null, "SDK");


                serializer.endTag(null, "APP");
                serializer.endTag(null, packageName);
                serializer.endTag(null, "belnovex");

                serializer.endDocument();
                serializer.flush();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(writer.toString().getBytes());
                } finally {
                    fos.close();
                }
                //---xml 파일생성 완료

            } else {//파일이 있을경우 APP KEY 체크 후

                //XML DOCBUILDER 생성 BEGINNING
                DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = dbFactoty.newDocumentBuilder();
                docBuilder.parse(file);
                Document document = docBuilder.parse(file);

                //xml노드에 appkey가 있는지 체크
                Log.e("3depth check ============= ", "" + checkAppkey(packageName, file, document));

                //존재
                Node node = document.getElementsByTagName(packageName).item(0);
                if (node != null && packageName.equals(node.getNodeName())) {
                    NodeList nodes = node.getChildNodes();
                    for (int j = 0; j < nodes.getLength(); j++) {

                        Node childNode = nodes.item(j);
                        Log.e("", "" + childNode.getLocalName());
                        if (childNode.getNodeName().equals("APP")) {
                            //APP KEY 일치
                            if (checkAppkey(packageName, file, document)) {
                                NodeList APPnodes = childNode.getChildNodes();

                                for (int k = 0; k < APPnodes.getLength(); k++) {
                                    Node appChildNode = APPnodes.item(k);

                                    Log.e("content ::::::: ", "" + APPnodes.item(k).getTextContent());

                                    if ("IDX".equals(appChildNode.getNodeName())) {
                                        appChildNode.setTextContent(IDX);
                                    } else if ("TOKEN".equals(appChildNode.getNodeName())) {
                                        appChildNode.setTextContent(token);
                                    } else if ("MODEL".equals(appChildNode.getNodeName())) {
                                        appChildNode.setTextContent(deviceModel);
                                    } else if ("OS".equals(appChildNode.getNodeName())) {
                                        appChildNode.setTextContent(osVersion);
                                    } else if ("SDK".equals(appChildNode.getNodeName())) {
                                        appChildNode.setTextContent(versionRelease);
                                    }

                                }
                            }
                             //APP KEY 다름
                            else {
                                Log.e("", "키가 다른 경우!!!!!");

                                docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                                Document xmlDocument = docBuilder.parse(file);

                                //++++노드 생성하기
                                Element nodeElement = xmlDocument.getDocumentElement();//belnovex
                                Element apkElement = xmlDocument.createElement(packageName);
                                NodeList elementsByPackageName = nodeElement.getElementsByTagName(packageName);
                                Element pkelement = xmlDocument.createElement("APP");
                                pkelement.setAttribute("key", APP_KEY);
                                Element idxelement = xmlDocument.createElement("IDX");
                                idxelement.appendChild(xmlDocument.createTextNode(IDX));
                                Element tokenelement = xmlDocument.createElement("TOKEN");
                                tokenelement.appendChild(xmlDocument.createTextNode(token));
                                Element modelelement = xmlDocument.createElement("MODEL");
                                modelelement.appendChild(xmlDocument.createTextNode(deviceModel));
                                Element oselement = xmlDocument.createElement("OS");
                                oselement.appendChild(xmlDocument.createTextNode(osVersion));
                                Element sdkelement = xmlDocument.createElement("SDK");
                                sdkelement.appendChild(xmlDocument.createTextNode(versionRelease));

                                pkelement.appendChild(idxelement);
                                pkelement.appendChild(tokenelement);
                                pkelement.appendChild(modelelement);
                                pkelement.appendChild(oselement);
                                pkelement.appendChild(sdkelement);

                                // Add the new APP node under the existing package node
                                elementsByPackageName.item(0).appendChild(pkelement);

                                DOMSource source = new DOMSource(xmlDocument);
                                Transformer transformer;
                                transformer = TransformerFactory.newInstance().newTransformer();

                                transformer.transform(source, new StreamResult(file));
                                return;

                            }
                        }

                    }

                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    //initialize StreamResult with File object to save to file
                    StreamResult result = new StreamResult(file);
                    DOMSource source = new DOMSource(document);
                    transformer.transform(source, result);
                    return;
                }

                Log.e("", "아무것도 없을 경우!!!!!");
                Document xmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
                Element nodeElement = xmlDocument.getDocumentElement();
                Element apkElement = xmlDocument.createElement(packageName);
                Element pkelement = xmlDocument.createElement("APP");
                pkelement.setAttribute("key", APP_KEY);
                Element idxelement = xmlDocument.createElement("IDX");
                idxelement.appendChild(xmlDocument.createTextNode(IDX));
                Element tokenelement = xmlDocument.createElement("TOKEN");
                tokenelement.appendChild(xmlDocument.createTextNode(token));
                Element modelelement = xmlDocument.createElement("MODEL");
                modelelement.appendChild(xmlDocument.createTextNode(deviceModel));
                Element oselement = xmlDocument.createElement("OS");
                oselement.appendChild(xmlDocument.createTextNode(osVersion));
                Element sdkelement = xmlDocument.createElement("SDK");
                sdkelement.appendChild(xmlDocument.createTextNode(versionRelease));

                pkelement.appendChild(idxelement);
                pkelement.appendChild(tokenelement);
                pkelement.appendChild(modelelement);
                pkelement.appendChild(oselement);
                pkelement.appendChild(sdkelement);
                apkElement.appendChild(pkelement);
                nodeElement.appendChild(apkElement);

                DOMSource source = new DOMSource(xmlDocument);
                Transformer transformer;
                transformer = TransformerFactory.newInstance().newTransformer();
                transformer.transform(source, new StreamResult(file));

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }


    }


    private static final String strDicName = "/.BelnoVex/";    //디렉토리 명
    private static final String strFileName = "belnoVex.xml"; //파일 명
    private static final String strDicPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + strDicName;    //디렉토리 경로
    private static final String strFilePath = strDicPath + strFileName; //파일 경로

    private void reg() {

        GCMConstants.showLog("Start Registrar");
        GCMRegistrar.checkDevice(mContext);
        GCMRegistrar.checkManifest(mContext);
        GCMRegistrar.register(mContext, GOOGLE_PROJECT_ID);

        GCMConstants.setProjectToken(mContext, GCMRegistrar.getRegistrationId(mContext));
        GCMConstants.showLog("reg id : " + GCMRegistrar.getRegistrationId(mContext));
        GCMConstants.showLog("GOOGLE_PROJECT_ID : " + GOOGLE_PROJECT_ID);
    }


    /**
     * Register the given device with the gateway server
     *
     * @param APP_KEY
     * @param APP_SECRET
     * @param GOOGLE_PROJECT_ID
     * @param tokenValue           (Id for GCM device registration)
     * @param listener             Response object ({@link NetworkDataListener})
     */
    @Deprecated
    public void setDevice( String APP_KEY, String APP_SECRET ,String GOOGLE_PROJECT_ID , String tokenValue, NetworkDataListener listener) {
        new GCMDeviceRegistration(mContext).initPush(APP_KEY, APP_SECRET, GOOGLE_PROJECT_ID, tokenValue, false, listener);
    }

    /**
     * Set the alive value of the 'device'
     *
     * @param APP_KEY
     * @param APP_SECRET
     * @param GOOGLE_PROJECT_ID
     * @param tokenValue           (Id value by GCM)
     * @param isAlive              Device setting value {@code (true:Y | false:N )}
     * @param listener             Response object ({@link NetworkDataListener})
     * @see NetworkDataListener
     */
    @Deprecated
    public void setPushAlive(String APP_KEY, String APP_SECRET, String GOOGLE_PROJECT_ID, String tokenValue, boolean isAlive, NetworkDataListener listener) {
        new GCMDeviceRegistration(mContext).setPush(APP_KEY, APP_SECRET, GOOGLE_PROJECT_ID, tokenValue, isAlive, listener);
    }

    /**
     * Report a push message as checked.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param token      (Id for GCM device registration)
     * @param msgTag     Id for information on each push message ({@link PushList#msgTag})
     * @param mode       Mode parameter
     * @param listener   Status code
     */
    @Deprecated
    public void checkPush(String APP_KEY, String APP_SECRET, String token, String msgTag, String mode, NetworkDataListener listener) {
        GCMConstants.showLog("checkPush call device_token ::: " + token);
        GCMConstants.showLog("checkPush call message_id ::: " + msgTag);
        new NetworkUtility(mContext).checkPush(APP_KEY, APP_SECRET, token, "A", msgTag, mode, listener);
    }

    /**
     * Request a list of push messages for the app.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (Id value by GCM)
     * @param listener   ({@link NetworkDataListener})
     */
    @Deprecated
    public void getPushList(String APP_KEY, String APP_SECRET, String GetRegId, NetworkDataListener listener) {
        new NetworkUtility(mContext).getPushList(APP_KEY, APP_SECRET, GetRegId, listener);
    }

    /**
     * Request a list of push messages for the app.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (Id value by GCM)
     * @param listener   ({@link NetworkArrayListener}{@link PushList})
     */
    @Deprecated
    public void getPushList(String APP_KEY, String APP_SECRET, String GetRegId, NetworkArrayListener listener) {
        new NetworkUtility(mContext).getPushList(APP_KEY, APP_SECRET, GetRegId, listener);
    }

    /**
     * Request the contents of the push message.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (Id value by GCM)
     * @param msgTag     Id for information on each push message ({@link PushList#msgTag})
     * @param mode       Mode parameter
     * @param listener   Push content dataset ({@link NetworkContentListener})
     *
     * @see PushContent
     */
    @Deprecated
    public void getPushContent(String APP_KEY, String APP_SECRET, String GetRegId, String msgTag, String mode, NetworkContentListener listener) {
        new NetworkUtility(mContext).getPushContent(APP_KEY, APP_SECRET, GetRegId, msgTag, mode, listener);
    }

    /**
     * Request the contents of the push message.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (Id value by GCM)
     * @param msgTag     Id for information on each push message ({@link PushList#msgTag})
     * @param mode       Mode parameter
     * @param listener   Push content dataset to be returned as an object ({@link NetworkObjectContentListener}{@link PushContent})
     *
     * @see NetworkObjectContentListener
     */
    @Deprecated
    public void getPushContent(String APP_KEY, String APP_SECRET, String GetRegId, String msgTag, String mode, NetworkObjectContentListener listener) {
        new NetworkUtility(mContext).getPushContent(APP_KEY, APP_SECRET, GetRegId, msgTag, mode, listener);
    }

    /**
     * Returns detailed information for the registered device.
     *
     * @param APP_KEY
     * @param APP_SECRET
     * @param GCMtoken   Gcm id of the listener device
     * @param listener   Response object ({@link NetworkDataListener})
     */
    @Deprecated
    public void getDeviceInfo(String APP_KEY, String APP_SECRET, String GCMtoken, NetworkDataListener listener) {
        new NetworkUtility(mContext).getDeviceInfo(APP_KEY, APP_SECRET, GCMtoken, listener);

    }

    /**
     * Returns detailed information for the registered device.
     *
     * @param APP_KEY
     * @param APP_SECRET
     * @param GCMtoken   Gcm id of the listener device
     * @param listener   Response object ({@link NetworkObjectListener})
     */
    @Deprecated
    public void getDeviceInfo(String APP_KEY, String APP_SECRET, String GCMtoken, NetworkObjectListener listener) {
        new NetworkUtility(mContext).getDeviceInfo(APP_KEY, APP_SECRET, GCMtoken, listener);

    }

    /**
     * Request an attached image of a push message.
     *
     * @param APP_KEY          App key
     * @param APP_SECRET       App secret
     * @param registrationCode GCM registration code
     * @param picUrl           Parameter value
     * @param listener         Response object {@link NetworkBitmapListener}
     */
    @Deprecated
    public void getAttatchedImage(String APP_KEY, String APP_SECRET, String registrationCode, String picUrl, NetworkBitmapListener listener) {
        new NetworkUtility(mContext).getPushImage(APP_KEY, APP_SECRET, registrationCode, picUrl, listener);
    }

    /**
     * Set device tag.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (GCM unique token)
     * @param nameValue  Tag value to set
     * @param listener   Response object ({@link NetworkArrayListener})
     */
    @Deprecated
    public void setTag(String APP_KEY, String APP_SECRET, String GetRegId, String nameValue, NetworkArrayListener listener) {
        new NetworkUtility(mContext).setTag(APP_KEY, APP_SECRET, GetRegId, nameValue, listener);

    }

    /**
     * Delete device tag.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (GCM unique token)
     * @param nameValue  Tag value to remove
     * @param listener   Response object ({@link NetworkArrayListener})
     */
    @Deprecated
    public void removeTag(String APP_KEY, String APP_SECRET, String GetRegId, String nameValue, NetworkArrayListener listener) {
        new NetworkUtility(mContext).removeTag(APP_KEY, APP_SECRET, GetRegId, nameValue, listener);

    }

    /**
     * Get tags.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (GCM unique token)
     * @param flag       Request a flag for the list of tags
     * @param listener   Response object ({@link NetworkArrayListener})
     *
     * @see TagType
     */
    @Deprecated
    public void getTagList(String APP_KEY, String APP_SECRET, String GetRegId, String flag, NetworkArrayListener listener) {
        new NetworkUtility(mContext).getTagList(APP_KEY, APP_SECRET, GetRegId, flag, listener);

    }

    /**
     * Set Member identity.
     *
     * @param APP_KEY      App key
     * @param APP_SECRET   App secret
     * @param GetRegId     (GCM unique token)
     * @param identifyCode Member identity value to set
     * @param listener     Response object ({@link NetworkObjectListener})
     */
    @Deprecated
    public void setIdentity(String APP_KEY, String APP_SECRET, String GetRegId, String identifyCode, NetworkObjectListener listener) {
        new NetworkUtility(mContext).setIdentity(APP_KEY, APP_SECRET, GetRegId, identifyCode, listener);

    }

    /**
     * Remove Member identity.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (GCM unique token)
     * @param listener   Response object {@link NetworkObjectListener}
     *
     * @see NetworkObjectListener
     */
    @Deprecated
    public void removeIdentity(String APP_KEY, String APP_SECRET, String GetRegId, NetworkObjectListener listener) {
        new NetworkUtility(mContext).removeIdentity(APP_KEY, APP_SECRET, GetRegId, listener);
    }

    /**
     * Get a list of push messages.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (GCM unique token)
     * @param Page       The page to search
     * @param PageSize   The number of rows per page
     * @param listener   Response object ({@link NetworkDataListener})
     */
    @Deprecated
    public void getPushListPage(String APP_KEY, String APP_SECRET, String GetRegId, int Page, int PageSize, NetworkDataListener listener) {
        new NetworkUtility(mContext).getPushListPage(APP_KEY, APP_SECRET, GetRegId, Page, PageSize, listener);

    }

    /**
     * Get a list of push messages.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param GetRegId   (GCM unique token)
     * @param Page       The page to search
     * @param PageSize   The number of rows per page
     * @param listener   Response object ({@link NetworkArrayListener}{@link PushList})
     *
     * @see NetworkArrayListener
     */
    @Deprecated
    public void getPushListPage(String APP_KEY, String APP_SECRET, String GetRegId, int Page, int PageSize, NetworkArrayListener listener) {
        new NetworkUtility(mContext).getPushListPage(APP_KEY, APP_SECRET, GetRegId, Page, PageSize, listener);

    }

    /**
     * Get single app information.
     *
     * @param APP_KEY    App key
     * @param APP_SECRET App secret
     * @param listener   Response object {@link NetworkObjectListener}
     *
     * @see NetworkObjectListener
     */
    @Deprecated
    public void getAppInfo(String APP_KEY, String APP_SECRET, NetworkObjectListener listener) {
        new NetworkUtility(mContext).getAppInfo(APP_KEY, APP_SECRET, listener);
    }

    /**
     * Request an attached image of a push message.
     *
     * @param imgUrl   Image parameter of the content
     * @param listener Response object {@link NetworkBitmapListener}
     */
    @Deprecated
    public void getAttatchedImage(String imgUrl, NetworkBitmapListener listener) {
        new NetworkUtility(mContext).getPushImage(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(mContext), imgUrl, listener);
    }

    /**
     * Get single app information.
     *
     * @param listener Response object {@link NetworkObjectListener}
     *
     * @see NetworkObjectListener
     */
    @Deprecated
    public void getAppInfo(NetworkObjectListener listener) {
        new NetworkUtility(mContext).getAppInfo(APP_KEY, APP_SECRET, listener);
    }

    // Runtime check of the external storage write permission
    private void checkPermission(Context context, NetworkDataListener networkDataListener) {
      int permission = ContextCompat.checkSelfPermission(context,
              Manifest.permission.WRITE_EXTERNAL_STORAGE);

      if (permission == PackageManager.PERMISSION_GRANTED) {
          GCMConstants.showLog("permission true");
          setDevice(networkDataListener);
      } else {
          GCMConstants.showLog("permission false");
          Activity activity = (Activity) context;
          if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

              GCMConstants.showLog("권한 재요청 또는 사용자가 임의로 권한을 취소시킨 경우");
              ActivityCompat.requestPermissions(activity,
                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
          }else{

              GCMConstants.showLog("최초로 권한 요청");
              ActivityCompat.requestPermissions(activity,
                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
          }

        }
    }

}
