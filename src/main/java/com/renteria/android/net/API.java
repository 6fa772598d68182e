/*
 * Builds every web service address as a fixed string at class load. HOST comes from a system
 * property when that property is set. BASE_URL appends the catalog app path to HOST, and each
 * endpoint appends an index.php route to BASE_URL. Because all of these are static final values
 * computed once, the property must be set before the class is first used, or later changes are
 * ignored. Image paths returned by the server are turned into full addresses by prefixing HOST.
 */
package com.renteria.android.net;

/**
 * Web服务接口地址
 *
 */
public final class API {

    /**
     * 拼接图片的完整访问地址
     *
     * @param path
     * @return
     */
    public static String getAbsoluteImgPath(String path) {
        // The path is appended with no separator handling, so a relative path such as "img/a.png"
        // yields HOST followed directly by it. The default HOST already ends with a slash, so
        // paths are expected without a leading one. HOST is read at class initialization, which
        // finishes before this static method can run.
        return HOST + path;
    }

    /**
     * HOST 服务器地址, from the system property "renteria.host" when it is set
     */
    public static final String HOST = System.getProperty("renteria.host", "https://app.surface-catalog.example/");

    /**
     * BASE_URL 接口地址
     */
    public static final String BASE_URL = HOST + "catalog/app/";

    /**
     * 查询系列色板图片列表
     */
    public static final String QUERY_SERIES_COLOR_LIST = BASE_URL + "index.php/Color/IgetColor";

    /**
     * 查询产品系列下的所有产品列表
     */
    public static final String QUERY_SERIES_PRODUCT_LIST = BASE_URL + "index.php/Product/IgetProducts";

    /**
     * 查询产品详细信息
     */
    public static final String QUERY_PRODUCT_DETAIL = BASE_URL + "index.php/Product/IgetProductById";

    /**
     * 下载系列表面
     */
    public static final String QUERY_PRODUCT_FINISHES = BASE_URL + "index.php/Finish/IgetFinish";

    /**
     * 下载系列产品列表
     */
    public static final String DOWNLOAD_SERIES_PRODUCT_LIST = BASE_URL + "index.php/Product/Idownload";

    /**
     * 查询图片识别结果
     */
    public static final String QUERY_RECOGNITION_RESULT = BASE_URL + "index.php/PhotoRecognition/IcheckPicColor";

    /**
     * 关于我们
     */
    public static final String QUERY_ABOUT_US_DATA = BASE_URL + "index.php/Aboutus/IupdateAboutUs";

    /**
     * 申请产品
     */
    public static final String PRODUCT_APPLY = BASE_URL + "index.php/Product/IsetApplication";

    /**
     * app behavior trace
     */
    public static final String TRACE = BASE_URL + "index.php/BehaviorStat/IdoStat";

    /**
     * 搜索产品
     */
    public static final String SEARCH_PRODUCT = BASE_URL + "index.php/Product/Isearch";

    /**
     * 查询灵感列表
     */
    public static final String QUERY_INSPIRATION_LIST = BASE_URL + "index.php/Inspiration/IgetInspirations";

    /**
     * 查询新产品列表
     */
    public static final String QUERY_NEW_PRODUCT_LIST = BASE_URL + "index.php/NewPro/IgetProducts";

    /**
     * 查询帮助图片列表
     */
    public static final String QUERY_HELP_IMGS = BASE_URL + "index.php/Banner/IgetHelpImages";

    /**
     * 查询热搜列表
     */
    public static final String QUERY_HOT_SEARCH_LIST = BASE_URL + "index.php/Search/IgetHotSearch";

    /**
     * 上传设备推送token
     */
    public static final String REGISTER_USER_TOKEN = BASE_URL + "index.php/Product/IregistToken";


    /**
     * 同步用户的行为数据到服务器
     */
    public static final String UPDATE_STATISTIC_DATA = BASE_URL + "index.php/Statistic/updateData";


    /**
     * 从远程服务器检查版本更新
     */
    public static final String CHECK_NEW_VERSION = BASE_URL + "index.php/Version/IupdateVersion";
}
