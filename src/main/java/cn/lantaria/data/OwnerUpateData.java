/*
 * Changes a vehicle's owner name and phone on the server through two chained asynchronous
 * requests. zdylogin posts name, pwd, sid and pt=1, reads jsessionid from the JSON reply, and only
 * then calls chezhuUpdate, which sends the driver name and mobile for vid under that session. On a
 * reply, chezhuUpdate caches a Vehicle holding the new owner and phone in EXData.houTaiUpdataData
 * under vid. Only the seven-argument constructor sets vid and the owner fields; with the
 * four-argument one, the update posts nulls.
 */
package cn.lantaria.data;

import android.content.Context;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerUpateData {
    private Context context;
    private String name;
    private String pwd;
    private String sid;
    private String jsessionid;
    private String vid;
    private String cheZhuName;
    private String cheZhuPhone;

    public OwnerUpateData(Context context, String name, String pwd, String sid) {
        this.context = context;
        this.name = name;
        this.pwd = pwd;
        this.sid = sid;
    }

    public OwnerUpateData(Context context, String name, String pwd, String sid, String vid, String cheZhuName, String cheZhuPhone) {
        this.context = context;
        this.name = name;
        this.pwd = pwd;
        this.sid = sid;
        this.vid = vid;
        this.cheZhuName = cheZhuName;
        this.cheZhuPhone = cheZhuPhone;
    }

    /**
     * 登录
     */
    public void zdylogin() {
        StringBuffer values=new StringBuffer();
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("puser.userName",name);
        params.addBodyParameter("puser.userPwd",pwd);
        params.addBodyParameter("puser.serverId",sid);
        params.addBodyParameter("pt",String.valueOf(1));
        String url="https://app.fleet.example/synthReports/mobile_to_synth/zdyloginAction_autologin.action";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(context,context.getResources().getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String value=responseInfo.result;
                System.out.println("登陆返回结果"+value);
                if (value!=null) {
                    JSONObject valueObject=HelpUtil.getJSONObject(value);
                        try {
                            // If the reply has no jsessionid, getString throws and the exception
                            // is only printed. chezhuUpdate is then never reached, so no update is
                            // sent and no message is shown.
                            jsessionid=valueObject.getString("jsessionid");
                            chezhuUpdate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                }
            }
        });
    }

    /**
     * 车主信息更新
     */
    public void chezhuUpdate(){
        System.out.println("会话ID是"+jsessionid);
        // The session id travels in the path as ;jsessionid=, which ties the update to the login
        // just made. Calling chezhuUpdate before zdylogin's reply arrives leaves jsessionid null
        // here.
        String url="https://app.fleet.example//synthReports/mobile_to_synth/mobileTosynthAction_update.action;jsessionid="+jsessionid;
        StringBuffer value=new StringBuffer();
        System.out.println("......"+url);
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("tableName","driver");
        params.addBodyParameter("vehicel.id",vid);
        params.addBodyParameter("driver.name",cheZhuName);
        params.addBodyParameter("driver.mobile",cheZhuPhone);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failure in either step shows the same requestback toast.
                ToastUtils.show(context, context.getResources().getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String value=responseInfo.result;
                System.out.println("车主信息"+value);
                // Any non-null body is taken as success; its content is not examined before the
                // cache is written.
                if (value!=null) {
                    JSONObject valueObject=HelpUtil.getJSONObject(value);
                    try {
                        Vehicle car = new Vehicle();
                        car.setOwner(cheZhuName);
                        car.setPhone(cheZhuPhone);
                        // put replaces any earlier entry for the same vid, so the cache holds only
                        // the latest owner and phone per vehicle.
                        EXData.houTaiUpdataData.put(vid, car);
                    } catch (Exception e) {
                        ToastUtils.show(context,context.getResources().getString(R.string.notmessage),2000);
                    }
                }
            }
        });
    }

}
