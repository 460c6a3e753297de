/*
 * Builds a webpage share request with a square thumbnail and sends it through MyApplication.wxApi.
 * shareWebpage turns the given bitmap into PNG bytes with compressBitmap, attaches them to the
 * message, and picks the timeline or chat scene from its boolean flag.
 */
package com.telmelor.cstd.app.cstd.news.newsdetails;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.telmelor.cstd.app.cstd.index.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 功能描述：微信分享辅助类
 */
public class WxShareHelper {

    /**
     * Copies the top-left square whose side is the shorter edge into a new RGB_565 bitmap and
     * returns it as PNG bytes; for example 100 x 60 gives a 60 x 60 crop with no scaling. PNG is
     * lossless, so the quality value of 70 has no effect.
     */
    public static byte[] compressBitmap(Bitmap resource, boolean isRecyclable) {
        int with, height;
        if (resource.getHeight() > resource.getWidth()) {
            height = resource.getWidth();
            with = resource.getWidth();
        } else {
            height = resource.getHeight();
            with = resource.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(height, with, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Retries the drawing and compression when closing the stream fails
        while (true) {
            canvas.drawBitmap(resource, new Rect(0, 0, height, with),
                    new Rect(0, 0, height, with), null);
            if (isRecyclable) {
                resource.recycle();
            }
            ByteArrayOutputStream baos;
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
            bitmap.recycle();
            byte[] result = baos.toByteArray();
            try {
                baos.close();
                return result;
            } catch (Exception e) {
                height = resource.getHeight();
                with = resource.getHeight();
            }
        }
    }

    public static void shareWebpage(String url, String title, String content,
                                    boolean isLanscape, Bitmap thumbImg) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        byte[] thumb = compressBitmap(thumbImg, false);
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // true selects WXSceneTimeline, false selects WXSceneSession.
        req.scene = isLanscape ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MyApplication.wxApi.sendReq(req);
    }

}
