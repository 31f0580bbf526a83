/*
 * Shows one flight taken from an AirTicketBean in the intent's "data" extra. The fields are the
 * flight number with its sharedCode as the actual carrier, colon-formatted departure and arrival
 * times, both airport names, and a stopover airport when one is flagged. onCreate inflates the
 * layout first, then bindFlightInfo fills it and wires the close image. The lifecycle overrides
 * only report events to the NBS instrumentation agent before delegating to the base activity.
 */
package com.alratec.module.ticket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.AirTicketBean;

@NBSInstrumented
public class AirLineDetailActivity extends BaseActivity {
	public NBSTraceUnit traceUnit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_air_line_detail_activity);
		// This must follow setContentView because setText, setVisibility and findViewById look up
		// views in that layout.
		bindFlightInfo();
		setupPlaceholder();
		NBSTraceEngine.exitMethod();
	}

	private void bindFlightInfo() {
		// When the extra is absent, the bean is null and every field keeps its layout default. The
		// close listener below the if is still set.
		AirTicketBean airTicketBean = (AirTicketBean) getIntent().getSerializableExtra("data");
		if (airTicketBean != null) {
			// Defaulting to "" makes the carrier label read "实际乘坐: " with nothing after it, rather
			// than appending "null".
			String codeShare="";
			if (!TextUtils.isEmpty(airTicketBean.sharedCode)) {
				codeShare=airTicketBean.sharedCode;
			}
            String shared = airTicketBean.flightNo;
            // The shared row keys off flightNo, not sharedCode. A non-empty flightNo is shown
            // beside the sharedCode label, and an empty one hides the whole shared_layout.
            if(!TextUtils.isEmpty(shared)) {  //共享信息
                setText(R.id.shared_code_text, shared);
                setText(R.id.airline_name_text, "实际乘坐: "+codeShare);
            } else {
                setVisibility(R.id.shared_layout, View.GONE);
            }
			//时间格式化、加:
			String arrTime = airTicketBean.depTime;
			if (!TextUtils.isEmpty(arrTime) && arrTime.length()>2) {
				StringBuilder sb = new StringBuilder(arrTime);
				sb.insert(2,":");
				arrTime = sb.toString();
			}
			String backTime = airTicketBean.arrTime;
			if (!TextUtils.isEmpty(backTime) && backTime.length()>2) {
				StringBuilder sb = new StringBuilder(backTime);
				sb.insert(2,":");
				backTime = sb.toString();
			}
			setText(R.id.go_time_text, arrTime);
            setText(R.id.back_time_text, backTime);
			setText(R.id.go_start_airfield_text, airTicketBean.depAirportName);
			setText(R.id.back_start_airfield_text, airTicketBean.arrAirportName);
			// The stopover row is filled and made visible only when stopOver is exactly "1" and
			// stopInfo carries a non-empty airport name. In every other case stopover_layout keeps
			// the visibility the layout gives it.
			if (TextUtils.equals(airTicketBean.stopOver, "1")) { //是否是中转，是显示中转机场
				if(airTicketBean.stopInfo != null && EmptyUtils.isNotEmpty(airTicketBean.stopInfo.airportName)) {
					setText(R.id.stopover_airfield_text, airTicketBean.stopInfo.airportName);
					setVisibility(R.id.stopover_layout, View.VISIBLE);
				}
			}
		}
        // This listener sits outside the null check, so the screen can be closed even when no bean
        // arrived.
        findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
	}
	
    @Override
    protected void setStatusBar() {
        setTranslucentForView(true);
    }

    private void setupPlaceholder() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
