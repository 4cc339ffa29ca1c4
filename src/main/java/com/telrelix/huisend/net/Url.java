package com.telrelix.huisend.net;

public class Url {
    static String HOST = "https://api.delivery-app.example/";//api接口
    static String VERSION = "rider48";
    /**
     * HOST ends with a slash, so API_URL is HOST followed by the version path.
     */
    public static String API_URL = HOST + VERSION;
    public static String IMG_URL = "https://img.delivery-app.example/";//图片路径
    public static String APP_UPDATE = "https://commonapi.delivery-app.example/AppUpdateInfo/checkUpApp";//更新接口
    public static String APP_HISTORY = "https://commonapi.delivery-app.example/AppUpdateInfo/appUpInfoList";
    public static String AGREEMENT_URL = "http://common.delivery-app.example/rider/agreement.html";//用户协议
    public static String PRIVACY_URL = "http://common.delivery-app.example/rider/privacy.html";//隐私政策
    public static final String API_URL_FINAL= "http://common.delivery-app.example/";//最终地址
}
