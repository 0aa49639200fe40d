/*
 * On each minute TIME_TICK broadcast, pushNotify reads a schedule string from the private
 * preferences file "SP" under "key". It hands every reminder whose stored time equals the current
 * clock to sendNotify1. That stored string is the only state read, so writers must use the format
 * parsed here.
 */
package com.melnoto.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralviza.yida.R;

import java.util.Calendar;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.TIME_TICK")){
            pushNotify(context);
            // A "type" extra of 2 also forwards the intent's own "id" (default 0) and "content"
            // extras, after the stored schedule is checked.
            int type=intent.getIntExtra("type",0);
            if(type==2){
                int id=intent.getIntExtra("id",0);
                String content=intent.getStringExtra("content");
                sendNotify1(id,content,context);
            }
        }
    }
    /*
     * @Des:闹钟提醒事件
     */
    public static void pushNotify(Context context){
        SharedPreferences settings = context.getSharedPreferences("SP",
                Context.MODE_PRIVATE);
        String data=settings.getString("key", "");
        if(!data.isEmpty()){
            // Entries are separated by '^'. A string made only of separators splits to an empty
            // array, which the length check below skips.
            String[] arrData=data.split("\\^");
            String[] temp=null;
            if(arrData.length>0){//有通知
                int id=-1;//通知id
                int push_type=-1;//推送类型
                String push_time="";
                String content="";//通知内容
                int currentWeekday=0;
                int currentHour=0;
                String currentHour_new="";
                int currentMinute=0;
                String currentMinute_new="";
                currentWeekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);//1：Sunday，2：Monday，。。。7：Saturday
                currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);//24小时制
                // Zero-pads to two digits to match stored times, so hour 8 becomes "08".
                if(currentHour<=9){
                    currentHour_new="0"+currentHour;
                }else{
                    currentHour_new=currentHour+"";
                }
                currentMinute = Calendar.getInstance().get(Calendar.MINUTE);//60进制
                if(currentMinute<=9){
                    currentMinute_new="0"+currentMinute;
                }else{
                    currentMinute_new=currentMinute+"";
                }
                for(int i=0;i<arrData.length;i++){
                    // Each entry is id|type|time|content. Fewer than four fields, or a non-numeric
                    // id or type, throws, and text after a fourth '|' is dropped.
                    temp=arrData[i].split("\\|");
                    id=Integer.parseInt(temp[0]);
                    push_type=Integer.parseInt(temp[1]);
                    push_time=temp[2];
                    content=temp[3];
                    switch(push_type){
                        case 2://每日提醒
                            if(push_time.equals(currentHour_new+":"+currentMinute_new)){
                                sendNotify1(id,content,context);
                            }
                            break;
                        case 3://每周提醒
                            //设置一周一开始从周一开始
                            int weekday=(currentWeekday==1?7:currentWeekday-1);
                            if(push_time.equals((weekday)+":"+currentHour_new+":"+currentMinute_new)){
                                sendNotify1(id,content,context);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }

    public static void sendNotify1(int id, String content,Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(content).setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
