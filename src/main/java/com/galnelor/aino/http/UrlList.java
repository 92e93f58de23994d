package com.galnelor.aino.http;

import android.net.Uri;

public class UrlList {

	public static final String baseUrl = System.getProperty("server.baseUrl", "http://203.0.113.10:18016/");


	public static final String Login = baseUrl + "/api/start/login";  //登录
	public static final String ExaminList = baseUrl + "/api/examinList";  //体检列表
	public static final String SendCode = baseUrl + "/api/start/sendCode";	//发送验证码
	public static final String GetUserInfo = baseUrl + "/api/start/reg";  //注册
	public static final String GetCircleListHttp = baseUrl + "/api/circle/circleList"; // 健康圈列表
	public static final String FindPassword = baseUrl + "/api/start/findPassword";  //找回密码
	public static final String ConfigPassword = baseUrl + "/api/start/configPassword";  //确认密码
	public static final String DeleteOrder = baseUrl + "/api/deleteOrder";  // 取消订单
	public static final String OrderDetail = baseUrl + "/api/OrderDetail";  // 订单详情
	public static final String OrderRecord = baseUrl + "/api/OrderRecord";  // 订单记录
	public static final String PhysicalQuestionHttp= baseUrl + "/api/healthmanage/ccQuestions";	//体检记录
	public static final String PhysicalResultHttp= baseUrl + "/api/healthmanage/ccResult";	//提交体检结果
	public static final String reportDetail = baseUrl + "/api/reportDetail";	//疾病报告详情
	public static final String reportList = baseUrl + "/api/reportList"; // 报告列表

	public static final String createReport = baseUrl + "/api/sendImageReport";// 图像分析报告创建
	public static final String imageReport = baseUrl + "/api/imageReport";// 图像分析报告列表
	public static final String reportCompare = baseUrl + "/api/reportCompare";// 舌象对比
	public static final String sendReportImage = baseUrl + "/api/sendReportImage";// 上传报告图片
	public static final String myReportPreviewHttp = baseUrl + "/api/myReportPreview";// 我的报告
	public static final String reportImagedelete = baseUrl + "/api/deleteReportImage";// 我的舌象删除

	public static final String banners = baseUrl + "/api/misc/banners";// 主页面banner
	public static final String tools = baseUrl + "/api/misc/tools";// 主页面工具


	public static final String getLoginInfo = baseUrl + "/api/start/getLoginInfo";	// 获取用户信息

	public static final String sendAvatarImage = baseUrl + "/api/sendAvatarImage";	//发送头像

	public static final String setInfo = baseUrl + "/api/account/setInfo";	//设置个人信息
	public static final String balance = baseUrl + "/api/account/properties";	//账户余额
	public static final String hoteventHttp = baseUrl + "/api/account/activityList";	// 热点活动
	public static final String balanceDetails = baseUrl + "/api/account/balanceDetails";	//账户明细
	public static final String memberSendCode = baseUrl + "/api/member/sendCode";	//添加家庭成员-发送验证码
	public static final String memberAdd = baseUrl + "/api/member/add";	//添加家庭成员-添加
	public static final String memberModify = baseUrl + "/api/member/modify";	//修改家庭成员信息
	public static final String memberVerify = baseUrl + "/api/member/verify";	//添加家庭成员-验证
	public static final String memberDelete = baseUrl + "/api/member/delete";	//删除家庭成员
	public static final String bankList = baseUrl + "/api/account/bankList";	//银行列表
	public static final String bankAccount = baseUrl + "/api/account/bankAccount";	//银行账户列表
	public static final String withdraw = baseUrl + "/api/account/withdraw";	//提现
	public static final String coupons = baseUrl + "/api/account/coupons";	//我的优惠券列表
	public static final String messageList = baseUrl + "/api/account/messageList";	//我的消息（消息中心）列表
	public static final String message = baseUrl + "/api/account/message";	//消息详情
	public static final String instrouction = baseUrl + "/api/misc/shareLink";	//使用说明
	public static final String exampleReportPreviewHttp = baseUrl + "/api/misc/exampleReportPreview";	//使用说明-报告示例
	public static final String exampleReportListHttp = baseUrl + "/api/misc/exampleReportList";	//报告示例列表
	public static final String exampleReportDetailHttp = baseUrl + "/api/misc/exampleReportDetail";	//报告示例详情
	public static final String howtouseHttp = baseUrl + "/api/misc/howToUse";	//使用说明-使用方法
	public static final String packageList = baseUrl + "/api/packageList";	//健康套餐列表
	public static final String packageDetail = baseUrl + "/api/packageDetail";	//套餐详情页
	public static final String guideCustom = baseUrl + "/api/guideCustom";	//提交体验者信息
	public static final String guideCustomList = baseUrl + "/api/guideCustomList";	//体验者信息列表
	public static final String shareLink = baseUrl + "/api/misc/shareLink";	//分享
	public static final String confirmOrder = baseUrl + "/api/confirmOrder";//确认并提交订单
	public static final String HotPackageHttp = baseUrl + "/api/hotPackageList";// 热点包
	public static final String setOrderTime = baseUrl + "/api/setOrderTime";// 修改预约时间
	public static final String payList = baseUrl + "/api/pay/payList";	//支付方式结合
	public static final String payment = baseUrl + "/api/pay/payment";	//确认支付
	public static final String useableCoupons = baseUrl + "/api/pay/useableCoupons";	//可以代金券列表





	public static final String setPhone = baseUrl + "/api/account/setPhone";	//设置手机修改
	public static final String setPassword = baseUrl + "/api/account/setPassword";	//设置密码修改
	public static final String feedback = baseUrl + "/api/account/feedback";	//意见反馈

	public static final String typeList = baseUrl + "/api/wiki/typeList";	//健康百科栏目
	public static final String userCollection = baseUrl + "/api/wiki/userCollection";	//查看用户收藏列表
	public static final String wikiDetail = baseUrl + "/api/wiki/detail";	//健康百科详情接口
	public static final String deleteCollect = baseUrl + "/api/wiki/deleteCollect";	//取消用户收藏某篇文章
	public static final String addCollect = baseUrl + "/api/wiki/addCollect";	//用户收藏某篇文章

	/** Whether url is on the app's own server: only there do uid and token go along. */
	public static boolean isOwnHost(String url) {
		if (url == null) return false;
		String host = Uri.parse(url).getHost();
		String own = Uri.parse(baseUrl).getHost();
		return host != null && host.equalsIgnoreCase(own);
	}



}
