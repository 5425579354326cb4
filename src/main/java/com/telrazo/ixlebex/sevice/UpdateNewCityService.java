/*
 * Seeds the local city table from the bundled citys.json asset when the table is empty. onCreate
 * counts rows and, only for zero, reads the asset, parses it as a Result wrapping ReqResult,
 * converts each NewCityDTO to a NewCity and writes the list on a background thread. stopSelf runs
 * after that load attempt whatever its outcome, while onStartCommand only asks to be sticky.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.bean.NewCityDTO;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.net.Result;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UpdateNewCityService extends Service {
    public static String SharePre="cityDB";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // The count runs on the calling thread during onCreate; a non-empty table skips loading
        // and leaves the service running.
        long count= NewCityDBHelper.getDaoSession(getBaseContext()).getCityDao().count();
        if(count<=0){
            initNewCityDBFromTxt(getBaseContext());
        }
        super.onCreate();
    }

    public static class ReqResult {
        public List<NewCityDTO> citys;
        /**
         * Keeps -1 when the JSON omits versionNumber.
         */
        public int versionNumber = -1;
    }

    public void updateToDB(final List<NewCity> citys){
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewCityDBHelper.getDaoSession(getBaseContext()).getCityDao().updateAllCity2(citys);
            }
        }).start();
    }
    public void initNewCityDBFromTxt(Context context) {
        InputStream is=null;
        try {
            StringBuilder builder = new StringBuilder();
            is = context.getAssets().open("citys.json");
            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            // Lines are joined without their line breaks, which leaves JSON outside string values
            // unchanged.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            inputStreamReader.close();
            String s=builder.toString();
            Result<ReqResult> ret = null;
            try {
                ret = new Gson().fromJson(s, new TypeToken<Result<UpdateNewCityService.ReqResult>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // Malformed JSON returns quietly; the finally block still stops the service.
                return;
            }
            // Casts the data field of the parsed Result to ReqResult and takes its city list.
            List<NewCityDTO> dtos = ((UpdateNewCityService.ReqResult) ret.data).citys;
            List<NewCity> newCities = new ArrayList<>(dtos.size());
            for (int i = 0; i < dtos.size(); i++) {
                NewCity newCity = dtos.get(i).toNewCity();
                newCities.add(newCity);
            }
            updateToDB(newCities);
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }finally {
            // Stops the service after every load attempt, including parse failures and caught
            // exceptions; the database write may still be running on its own thread.
            stopSelf();
        }
    }
}
