/*
 * Holds the server host and the relative request paths the app sends to it, together with result
 * codes and field-name keys. The host comes from the myhouse.server system property and falls back
 * to a built-in default. The base URLs are built from it once, when the class initializes, so
 * assigning IP later leaves them unchanged. getUrl joins F_BASE_URL with one of the relative paths
 * below; the paths have no leading slash because each base ends with one.
 */
package com.dralaza.myhouse.app;

public class DConfig {
	
	/**
	 * Static fields are initialized in textual order, so IP must stay above the URL fields that
	 * read it, or they would see null.
	 */
	public static String IP = System.getProperty("myhouse.server", "www.community-app.example");

	public static String F_BASE_URL = "http://" + IP + "/mycellapp/owner/";

	/**
	 * Ends with the ;jsessionid= path parameter, whose value is left empty here so that a session
	 * id can be appended.
	 */
	public static String wsuri = "ws://"+ IP + "/mycellapp/messager;jsessionid=";

	/**
	 * Upload address under /mycell rather than /mycellapp, built from the same host.
	 */
	public static String F_PHOTO_URL = "http://" + IP + "/mycell/upload";
	
	/** 成功 */
    public static final int F_SUC = 0;
    /** 失败 */
    public static final int F_FAIL = 400;
    /** 异常 */
    public static final int F_ERROR = 500;

	/**http地址*/
	public static String BASE_URL = "http://" + IP + "/mycellapp/";
	
	/*更新接口*/
	public static final String updateRequest  = "appSet/versionController/find.do";
	
	/*启动日志*/
	public static final String appStart  = "appStart/appStartController/add.do";
	
	/*登陆*/
	public static final String login  = "user/LogonController/login.do";
	
	/**
	 * Begins with owner/ and lacks the .do suffix; appended to BASE_URL it gives the same owner/
	 * prefix that getUrl gives the other paths.
	 */
	public static final String login2  = "owner/user/LogonController/login";
	
	/**
	 * Shares the RegController prefix with getSMSCode and is resolved by getUrl like login.
	 */
	public static final String register = "user/RegController/register.do";
	
	/*获取验证码*/
	public static final String getSMSCode = "user/RegController/getCode.do";
	/*设置接口*/
	public static final String setRequest  = "user/userController/edit.do";
	
	/**
	 * Certification call on the same userController as setRequest.
	 */
	public static final String validationUser = "user/userController/certification.do";
	
	/**
	 * Lies under system/ rather than user/, yet is still resolved against the owner base.
	 */
	public static final String managerRequest = "system/employeeController/find.do";
	
	/*成本账单*/
	public static final String wyCost  = "cost/costController/list.do";
	
	/**
	 * Same path as wyCost, so both names reach one endpoint.
	 */
	public static final String costList  = "cost/costController/list.do";
	
	/**
	 * Cost lookup for the current house on the same controller as costList.
	 */
	public static final String findCurHouseCost  = "cost/costController/findCurHouseCost.do";
	
	
	/**
	 * Payment path for property costs; payBack is the matching path for orders.
	 */
	public static final String paywyBack  = "cost/costController/costPayment.do";
	
	/*订单及支付接口*/
	public static final String orderReceipt = "orderItem/orderItemController/orderReceipt.do";
	
	/**
	 * Paired with orderReceipt under orderItemController.
	 */
	public static final String payBack = "orderItem/orderItemController/orderPayment.do";
	
	/**
	 * Lies under codeController, not orderItemController, unlike the order paths around it.
	 */
	public static final String findMyPreOrder = "code/codeController/find.do";
	
	public static final String findMyOrderList = "orderItem/orderItemController/list.do";
	
	public static final String findOrderDetail = "orderItem/orderItemController/find.do";
	
	/**
	 * addGroupOrder below holds this same add path.
	 */
	public static final String addOrder = "orderItem/orderItemController/add.do";
	/**
	 * Both this and findMyTicket sit on privilegeActivityController: add creates a record and find
	 * reads it back.
	 */
	public static final String addYouhuiOrder = "privilege/privilegeActivityController/add.do";
	public static final String findMyTicket = "privilege/privilegeActivityController/find.do";
	
	/*社区公告*/
	public static final String cellNotice  = "news/newsController/list.do";
	
	/**
	 * Content lookup on the same newsController as cellNotice and noticeList.
	 */
	public static final String cellNoticeDetail  = "news/newsController/findContent.do";
	
	public static final String noticeList  = "news/newsController/noticeList.do";
	
	/*关于我们*/
	public static final String aboutRequest  = "appSet/aboutController/find.do";
	
	/*意见反馈*/
	public static final String ideaRequest  = "appSet/adviceController/add.do";
	
	/*投诉*/
	public static final String complaints  = "complaint/complaintController/add.do";
	
	/*周边电话*/
	public static final String conventPhone  = "house/convenienceController/list.do";
	
	/*配送*/
	public static final String listPeiSong  = "distribution/distributionController/list.do";
	/**
	 * Detail list on a separate distributionDetailController, apart from the list path above.
	 */
	public static final String wlPeiSong  = "distribution/distributionDetailController/list.do";
	public static final String cancelPeiSong  = "distribution/distributionController/cancelDistribution.do";
	public static final String addPeiSong  = "distribution/distributionController/add.do";
	/**
	 * Evaluation goes through distributionCommentController rather than the main distribution
	 * controller.
	 */
	public static final String wlEvaluate  = "distribution/distributionCommentController/add.do";
	
