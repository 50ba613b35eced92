package cn.sharesdk.socialization;

import cn.sharesdk.framework.Service;

/** 评论服务，由 ShareSDK.startService 以 Context 和 AppKey 启动 */
public class Socialization extends Service {

}
