/*
 * Supplies the app's fixed lookup data: shared string constants, status-code-to-label maps and
 * menu item lists. The maps are filled once by the class's static initializer when `Macro` is
 * first used. Each list method builds and returns a fresh `ArrayList` of new `CommonEntity`
 * objects on every call, so a caller can reorder or trim its copy without affecting other callers.
 * Nothing else in the class changes after initialization, except that the non-final fields can
 * still be reassigned from outside.
 */
package com.dralaza.myhouse.app;

import com.dralaza.myhouse.entity.CommonEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Macro {

	/**
	 * Only this constant is `final`; the `String` fields below are plain public statics, so any
	 * code can reassign them at runtime and every later reader sees the new value.
	 */
	public static final String DATA = "DATA_MYHOUSE";
    /**
     * Held as text, not a number, so a caller needing an int must parse it. For example,
     * `Integer.parseInt(PAGESIZE)` gives 10.
     */
    public static String PAGESIZE = "10";
    /**
     * Separator used to join or split lists of values. With `","`, splitting `"a,b"` gives two
     * parts.
     */
    public static  String SPLITSTR = ",";
    /**
     * These three hold the digit strings "1" to "3". They compare equal to other strings only
     * through `equals`, not through `==`, unless both sides are the same interned literal.
     */
    public static  String NOTICE_ONE = "1";
    public static  String NOTICE_TWO = "2";
    public static  String NOTICE_THREE = "3";
    /**
     * These two names are used exactly as they appear. They hold "3" and "4", so `NEAR_FLEA_THREE`
     * has the same text as `NOTICE_THREE`.
     */
    public static  String NEAR_FLEA_THREE = "3";
    public static  String NEAR_FLEA_THOUYR= "4";

    //服务配送状态
    public  static Map<Integer,String>  peisongMap = new HashMap<>();
    //业主认证状态
    public  static Map<String,String>  cerfireMap ;
    //缴费状态
    public  static Map<String,String>  isPayFee ;
    //预约服务状态
    public  static Map<Integer,String>  preServiceMap ;
    //邻里圈发布类型
    public  static Map<Integer,String>  houseType ;
    static {

        // Keys here are `Integer`, so a lookup must box an int. For example, `peisongMap.get(2)`
        // gives "配送中", while `peisongMap.get("2")` gives null because a `String` key never equals
        // an `Integer` key. Any unmapped code, such as 5, also gives null.
        peisongMap.put(1, "未配送");
        peisongMap.put(2, "配送中");
        peisongMap.put(3, "配送完成");
        peisongMap.put(4,"取消配送");
        // Unlike the delivery map, this map and `isPayFee` are keyed by `String`. Codes must
        // therefore be passed as text, such as `"1"`, and an int key finds nothing. The label for
        // key "2" is a full message shown to the user, not a short status word.
        cerfireMap = new HashMap<>();
        cerfireMap.put("1","小区业主");
        cerfireMap.put("2","您还不是该小区的业主哦！");
        // This map has two states, "1" and "2". Any other code, including null, makes `get` return
        // null. Callers should handle that rather than assume a label comes back.
        isPayFee = new HashMap<>();
        isPayFee.put("1","未缴费");
        isPayFee.put("2","已缴费");
        // Integer keys 1 to 4 appear in insertion order here. `HashMap` does not promise any
        // iteration order, so a caller that lists the states in order should step through the keys
        // itself.
        preServiceMap = new HashMap<>();
        preServiceMap.put(1,"未分派");
        preServiceMap.put(2,"已分派");
        preServiceMap.put(3,"评价");
        preServiceMap.put(4,"已完成");
        // These are the eight post categories, keyed 1 to 8. Keys 5 to 8 carry the same labels as
        // `getHomeLease` ids 1 to 4, in the same order. For example, lease id 1 "出租" matches key 5
        // here, so a lease id plus 4 lands on the same label.
        houseType = new HashMap<>();
        houseType.put(1,"发起活动");
        houseType.put(2,"发起求助");
        houseType.put(3,"二手转让");
        houseType.put(4,"二手求购");
        houseType.put(5,"出租");
        houseType.put(6,"求租");
        houseType.put(7,"出售");
        houseType.put(8,"求购");
    }
    //首页界面数据
	public static   List<CommonEntity>  getHomeList(){
        // Ten entries with ids 1 to 10. The first argument of each entry equals its list position
        // plus one, so index 0 holds id 1.
        List<CommonEntity>  homeList = new ArrayList<>();
        CommonEntity ce = new CommonEntity(1, "费用查询", "xinshouye_01") ;
        homeList.add(ce);
        CommonEntity ce1 = new CommonEntity(2, "预约服务", "xinshouye_02") ;
        homeList.add(ce1);
        CommonEntity ce2 = new CommonEntity(3, "小区资讯", "xinshouye_03") ;
        homeList.add(ce2);
        CommonEntity ce3 = new CommonEntity(4, "周边优惠", "xinshouye_04") ;
        homeList.add(ce3);
        CommonEntity ce4 = new CommonEntity(5, "便民服务", "xinshouye_05") ;
        homeList.add(ce4);
        CommonEntity ce5 = new CommonEntity(6, "用户订单", "xinshouye_06") ;
        homeList.add(ce5);
        CommonEntity ce6 = new CommonEntity(7, "优惠券", "xinshouye_07") ;
        homeList.add(ce6);
        CommonEntity ce7 = new CommonEntity(8, "团购", "xinshouye_08") ;
        homeList.add(ce7);
        CommonEntity ce8 = new CommonEntity(9, "发起活动", "xinshouye_09") ;
        homeList.add(ce8);
        CommonEntity ce9 = new CommonEntity(10, "我型我秀", "xinshouye_10") ;
        homeList.add(ce9);
        return homeList;
        
    }
    //我是业主物业数据     物业服务
    public  static  List<CommonEntity>  getWuYeList(){


       // The nine entries run in the same order and use the same third arguments as
       // `getWuYeDisableList`. Only the label at id 2 differs between the two lists, so an edit to
       // one list usually needs the same edit in the other.
       List<CommonEntity>  wuyeList = new ArrayList<>();
        CommonEntity ce = new CommonEntity(1, "物业管家", "wuye_01") ;
        wuyeList.add(ce);
        CommonEntity ce1 = new CommonEntity(2, "物业服务", "wuye_02") ;
        wuyeList.add(ce1);
        CommonEntity ce2 = new CommonEntity(3, "物业费", "wuye_03") ;
        wuyeList.add(ce2);
        CommonEntity ce3 = new CommonEntity(4, "停车费", "wuye_04") ;
        wuyeList.add(ce3);
        CommonEntity ce4 = new CommonEntity(5, "公共事业费", "wuye_05") ;
        wuyeList.add(ce4);
        CommonEntity ce5 = new CommonEntity(6, "投诉建议", "wuye_06") ;
        wuyeList.add(ce5);
        CommonEntity ce6 = new CommonEntity(7, "物业公告", "wuye_07") ;
        wuyeList.add(ce6);
        CommonEntity ce7 = new CommonEntity(8, "社区头条", "wuye_08") ;
        wuyeList.add(ce7);
        CommonEntity ce8 = new CommonEntity(9, "促销信息", "wuye_09") ;
        wuyeList.add(ce8);
        return wuyeList;

    }
    /**
     * 物业数据，第二项为预约服务
     */
    public  static  List<CommonEntity>  getWuYeDisableList(){
        // Ids 1 to 9 appear in the same positions as in `getWuYeList`. A caller can therefore
        // switch between the two lists without remapping ids.
        List<CommonEntity>  wuyeList = new ArrayList<>();
        CommonEntity ce = new CommonEntity(1, "物业管家", "wuye_01") ;
        wuyeList.add(ce);
        CommonEntity ce1 = new CommonEntity(2, "预约服务", "wuye_02") ;
        wuyeList.add(ce1);
        CommonEntity ce2 = new CommonEntity(3, "物业费", "wuye_03") ;
        wuyeList.add(ce2);
        CommonEntity ce3 = new CommonEntity(4, "停车费", "wuye_04") ;
        wuyeList.add(ce3);
        CommonEntity ce4 = new CommonEntity(5, "公共事业费", "wuye_05") ;
        wuyeList.add(ce4);
        CommonEntity ce5 = new CommonEntity(6, "投诉建议", "wuye_06") ;
        wuyeList.add(ce5);
        CommonEntity ce6 = new CommonEntity(7, "物业公告", "wuye_07") ;
        wuyeList.add(ce6);
        CommonEntity ce7 = new CommonEntity(8, "社区头条", "wuye_08") ;
        wuyeList.add(ce7);
        CommonEntity ce8 = new CommonEntity(9, "促销信息", "wuye_09") ;
        wuyeList.add(ce8);
        return wuyeList;

    }
    //邻里圈
    public  static  List<CommonEntity>  getNearCirList(){

        // Ids here run from 2 to 5, so id and position are off by two. Index 0 holds id 2, and no
        // entry has id 1. Code that looks an entry up by id must not use the id as a list index.
        List<CommonEntity>  nearCirList = new ArrayList<>();
        CommonEntity ce = new CommonEntity(2, "发起活动", "lingli_01") ;
        nearCirList.add(ce);
        CommonEntity ce1 = new CommonEntity(3, "发起求助", "lingli_02") ;
        nearCirList.add(ce1);
        CommonEntity ce2 = new CommonEntity(4, "二手交易", "lingli_03") ;
        nearCirList.add(ce2);
        CommonEntity ce3 = new CommonEntity(5, "房租租赁 ", "lingli_04") ;
        nearCirList.add(ce3);

        return nearCirList;
    }
    //周边商家
    public  static  List<CommonEntity>  getNearShopList(){
        // There are 24 entries with ids 1 to 24, so id 14 sits at index 13. Most third arguments
        // follow the id, such as id 5 with "xiaoquzhoubian_05". Ids 7 and 17 instead use names
        // from other groups.
        List<CommonEntity>  nearShopList = new ArrayList<>();
        CommonEntity ce = new CommonEntity(1, "餐饮美食", "xiaoquzhoubian_01") ;
        nearShopList.add(ce);
        CommonEntity ce1 = new CommonEntity(2, "宾馆住宿", "xiaoquzhoubian_02") ;
        nearShopList.add(ce1);
        CommonEntity ce2 = new CommonEntity(3, "购物", "xiaoquzhoubian_03") ;
        nearShopList.add(ce2);
        CommonEntity ce3 = new CommonEntity(4, "休闲娱乐", "xiaoquzhoubian_04") ;
        nearShopList.add(ce3);
        CommonEntity ce4 = new CommonEntity(5, "教育", "xiaoquzhoubian_05") ;
        nearShopList.add(ce4);
        CommonEntity ce5 = new CommonEntity(6, "医院", "xiaoquzhoubian_06") ;
        nearShopList.add(ce5);
        CommonEntity ce6 = new CommonEntity(7, "汽车服务", "wuyefuwu_04") ;
        nearShopList.add(ce6);
        CommonEntity ce7 = new CommonEntity(8, "金融机构", "xiaoquzhoubian_08") ;
        nearShopList.add(ce7);
        CommonEntity ce8 = new CommonEntity(9, "政府机关", "xiaoquzhoubian_09") ;
        nearShopList.add(ce8);
        CommonEntity ce9 = new CommonEntity(10, "商业机构", "xiaoquzhoubian_10") ;
        nearShopList.add(ce9);
        CommonEntity ce10 = new CommonEntity(11, "电信服务", "xiaoquzhoubian_11") ;
        nearShopList.add(ce10);
        CommonEntity ce11 = new CommonEntity(12, "交通设施", "xiaoquzhoubian_12") ;
        nearShopList.add(ce11);
        CommonEntity ce12 = new CommonEntity(13, "邮局", "xiaoquzhoubian_13") ;
        nearShopList.add(ce12);

        CommonEntity ce13 = new CommonEntity(14, "美容美发", "xiaoquzhoubian_14") ;
        nearShopList.add(ce13);
        CommonEntity ce14 = new CommonEntity(15, "干洗", "xiaoquzhoubian_15") ;
        nearShopList.add(ce14);
        CommonEntity ce15 = new CommonEntity(16, "摄影图文", "xiaoquzhoubian_16") ;
        nearShopList.add(ce15);
        CommonEntity ce16 = new CommonEntity(17, "房屋租赁", "lingliquan_05") ;
        nearShopList.add(ce16);
        CommonEntity ce17 = new CommonEntity(18, "家电维修", "xiaoquzhoubian_18") ;
        nearShopList.add(ce17);
        CommonEntity ce18 = new CommonEntity(19, "家政服务", "xiaoquzhoubian_19") ;
        nearShopList.add(ce18);
        CommonEntity ce19 = new CommonEntity(20, "彩票", "xiaoquzhoubian_20") ;
        nearShopList.add(ce19);
        CommonEntity ce20 = new CommonEntity(21, "搬家", "xiaoquzhoubian_21") ;
        nearShopList.add(ce20);
        CommonEntity ce21 = new CommonEntity(22, "宠物", "xiaoquzhoubian_22") ;
        nearShopList.add(ce21);
        CommonEntity ce22 = new CommonEntity(23, "送水", "xiaoquzhoubian_23") ;
        nearShopList.add(ce22);
        CommonEntity ce23 = new CommonEntity(24, "报亭", "xiaoquzhoubian_24") ;
        nearShopList.add(ce23);

        return nearShopList;
    }
    //房屋租凭
    public static  List<CommonEntity>  getHomeLease(){
        // Four entries with ids 1 to 4. The third arguments step by two ("_03", "_05", "_07",
        // "_09"), so they do not follow the id numbers.
        List<CommonEntity>  nearHomeLease = new ArrayList<>();
        CommonEntity ce = new CommonEntity(1, "出租", "fangwozulin_03") ;
        nearHomeLease.add(ce);
        CommonEntity ce1 = new CommonEntity(2, "求租", "fangwozulin_05") ;
        nearHomeLease.add(ce1);
        CommonEntity ce2 = new CommonEntity(3, "出售", "fangwozulin_07") ;
        nearHomeLease.add(ce2);
        CommonEntity ce3 = new CommonEntity(4, "求购", "fangwozulin_09") ;
        nearHomeLease.add(ce3);
        return nearHomeLease;
    }
    //便民服务
    public  static List<CommonEntity> getToolsLifeList(){
        // Each entry uses the four-argument constructor. The last argument is a web address for
        // that tool, and the third follows the id, such as id 3 with "life_3". There are twenty
        // entries in total.
        List<CommonEntity>  toolsLifeList = new ArrayList<>();
        CommonEntity ce = new CommonEntity(1, "天气", "life_1","http://waptianqi.2345.com/?m") ;
        toolsLifeList.add(ce);
        CommonEntity ce1 = new CommonEntity(2, "火车", "life_2","http://tools.2345.com/m/lieche/?m") ;
        toolsLifeList.add(ce1);
        CommonEntity ce2 = new CommonEntity(3, "万年历", "life_3","http://tools.2345.com/m/rili.htm") ;
        toolsLifeList.add(ce2);
        CommonEntity ce3 = new CommonEntity(4, "违章", "life_4","http://map.baidu.com/mobile/webapp/third/peccancy") ;
        toolsLifeList.add(ce3);
        CommonEntity ce4 = new CommonEntity(5, "公交", "life_5","http://m.keyunzhan.com/") ;
        toolsLifeList.add(ce4);
        CommonEntity ce5 = new CommonEntity(6, "快递", "life_6","http://tools.2345.com/m/kuaidi.htm?m") ;
        toolsLifeList.add(ce5);
        CommonEntity ce6 = new CommonEntity(7, "彩票", "life_7","http://info.3g.qq.com/g/s?aid=template&tid=sports_lottery&i_f=141") ;
        toolsLifeList.add(ce6);
        CommonEntity ce7 = new CommonEntity(8, "电话", "life_8","http://m.showji.com/") ;
        toolsLifeList.add(ce7);
        CommonEntity ce8 = new CommonEntity(9, "身份证", "life_9","http://3g.163.com/tools/id.html") ;
        toolsLifeList.add(ce8);
        CommonEntity ce9 = new CommonEntity(10, "邮编", "life_10","http://m.youbianku.com/") ;
        toolsLifeList.add(ce9);
        CommonEntity ce10 = new CommonEntity(11, "长途汽车", "life_11","http://touch.trip8080.com/") ;
        toolsLifeList.add(ce10);
        CommonEntity ce11 = new CommonEntity(12, "电视节目", "life_12","http://m.tvmao.com/") ;
        toolsLifeList.add(ce11);
        CommonEntity ce12 = new CommonEntity(13, "空气指数", "life_13","http://weather.china.com.cn/zhishu/1-1-1.html") ;
        toolsLifeList.add(ce12);
        CommonEntity ce13 = new CommonEntity(14, "单位换算", "life_14","http://www.123cha.com/unit-converter/") ;
        toolsLifeList.add(ce13);
        CommonEntity ce14 = new CommonEntity(15, "个税计算", "life_15","http://calculator.duapp.com/?qq") ;
        toolsLifeList.add(ce14);
        CommonEntity ce15 = new CommonEntity(16, "测预产期", "life_16","http://baby.sina.com.cn/jj/prem_huli.html") ;
        toolsLifeList.add(ce15);
        CommonEntity ce16 = new CommonEntity(17, "测安全期", "life_17","http://m.pcbaby.com.cn/tools/aqq/") ;
        toolsLifeList.add(ce16);
        CommonEntity ce17 = new CommonEntity(18, "星座速配", "life_18","http://3g.d1xz.net/astro/aiqing/art28590.aspx") ;
        toolsLifeList.add(ce17);
        CommonEntity ce18 = new CommonEntity(19, "十二生肖", "life_19","http://3g.d1xz.net/sx/") ;
        toolsLifeList.add(ce18);
        CommonEntity ce19 = new CommonEntity(20, "历史上的今天", "life_20","http://wap.lssdjt.com/") ;
        toolsLifeList.add(ce19);

        return toolsLifeList;
    }
    //便民服务文字
    public  static List<CommonEntity> getToolsLifeTextList(){
        // Repeats the last twelve tools from `getToolsLifeList` with the same addresses, but
        // renumbers them from 1 and passes an empty string as the third argument. The same tool
        // therefore has a different id in each list. For example, the ID-card tool "身份证" is 9 in
        // `getToolsLifeList` and 1 here.
        List<CommonEntity>  toolsLifeList = new ArrayList<>();
        CommonEntity ce8 = new CommonEntity(1, "身份证", "" ,"http://3g.163.com/tools/id.html") ;
        toolsLifeList.add(ce8);
        CommonEntity ce9 = new CommonEntity(2, "邮编", "" ,"http://m.youbianku.com/") ;
        toolsLifeList.add(ce9);
        CommonEntity ce10 = new CommonEntity(3, "长途汽车", "" ,"http://touch.trip8080.com/") ;
        toolsLifeList.add(ce10);
        CommonEntity ce11 = new CommonEntity(4, "电视节目", "" ,"http://m.tvmao.com/") ;
        toolsLifeList.add(ce11);
        CommonEntity ce12 = new CommonEntity(5, "空气指数","" ,"http://weather.china.com.cn/zhishu/1-1-1.html") ;
        toolsLifeList.add(ce12);
        CommonEntity ce13 = new CommonEntity(6, "单位换算", "" ,"http://www.123cha.com/unit-converter/") ;
        toolsLifeList.add(ce13);
        CommonEntity ce14 = new CommonEntity(7, "个税计算", "" ,"http://calculator.duapp.com/?qq") ;
        toolsLifeList.add(ce14);
        CommonEntity ce15 = new CommonEntity(8, "测预产期", "" ,"http://baby.sina.com.cn/jj/prem_huli.html") ;
        toolsLifeList.add(ce15);
        CommonEntity ce16 = new CommonEntity(9, "测安全期", "" ,"http://m.pcbaby.com.cn/tools/aqq/") ;
        toolsLifeList.add(ce16);
        CommonEntity ce17 = new CommonEntity(10, "星座速配", "" ,"http://3g.d1xz.net/astro/aiqing/art28590.aspx") ;
        toolsLifeList.add(ce17);
        CommonEntity ce18 = new CommonEntity(11, "十二生肖", "" ,"http://3g.d1xz.net/sx/") ;
        toolsLifeList.add(ce18);
        CommonEntity ce19 = new CommonEntity(12, "历史上的今", "" ,"http://wap.lssdjt.com/") ;
        toolsLifeList.add(ce19);

        return toolsLifeList;
    }





}