	/**
	 * Status edit, list and details all share operationController.
	 */
	public static final String nearEditStatus  = "operation/operationController/editStatus.do";
	public static final String findNearList  = "operation/operationController/list.do";
	public static final String findNearDetail  = "operation/operationController/details.do";
	
	public static final String findByType  = "operation/operationController/findByType.do";
	
	/**
	 * Joining uses activityController, unlike the other operation paths, which use
	 * operationController.
	 */
	public static final String operationJoin  = "operation/activityController/update.do";
	
	public static final String addNearActivity  = "operation/operationController/add.do";

	/**
	 * House lookup under house/, the same area as getCity and conventPhone.
	 */
	public static final String houseSelect  = "house/houseController/find.do";
	//获取城市列表
	public static final String getCity = "house/regionController/listAll.do";
	//服务预约申请
	public static final String addService = "reservationServ/reservationServController/add.do";
	//服务预约列表
	public static final String findMyPreList = "reservationServ/reservationServController/find.do";

	//服务预约取消
	public static final String cancelPre = "reservationServ/reservationServController/cancel.do";
	//服务预约评价
	public static final String addEvalute = "reservationServ/reservationServCommentController/add.do";
	//首页图列表
	public static final String homePicList = "houseManage/homePicController/homePicList.do";
	
	/*商家联盟搜索*/
	public static final String findSearchShopList = "shop/shopController/searchShopList.do";
	
	/*商家联盟*/
	public static final String findShopList = "shop/shopController/list.do";
	
	/*商家联盟搜索*/
	public static final String findShopNameList = "shop/shopController/searchShopName.do";
	
	/*商家联盟详情*/
	public static final String detailsRequest = "shop/shopController/details.do";
	
	/*商家点评列表*/
	public static final String findShopCommentList = "orderItem/orderItemCommentController/getShopComments.do";
	
	/*我的拼团*/
	public static final String findMyGroup = "shop/groupBuyController/myGroupBuyList.do";
	
	/*拼团列表*/
	public static final String findGroupList = "shop/groupBuyController/list.do";
	
	/*拼团详情*/
	public static final String findGroupDetail = "shop/groupBuyController/details.do";
	
	/*购买拼团订单*/
	public static final String addGroupOrder = "orderItem/orderItemController/add.do";
	
	/*拼团评论列表*/
	public static final String findGroupBuyCommentList = "orderItem/orderItemCommentController/getGroupBuyCommentData.do";
	/*拼团评论*/
	public static final String orderEvaluate = "orderItem/orderItemCommentController/add.do";
	
	/*邻友圈*/
	public static final String showMyselfList = "showMyself/showMyselfController/list.do";
	
	/**
	 * Add, status edit and comment paths for the showMyself list above; deletion is done as a
	 * status edit.
	 */
	public static final String showMyselfAdd = "showMyself/showMyselfController/add.do";
	
	public static final String showMyselfDelete = "showMyself/showMyselfController/editStatus.do";
	
	public static final String showMyselfCommentAdd = "showMyself/showMyselfCommentController/add.do";
	
	/*特惠专区*/
	public static final String findContentList = "privilege/privilegeController/list.do";

	/**
	 * Content lookup that pairs with findContentList on privilegeController.
	 */
	public static final String findContent = "privilege/privilegeController/findContent.do";
	
	
	/**
	 * Plain concatenation with no separator check, so the argument must be a relative path without
	 * a leading slash; for example, getUrl(cellNotice) ends in
	 * /mycellapp/owner/news/newsController/list.do.
	 */
	public static String getUrl(String url){
		return F_BASE_URL + url;
	}
	
	/**
	 * Key strings held as static fields; each constant's value is its lowercase name, except
	 * HEADURL, whose value is headUrl.
	 */
	public static class Field {
    	public static String USERID = "userid";
    	public static String USERNAME = "username";
    	public static String MOBILEPHONE = "mobilephone";
    	public static String GENDER = "gender";
    	public static String AGE = "age";
    	public static String EMAIL = "email";
    	public static String NAME = "name";
    	public static String QQ = "qq";
    	public static String IDCARD = "idcard";
    	public static String PASSWORD = "password";
    	public static String CODE = "code";
    	public static String CREATTIME = "creattime";
    	public static String STATE = "state";
    	public static String HEADURL = "headUrl";
    	public static String SHOPID = "shopid";
    	
    }
	
	
	/*拼团活动*/
	/**
	 * 添加拼团活动
	 */
	public static final String revGroupAdd = "shop/revGroupBuyController/add.do";
	/**
	 * 拼团活动列表
	 */
	public static final String revGroupList = "shop/revGroupBuyController/list.do";
	/**
	 * 拼团活动详情
	 */
	public static final String revGroupDetails = "shop/revGroupBuyController/details.do";
	
	/*预约活动*/
	/*
	 *添加预约活动
	 */
	public static final String revActivityAdd = "shop/revActivityController/add.do";
	
	/*
	 *我参加的预约活动列表
	 */
	public static final String revActivityMyList = "shop/revGroupBuyController/myList.do";
	
	/*
	 *我参加的预约拼团活动编辑状态
	 */
	public static final String revActivityEditStatus = "shop/revGroupBuyController/editStatus.do";
	
	/*
	 *我参加的预约活动取消
	 */
	public static final String revActivityCancel = "shop/revActivityController/cancel.do";

}
