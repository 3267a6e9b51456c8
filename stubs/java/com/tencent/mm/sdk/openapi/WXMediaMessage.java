// Stand-in for the Weixin (WeChat) SDK media message: title, description, thumbnail bytes and the
// media object (here a web page), written to a bundle for the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

    public interface IMediaObject {
        void serialize(Bundle bundle);
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        mediaObject.serialize(bundle);
    }
}
