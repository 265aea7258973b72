// Stand-in for the WeChat OpenSDK's WXWebpageObject: a web page shared to WeChat, not rebuilt here; only kept.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
