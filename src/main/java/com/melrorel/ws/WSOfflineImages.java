/*
 * Downloads the image files listed by offline/images into the app's cache folder and records each
 * new download in Realm as an ImageByte holding its url and local path. The work happens in
 * update, not in deserializeResponse. After the inherited request runs, the url list is read from
 * the first array element's properties.urls. A url is fetched only when its cache file is absent
 * and Realm has no ImageByte for it. New records are written in an asynchronous transaction.
 * Errors are logged, and update returns 1 in every case.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.activity.MyApplication;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.IO;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/***
 * Offline images methods to get images info from api and save in Realm
 */
public class WSOfflineImages extends WSBase {
    public WSOfflineImages(Context context) {
        // Both constructors add scope=all to the query parameters.
        super(context, "offline/images", getCompainAndGroup("scope=all"));
        isResponseArray = true;
        checkVersion = false;

    }

    public WSOfflineImages(Context context, String companion) {
        super(context, "offline/images" , "companion=" + companion + "&scope=all");
        isResponseArray = true;
        checkVersion = false;
    }

    @Override
    public int update(WSAsync wsAsync) throws Exception {
        // The base request runs first; the urls are then read from jsonArrayResponse.
        super.update(wsAsync);
        try {
            // getJSONObject and getJSONArray throw when an element or key is missing. The outer
            // catch logs this, and no image is downloaded.
            JSONArray urls = jsonArrayResponse.getJSONObject(0).getJSONObject("properties").getJSONArray("urls");
            Realm realm = Realm.getDefaultInstance();
            List<ImageByte> imgList = new ArrayList<>();
            try {
                for (int i = 0; i < urls.length(); i++) {
                    // Two checks prevent repeat downloads: the file already exists on disk, or
                    // Realm already has a record for this url.
                    if(!IO.isFileExists(IO.getPath(getContext()) + "/cache/" + IO.getFileName(urls.getString(i)))) {
                        if (RealmManager.getSingleObject("url", urls.getString(i), ImageByte.class) == null) {
                            // A record is added only when downloadFile reports success, so a
                            // failed download gets no record and is attempted again on a later
                            // run.
                            if (IO.downloadFile(MyApplication.getAppContext(), urls.getString(i), "cache", false)) {
                                try {
                                    ImageByte imageByte = new ImageByte();
                                    imageByte.setUrl(urls.getString(i));
                                    imageByte.setPath(IO.getPath(getContext()) + "/cache/" + IO.getFileName(urls.getString(i)));
                                    imgList.add(imageByte);
                                } catch (Exception e) {
                                    LLog.INSTANCE.e("downloadImageExc", " " + e.toString());
                                }
                            }
                        }
                    }
                }
                try {
                    // The records are saved on a background thread, so update may return before
                    // they are committed.
                    realm.executeTransactionAsync(realm1 -> realm1.insertOrUpdate(imgList));

                }catch (Exception e){
                    LLog.INSTANCE.e("crashonsave" , e.toString());
                    realm.cancelTransaction();
                }
                finally {
                    realm.close();
                }
            } catch (Exception e) {
                LLog.INSTANCE.e("aaa", e.toString());
                e.printStackTrace();
            } finally {
                realm.close();
            }
        } catch (Exception e) {
            LLog.INSTANCE.e("WSOfflineImagesExc", e.toString());
        }
        return 1;
    }


    @Override
    protected void deserializeError() {

    }


    @Override
    protected void deserializeResponse() {

    }


}
