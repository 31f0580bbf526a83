/*
 * Bound service that checks a ticket's price and runs a countdown that flags expiry. verifyPrice
 * picks one request from the TicketData: valuation data for valuation-traffic items, or else an
 * air price check for the outbound leg, the return leg or both, built from ticket and cabin beans.
 * While a request runs, a cancellable dialog is shown on the top BaseActivity, and cancelling it
 * aborts every request under the class's simple name. Results go to the VerifyPriceCallback. Every
 * outcome except a valuation success restarts the countdown, whose handler sets expired and posts
 * a FlagHolder when it reaches zero.
 */
package com.alratec.module.ticket.tools;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.VerifyPriceAirFlightBean;
import com.alratec.module.ticket.bean.VerifyPriceData;
import com.alratec.module.ticket.bean.VerifyPriceResult;

import java.util.ArrayList;
import java.util.List;

public class VerifyPriceService extends Service {
    /**
     * Every request goes out under this class's simple name, the same object later passed to
     * OkGo on cancel and on destroy.
     */
    private TicketApi ticketService = new TicketApi();

    /**
     * Null until onCreate runs, so stopTimer, restartTimer and onDestroy depend on onCreate having
     * been called first.
     */
    private Handler handler;

    /**
     * 剩余的秒数
     */
    public int remainingSeconds = 15 * 60;

    /**
     * 时间间隔（秒）
     */
    private int intervalSeconds = 15 * 60;

    /**
     * 是否已经计时完毕
     */
    private boolean expired = false;

    /**
     * Lets a client bound in the same process call this service instance directly.
     */
    public final class LocalBinder extends Binder {
        public VerifyPriceService getService() {
            return VerifyPriceService.this;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every one returns this same service.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(handler == null) {
            // The no-argument Handler constructor binds it to the Looper of the thread running
            // onCreate, which for a Service is the main thread.
            handler = new CountdownHandler(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick ends the countdown chain, and cancelTag then aborts any
        // request still in flight under the class tag.
        handler.removeCallbacks(tickTask);
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) VerifyPriceService.class.getSimpleName());
    }

