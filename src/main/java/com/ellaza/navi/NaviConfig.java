package com.ellaza.navi;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 后台任务结果封装类，同时提供读取配置属性的方法。
 */
public class NaviConfig<Data> {

    /** Task owner */
    public BackgroundTask owner;    
    
    /** Task result values */
    public Data[] values;
    
    public NaviConfig () {}

    /**
     * 获取配置属性值 如果在配置文件中不存在， 返回空
     * 
     * @param key 属性名
     * @return 属性值
     */
    public  static String getConfigValue(String key) {
        // getBundle sits outside the try, so a missing bundle throws MissingResourceException to
        // the caller. Only a missing key is caught.
        ResourceBundle resource = ResourceBundle.getBundle("com/ellaza/navi/app/ConfigNavi");
        String result = "";
        // A null key, an empty key or the literal "null" returns "" without a lookup.
        if (key != null && !"".equals(key) && !key.equals("null")) {
            try {
                result = resource.getString(key);
            } catch (MissingResourceException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @param owner 任务所有者
     * @param values 任务结果值
     */   
    public NaviConfig(BackgroundTask owner, Data... values) {
        this.owner = owner;
        // With a raw type and a lone null argument, values is null rather than a one-element
        // array.
        this.values = values;
    }

}
