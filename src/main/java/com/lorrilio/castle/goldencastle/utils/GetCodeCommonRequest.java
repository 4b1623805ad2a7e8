/*
 * Requests a verification code for a phone number and then runs a 60-second resend countdown on
 * the text view that asked for it. getCode shows a Lottie loading view and sends a GET with the
 * common parameters plus mobile. When the result arrives it hides the loading view. On a non-null
 * body it locks the view, starts the countdown and hands the body to the CallBack. The countdown
 * state, recLen and tvGetCode, lives in the instance, so one instance drives one countdown.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;

import java.util.Map;

import org.json.JSONException;

public class GetCodeCommonRequest {
       private Context context;

       /**
        * Seconds left in the countdown. The runnable puts it back to 60 on reaching zero, so the
        * next request starts from a full minute.
        */
       private int recLen = 60;

       private TextView tvGetCode ;

       public GetCodeCommonRequest(Context context){
        this.context = context;
    }

      public void getCode(String geturl, final String phone, CommonRequest commonRequest, final TextView getCode, final LinearLayout llanimationView, final LottieAnimationView lottieLoading, final CallBack callBack){
             tvGetCode = getCode;
                       lottieLoading.playAnimation();
                       llanimationView.setVisibility(View.VISIBLE);

                        try {
                            Map<String, String> map = RequestCommon.requestParameters(1, context);
                            map.put("mobile", phone);
                            commonRequest.upLoadDataGet(map, geturl, new CommonRequestCallback<String>() {
                                @Override
                                public void onRequsetResultUI() {
                                       llanimationView.setVisibility(View.GONE);
                                       lottieLoading.cancelAnimation();
                                }

                                @Override
                                public void onSuccess(String s) throws JSONException {
                                    if (s != null) {

                                            tvGetCode.setClickable(false);
                                            tvGetCode.setSelected(false);

                                            handler.postDelayed(runnable, 100);//100毫秒后开始倒计时
                                             callBack.onSumbit(s);
                                    }
                                }

                                @Override
                                public void onFailures(Exception e) {
                                    // A transport failure is reported as a timeout, while onError
                                    // passes the server's message through unchanged.
                                    CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
                                }

                                @Override
                                public void onError(String msg) {
                                    CommonUtils.requestBackLogShow(context, msg);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
            }

        //获取验证码倒计时
        Handler handler = new Handler();
        /**
         * Counts down one step per run. With recLen at 60, the first run, 100 ms after success,
         * shows 59s, and each later run, a second apart, shows one less. 0s appears about 59.1 s
         * in, and the run at about 60.1 s restores the getcode label and makes the view selected
         * and clickable again. The Handler uses the constructing thread's Looper, so build the
         * instance on the UI thread, because the runnable touches views.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (recLen > 0) {
                    recLen--;
                    tvGetCode.setText(recLen+"s" + context.getResources().getString(R.string.resetsend));
                    handler.postDelayed(this, 1000);
                    //1s后再次调用runnable
                } else {
                    recLen = 60;
                    tvGetCode.setText(context.getResources().getString(R.string.getcode));
                    tvGetCode.setSelected(true);
                    tvGetCode.setClickable(true);
            }
        }
    };

      public  interface  CallBack{
          void onSumbit(String s);
      }
}