    /**
     * Does nothing when itemData is null. tag is passed on only in the valuation path; the air
     * paths do not use it.
     */
    public void verifyPrice(final TicketData itemData, String tag, final VerifyPriceCallback callback) {
        if(itemData != null) {
            // 计价交通：请求计价数据
            if(itemData.isValuationTraffic && itemData.valuationTrafficData != null) {
                // The dialog is shown only when the top activity is a BaseActivity; the request is
                // sent either way.
                final Activity activity = ActivityStack.getInstance().getTopActivity();
                if(activity != null && activity instanceof BaseActivity) {
                    ((BaseActivity)activity).showDialog(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelValuation(dialog);
                        }
                    });
                }
                // A success hands the data to the callback without touching the timer; only a
                // failure restarts the countdown.
                ticketService.getValuationTraffic(VerifyPriceService.class.getSimpleName(), tag, itemData.valuationTrafficData.trafficType, new RequestCallback() {
                    @Override
                    public void onSuccess(Object retData) {
                        onValuationResult((ValuationTrafficData)retData);
                    }

                    public void onValuationResult(ValuationTrafficData retData) {
                        if(callback != null) {
                            callback.onValuationResult(retData);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        restartTimer();
                    }

                    @Override
                    public void onFinish() {
                        // Closes the dialog on the activity captured before the request, not
                        // whatever activity is on top now.
                        super.onFinish();
                        if(activity != null && activity instanceof BaseActivity) {
                            ((BaseActivity)activity).dismissDialog();
                        }
                    }
                });
            }
            // 机票验价
            else {
                // 去程类型为"0"时不校验
                if(TextUtils.equals(itemData.goType, "0")) {
                }
                // 去程是机票
                else if(TextUtils.equals(itemData.goType, "1")) {
                    // 回程也是机票，去回程都校验
                    if(TextUtils.equals(itemData.backType, "1")) {
                        // The casts assume goData and backData hold AirTicketBean and the seat
                        // data holds AirTicketCabinBean; any other type throws ClassCastException.
                        AirTicketBean goAirTicket = (AirTicketBean)itemData.goData;
                        AirTicketBean backAirTicket = (AirTicketBean)itemData.backData;

                        AirTicketCabinBean goAirTicketCabin = (AirTicketCabinBean)itemData.goSeatData;
                        AirTicketCabinBean backAirTicketCabin = (AirTicketCabinBean)itemData.backSeatData;

                        // If any of the four is null, nothing is sent: no dialog, no callback and
                        // no change to the timer.
                        if(goAirTicket != null && backAirTicket != null && goAirTicketCabin != null && backAirTicketCabin != null) {
                            // Holds the outbound entry first and the return entry second.
                            List<VerifyPriceData> verifyPriceDataList = new ArrayList<VerifyPriceData>();

                            // 去程
                            VerifyPriceData verifyPriceData = new VerifyPriceData();
                            // id and productType come from the cabin, while productId and the
                            // flight details come from the ticket.
                            verifyPriceData.id = goAirTicketCabin.id;
                            verifyPriceData.productId = goAirTicket.productId;
                            verifyPriceData.productType = goAirTicketCabin.productType;

                            VerifyPriceAirFlightBean verifyPriceAirFlightBean = new VerifyPriceAirFlightBean();
                            verifyPriceAirFlightBean.airlineCode = goAirTicket.airlineCode;
                            // arrCity and depCity are filled from the ticket's airport fields, and
                            // arrData and depData from its dates.
                            verifyPriceAirFlightBean.arrCity = goAirTicket.arrAirport;
                            verifyPriceAirFlightBean.arrData = goAirTicket.arrDate;
                            verifyPriceAirFlightBean.arrTime = goAirTicket.arrTime;
                            verifyPriceAirFlightBean.depCity = goAirTicket.depAirport;
                            verifyPriceAirFlightBean.depData = goAirTicket.depDate;
                            verifyPriceAirFlightBean.depTime = goAirTicket.depTime;
                            verifyPriceAirFlightBean.cabinCode = goAirTicketCabin.cabinCode;
                            verifyPriceAirFlightBean.flightCode = goAirTicket.flightNo;
                            verifyPriceData.pflightInfo = verifyPriceAirFlightBean;

                            verifyPriceDataList.add(verifyPriceData);

                            // 回程
                            verifyPriceData = new VerifyPriceData();
                            // verifyPriceData and verifyPriceAirFlightBean point to new objects
                            // from here on, so the outbound entry already in the list keeps its
                            // values.
                            verifyPriceData.id = backAirTicketCabin.id;
                            verifyPriceData.productId = backAirTicket.productId;
                            verifyPriceData.productType = backAirTicketCabin.productType;

                            verifyPriceAirFlightBean = new VerifyPriceAirFlightBean();
                            verifyPriceAirFlightBean.airlineCode = backAirTicket.airlineCode;
                            verifyPriceAirFlightBean.arrCity = backAirTicket.arrAirport;
                            verifyPriceAirFlightBean.arrData = backAirTicket.arrDate;
                            verifyPriceAirFlightBean.arrTime = backAirTicket.arrTime;
                            verifyPriceAirFlightBean.depCity = backAirTicket.depAirport;
                            verifyPriceAirFlightBean.depData = backAirTicket.depDate;
                            verifyPriceAirFlightBean.depTime = backAirTicket.depTime;
                            verifyPriceAirFlightBean.cabinCode = backAirTicketCabin.cabinCode;
                            verifyPriceAirFlightBean.flightCode = backAirTicket.flightNo;
                            verifyPriceData.pflightInfo = verifyPriceAirFlightBean;

                            verifyPriceDataList.add(verifyPriceData);

                            // Captured as final so onFinish can close the dialog on this same
                            // activity.
                            final Activity activity = ActivityStack.getInstance().getTopActivity();
                            if(activity != null && activity instanceof BaseActivity) {
                                ((BaseActivity)activity).showDialog(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        cancelRoundTrip(dialog);
                                    }
                                });
                            }
                            // Both legs go out in one request, so one onPriceResults call receives
                            // whatever list the request returns for the pair.
                            ticketService.verifyAirPrice(VerifyPriceService.class.getSimpleName(), verifyPriceDataList, new RequestCallback() {
                                @Override
                                public void onSuccess(Object retData) {
                                    // The cast is unchecked, so a list with another element type
                                    // fails only where its elements are read.
                                    onPriceResults((List<VerifyPriceResult>)retData);
                                }

                                public void onPriceResults(List<VerifyPriceResult> retData) {
                                    if(callback != null) {
                                        callback.onPriceResults(retData);
                                    }
                                    // Restarting after the callback starts a full interval from
                                    // the moment results are delivered.
                                    restartTimer();
                                }

                                @Override
                                public void onFailure(RequestError error) {
                                    // A failed check still restarts the countdown, but no callback
                                    // is made.
                                    restartTimer();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if(activity != null && activity instanceof BaseActivity) {
                                        ((BaseActivity)activity).dismissDialog();
                                    }
                                }
                            });
                        }
                    }
                    // 只有去程是机票，校验去程
                    else {
                        // Reached when goType is "1" and backType is anything but "1", so only the
                        // outbound leg is checked.
                        AirTicketBean airTicket = (AirTicketBean) itemData.goData;
                        AirTicketCabinBean airTicketCabin = (AirTicketCabinBean) itemData.goSeatData;

                        // A null ticket or cabin means nothing is sent and the timer stays as it
                        // was.
                        if (airTicket != null && airTicketCabin != null) {
                            List<VerifyPriceData> verifyPriceDataList = new ArrayList<VerifyPriceData>();

                            VerifyPriceData verifyPriceData = new VerifyPriceData();
                            verifyPriceData.id = airTicketCabin.id;
                            verifyPriceData.productId = airTicket.productId;
                            verifyPriceData.productType = airTicketCabin.productType;

                            VerifyPriceAirFlightBean verifyPriceAirFlightBean = new VerifyPriceAirFlightBean();
                            verifyPriceAirFlightBean.airlineCode = airTicket.airlineCode;
                            verifyPriceAirFlightBean.arrCity = airTicket.arrAirport;
                            verifyPriceAirFlightBean.arrData = airTicket.arrDate;
                            verifyPriceAirFlightBean.arrTime = airTicket.arrTime;
                            verifyPriceAirFlightBean.depCity = airTicket.depAirport;
                            verifyPriceAirFlightBean.depData = airTicket.depDate;
                            verifyPriceAirFlightBean.depTime = airTicket.depTime;
                            verifyPriceAirFlightBean.cabinCode = airTicketCabin.cabinCode;
                            verifyPriceAirFlightBean.flightCode = airTicket.flightNo;
                            verifyPriceData.pflightInfo = verifyPriceAirFlightBean;

                            verifyPriceDataList.add(verifyPriceData);

                            final Activity activity = ActivityStack.getInstance().getTopActivity();
                            if(activity != null && activity instanceof BaseActivity) {
                                ((BaseActivity)activity).showDialog(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        cancelGoTrip(dialog);
                                    }
                                });
                            }
                            ticketService.verifyAirPrice(VerifyPriceService.class.getSimpleName(), verifyPriceDataList, new RequestCallback() {
                                @Override
                                public void onSuccess(Object retData) {
                                    onPriceResults((List<VerifyPriceResult>)retData);
                                }

                                public void onPriceResults(List<VerifyPriceResult> retData) {
                                    if(callback != null) {
                                        callback.onPriceResults(retData);
                                    }
                                    restartTimer();
                                }

                                @Override
                                public void onFailure(RequestError error) {
                                    restartTimer();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if(activity != null && activity instanceof BaseActivity) {
                                        ((BaseActivity)activity).dismissDialog();
                                    }
                                }
                            });
                        }
                    }
                }
                // 只有回程是机票，校验回程
                else if(TextUtils.equals(itemData.backType, "1")) {
                    // Reached only when goType is neither "0" nor "1"; if backType is not "1"
                    // either, no request is made.
                    AirTicketBean airTicket = (AirTicketBean) itemData.backData;
                    AirTicketCabinBean airTicketCabin = (AirTicketCabinBean) itemData.backSeatData;

                    if (airTicket != null && airTicketCabin != null) {
                        List<VerifyPriceData> verifyPriceDataList = new ArrayList<VerifyPriceData>();

                        VerifyPriceData verifyPriceData = new VerifyPriceData();
                        verifyPriceData.id = airTicketCabin.id;
                        verifyPriceData.productId = airTicket.productId;
                        verifyPriceData.productType = airTicketCabin.productType;

                        VerifyPriceAirFlightBean verifyPriceAirFlightBean = new VerifyPriceAirFlightBean();
                        verifyPriceAirFlightBean.airlineCode = airTicket.airlineCode;
                        verifyPriceAirFlightBean.arrCity = airTicket.arrAirport;
                        verifyPriceAirFlightBean.arrData = airTicket.arrDate;
                        verifyPriceAirFlightBean.arrTime = airTicket.arrTime;
                        verifyPriceAirFlightBean.depCity = airTicket.depAirport;
                        verifyPriceAirFlightBean.depData = airTicket.depDate;
                        verifyPriceAirFlightBean.depTime = airTicket.depTime;
                        verifyPriceAirFlightBean.cabinCode = airTicketCabin.cabinCode;
                        verifyPriceAirFlightBean.flightCode = airTicket.flightNo;
                        verifyPriceData.pflightInfo = verifyPriceAirFlightBean;

                        verifyPriceDataList.add(verifyPriceData);

                        final Activity activity = ActivityStack.getInstance().getTopActivity();
                        if(activity != null && activity instanceof BaseActivity) {
                            ((BaseActivity)activity).showDialog(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    cancelBackTrip(dialog);
                                }
                            });
                        }
                        // Success and failure both restart the countdown here, the same as in the
                        // other air paths.
                        ticketService.verifyAirPrice(VerifyPriceService.class.getSimpleName(), verifyPriceDataList, new RequestCallback() {
                            @Override
                            public void onSuccess(Object retData) {
                                onPriceResults((List<VerifyPriceResult>)retData);
                            }

                            public void onPriceResults(List<VerifyPriceResult> retData) {
                                if(callback != null) {
                                    callback.onPriceResults(retData);
                                }
                                restartTimer();
                            }

                            @Override
                            public void onFailure(RequestError error) {
                                restartTimer();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if(activity != null && activity instanceof BaseActivity) {
                                    ((BaseActivity)activity).dismissDialog();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The four cancel helpers are identical: each ignores the dialog and cancels every request
     * under the class tag, including any other verifyPrice request still running.
     */
    private static void cancelValuation(DialogInterface dialog) {
        // 停止正在发送的网络请求
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) VerifyPriceService.class.getSimpleName());
    }

    private static void cancelRoundTrip(DialogInterface dialog) {
        // 停止正在发送的网络请求
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) VerifyPriceService.class.getSimpleName());
    }

    private static void cancelGoTrip(DialogInterface dialog) {
        // 停止正在发送的网络请求
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) VerifyPriceService.class.getSimpleName());
    }

    private static void cancelBackTrip(DialogInterface dialog) {
        // 停止正在发送的网络请求
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) VerifyPriceService.class.getSimpleName());
    }

    /**
     * 是否已经计时完毕
     *
     * @return 是否完毕
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * Leaves expired false and keeps remainingSeconds as it is, so isExpired() reads false after a
     * stop; only restartTimer starts ticking again.
     */
    public void stopTimer() {
        expired = false;
        handler.removeCallbacks(tickTask);
    }

    /**
     * Removing the pending tick first keeps two chains from running at once. Running tickTask
     * directly sends the first decrement at once, so a 900-second interval reads 899 as soon as
     * that message is handled.
     */
    public void restartTimer() {
        remainingSeconds = intervalSeconds;
        expired = false;
        handler.removeCallbacks(tickTask);
        tickTask.run();
    }

    /**
     * 设置时间间隔（秒）
     * @param minutes 时间（分钟）
     */
    public void setIntervalMinutes(int minutes) {
        // Minutes of 0 or less fall back to 900 seconds; e.g. 3 gives 180. The new value takes
        // effect at the next restartTimer.
        intervalSeconds = minutes * 60;
        if(intervalSeconds < 10) {
            intervalSeconds = 15 * 60;
        }
        else if(intervalSeconds < 15) {
            intervalSeconds = 15;
        }
    }

    /**
     * tick任务
     */
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Each run sends one decrement message and reposts itself a second later, until
            // expired is set.
            if(!isExpired()) {
                handler.sendEmptyMessage(0);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Counts down for tickTask's messages. Unlike RefreshTimer, it does not refill at zero, so the
     * count stays there until restartTimer refills it.
     */
    private static class CountdownHandler extends Handler {
        private VerifyPriceService service;

        public CountdownHandler(VerifyPriceService service) {
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips counting if the handler was built without a service.
            if(this.service != null) {
                this.service.remainingSeconds  -= 1;
                if(this.service.remainingSeconds  <= 0) {
                    // Example: from 1 the message brings the count to 0, sets expired so tickTask
                    // stops reposting, and posts one FlagHolder.
                    this.service.expired = true;
                    // 停止计数任务
                    this.removeCallbacks(this.service.tickTask);
                    // 发送倒计时结束事件
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder());
                }
            }
        }
    }
}
