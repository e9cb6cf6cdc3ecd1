/*
 * Searches lyrics by keyword. The keyword is URL-encoded and appended to the string
 * AppConfig.decode returns, then fetched with Api.request, and the reply is parsed by Gson as a
 * JSON array of QuyenLyric.
 */
package com.search.forplayer.lyric;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.search.forplayer.entity.QuyenLyric;
import com.search.forplayer.util.Api;
import com.search.forplayer.util.AppConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public class LyricApi {
    private static String TAG= "LyricSAO";

    public static ArrayList<QuyenLyric> searchLyrics(Context context, String keyword) {
        try{
            // UTF-8 form encoding turns spaces into plus signs, so "hello world" becomes
            // "hello+world".
            keyword= URLEncoder.encode(keyword, "UTF-8");
            String result= Api.request(AppConfig.decode("")+ keyword, null);
            if(!TextUtils.isEmpty(result)){
                QuyenLyric[] lyrics = new Gson().fromJson(result, QuyenLyric[].class);
                ArrayList<QuyenLyric> listLyric= new ArrayList<>(Arrays.asList(lyrics));
                return listLyric;
            }
        }catch (Exception ex){
                Log.e(TAG, ex.getMessage());
        }
        // Reached on an empty reply or on any exception, including a null keyword, so callers must
        // handle null.
        return null;
    }
}
