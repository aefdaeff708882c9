/*
 * Keeps lists of base URLs per service, keyed by the int constants below. The constructor fills
 * every entry except CLOUD_LINKS_SERVICE. That entry comes from setCloud_links_Service or, if
 * still empty, from four defaults added on the first getPaths call. One instance is created lazily
 * by getInstance and shared.
 */
package com.cydara.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicePath {

    //服务项 公共基础数据服务
    public static final int CLOUD_LINKS_SERVICE = 0;
    //服务项 公共数据服务
    public static final int DOORBELL_LINKS_SERVICE = 1;
    //服务项 公共文件服务
    public static final int IMAGE_LINKS_SERVICE = 2;
    // 设备位置服务
    public static final int DEVICE_LOCATION_SERVICE = 3;
    //服务项 获取 版本升级状态
    public static final int DEVICE_VERSION_UPDATE_INFO = 4;
    //服务项 获取 升级地址
    public static final int APP_UPDATE = 5;
    //服务项 增值服务
    public static final int ADDEDVALUE_SERVICE = 6;

    /**
     * Maps to the test host list registered in the constructor.
     */
    public static final int TEST_PAHT = 7;


    public static final String VAS_BASEPATH = "https://vasapi.vendorapi.example:10443/";  //增值服务


    /**
     * Holds the same list objects as the fields, so adding to a field list is visible through
     * getPaths.
     */
    private Map<Integer, List<String>> allPath = new HashMap<>();
    private List<String> cloud_links_Service = new ArrayList<>();
    private List<String> doorbell_links_Service = new ArrayList<>();
    private List<String> image_links_Service = new ArrayList<>();
    private List<String> device_location_service = new ArrayList<>();
    private List<String> device_version_update_info = new ArrayList<>();
    private List<String> app_update = new ArrayList<>();
    private List<String> tests = new ArrayList<>();
    // 增值服务
    private List<String> addedvalue_service_list = new ArrayList<>();
    private static ServicePath path = null;

    public static ServicePath getInstance() {
        if (path == null)
            path = new ServicePath();
        return path;
    }

    /**
     * Each list starts with one host ending in a slash.
     */
    private ServicePath() {
        doorbell_links_Service.add("https://api.bellservice.example/");
        allPath.put(DOORBELL_LINKS_SERVICE, doorbell_links_Service);
        image_links_Service.add("https://res.bellservice.example/");
        allPath.put(IMAGE_LINKS_SERVICE, image_links_Service);
        device_location_service.add("http://collect.vendornet.example/");
        allPath.put(DEVICE_LOCATION_SERVICE, device_location_service);
        device_version_update_info.add("https://upg1.vendorapi.example/");
        allPath.put(DEVICE_VERSION_UPDATE_INFO, device_version_update_info);
        app_update.add("https://upg1.vendorapi.example/");
        allPath.put(APP_UPDATE, app_update);
        addedvalue_service_list.add(VAS_BASEPATH);
        allPath.put(ADDEDVALUE_SERVICE, addedvalue_service_list);
        tests.add("http://203.0.113.10:8091/");
        allPath.put(TEST_PAHT, tests);
    }

    /**
     * Keeps the caller's list object itself rather than a copy, and registers it as the cloud
     * entry.
     */
    public void setCloud_links_Service(List<String> cloud_links_Service) {
        if (this.cloud_links_Service != null && this.cloud_links_Service.size() > 0) {
            this.cloud_links_Service.clear();
        }
        this.cloud_links_Service = cloud_links_Service;
        allPath.put(CLOUD_LINKS_SERVICE, cloud_links_Service);
    }

    /**
     * The empty-cloud check runs on every lookup, whatever id is asked for, so the defaults are
     * filled even when another service is requested. An id with no entry returns null, and the
     * returned list is the stored one, so edits by the caller change the registry.
     */
    public List<String> getPaths(int servicePath) {
        if (cloud_links_Service == null || cloud_links_Service.size() == 0) {
            cloud_links_Service.add("https://api1.vendorapi.example/");
            cloud_links_Service.add("https://api2.vendorapi.example/");
            cloud_links_Service.add("https://api3.vendornet.example/");
            cloud_links_Service.add("https://api4.vendornet.example/");
            allPath.put(CLOUD_LINKS_SERVICE, cloud_links_Service);
        }
        return allPath.get(servicePath);
    }
}
