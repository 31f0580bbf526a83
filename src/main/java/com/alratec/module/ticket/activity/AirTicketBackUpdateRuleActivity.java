/*
 * Rules are collected into the shared rules list and then rendered into rulesLayout by showRules.
 * onCreate copies two sets of leg fields from the intent; fields ending in 2 describe the second
 * leg. When both airline codes are empty or flightType is "1", one rule is built from the
 * passed-in rule texts and shown at once. Otherwise requestRules queries the first leg, and that
 * callback's onFinish chains the second-leg query. The last onFinish renders the list or swaps in
 * retryView, whose refresh button restarts the same chain.
 */
package com.alratec.module.ticket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirBackUpdateRuleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists change, refund and upgrade rules for one or two flight legs. Rules come either from intent
 * extras or from checkAirBackUpdateRule requests.
 */
@NBSInstrumented
public class AirTicketBackUpdateRuleActivity extends BaseActivity {

	private LinearLayout rulesLayout;
	public NBSTraceUnit traceUnit;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_air_ticket_back_update_rule_activity);
        // Each rule text defaults to "暂无" when the caller omits it, so the local path never shows
        // a blank rule.
        this.flightType = this.getStringExtra("flightType", "");
        this.airDate = this.getStringExtra("airDate", "");
        this.airlineCode = this.getStringExtra("airlineCode", ""); 
        this.arrAirport = this.getStringExtra("arrAirport", ""); 
        this.cabin = this.getStringExtra("cabin", ""); 
        this.depAirport = this.getStringExtra("depAirport", ""); 
        this.ticketDate = this.getStringExtra("ticketDate", ""); 
        this.changeRule = this.getStringExtra("changeRule", "暂无"); 
        this.refundRule = this.getStringExtra("refundRule", "暂无"); 
        this.upgradRule = this.getStringExtra("upgradRule", "暂无"); 
        this.airlineName = this.getStringExtra("airlineName", "");
        this.flightNo = this.getStringExtra("flightNo", "");
        this.airDate2 = this.getStringExtra("airDate2", "");
        this.airlineCode2 = this.getStringExtra("airlineCode2", ""); 
        this.arrAirport2 = this.getStringExtra("arrAirport2", ""); 
        this.cabin2 = this.getStringExtra("cabin2", ""); 
        this.depAirport2 = this.getStringExtra("depAirport2", ""); 
        this.ticketDate2 = this.getStringExtra("ticketDate2", ""); 
        this.changeRule2 = this.getStringExtra("changeRule2", "暂无"); 
        this.refundRule2 = this.getStringExtra("refundRule2", "暂无"); 
        this.upgradRule2 = this.getStringExtra("upgradRule2", "暂无"); 
        this.airlineName2 = this.getStringExtra("airlineName2", "");
        this.flightNo2 = this.getStringExtra("flightNo2", "");
        // initViews must run before either branch: showRules needs rulesLayout, and the request
        // path writes error prompts into retryView.
        this.initViews();
        
        // On this local path only the first leg's rule texts are used. The label joins both legs,
        // so airlineName "X" with flightNo "X1" and empty second-leg fields gives "XX1 " with a
        // trailing space.
        if ((TextUtils.isEmpty(this.airlineCode) && TextUtils.isEmpty(this.airlineCode2)) || 
        		TextUtils.equals("1", this.flightType)) {
        	this.rules.clear();
        	AirBackUpdateRuleBean rule = new AirBackUpdateRuleBean();
        	rule.__airlineNameStr = this.airlineName + this.flightNo + " " 
        				+ this.airlineName2 + this.flightNo2;
        	rule.changeRule = this.changeRule; 
        	rule.refundRule = this.refundRule;
        	rule.upgradRule = this.upgradRule;
        	this.rules.add(rule);
        	this.showRules();
        } else {
        	// The loading view stays up until the last request's onFinish calls
        	// dismissLoadingAndEmptyView, or shows the retry view when no rule came.
        	this.showLoadingView();
        	this.requestRules();
        }
        findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }
    
    @Override
    protected void setStatusBar() {
        setTranslucentForView(true);
    }
    
    private void initViews() {
    	// retryView only appears when the chain ends with an empty rules list, so a refresh
    	// restarts requestRules from an empty list.
    	this.retryView = new EmptyView(this.getContext(), new EmptyView.OnRefreshClickListener() {
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				showLoadingView();
				requestRules();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
    	this.rulesLayout = (LinearLayout) this.findViewByIdEfficient(R.id.rules_layout);
    }
    
    /**
     * An empty list does nothing, leaving content_layout as it was. Otherwise removeAllViews
     * rebuilds the items from scratch, so repeated calls never stack duplicates.
     */
    private void showRules() {
    	if (EmptyUtils.isNotEmpty(this.rules)) {
    		this.rulesLayout.removeAllViews();
    		for (int i=0;i<this.rules.size();i++) {
    			AirBackUpdateRuleBean rule = this.rules.get(i);
    			// Only the final rule passes true, so with two rules the first keeps its divider
    			// and the second hides it.
    			if (i == this.rules.size()-1) {
    				this.rulesLayout.addView(this.createRuleView(rule.__airlineNameStr, rule, true));
    			} else {
    				this.rulesLayout.addView(this.createRuleView(rule.__airlineNameStr, rule, false));
    			}
    		}
    		this.setVisibility(R.id.content_layout, View.VISIBLE);
    	}
    }
    
    private View createRuleView(String airline, AirBackUpdateRuleBean rule, boolean lastItem) {
    	LayoutInflater inflater = LayoutInflater.from(this.getContext());
    	// Inflating with a null parent means the item root's layout_* attributes are not applied;
    	// addView then gives it the LinearLayout's default parameters.
    	View itemLayout = inflater.inflate(R.layout.ticket_air_backrule_item_layout, null);
    	((TextView)itemLayout.findViewById(R.id.air_company)).setText(airline);
    	((TextView)itemLayout.findViewById(R.id.change_rule)).setText(
    			!TextUtils.isEmpty(rule.changeRule)?rule.changeRule:"暂无");
    	((TextView)itemLayout.findViewById(R.id.withdraw_rule)).setText(
    			!TextUtils.isEmpty(rule.refundRule)?rule.refundRule:"暂无");
    	((TextView)itemLayout.findViewById(R.id.upgrade_rule)).setText(
    			!TextUtils.isEmpty(rule.upgradRule)?rule.upgradRule:"暂无");
    	((TextView)itemLayout.findViewById(R.id.luggage_amout_text)).setText(
    			!TextUtils.isEmpty(rule.baggageRule)?rule.baggageRule:"暂无");
    	if (lastItem) {
    		itemLayout.findViewById(R.id.divider_line).setVisibility(View.GONE);
    	} else {
    		itemLayout.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
    	}
    	return itemLayout;
    }
    
    /**
     * The request path is only taken when at least one airline code is set. An empty first code
     * therefore means only the second leg has data, and its request runs alone.
     */
    private void requestRules() {
    	if (TextUtils.isEmpty(this.airlineCode)) {
    		this.requestReturnRules();
    	} else {
    		
    		this.ruleApi.checkAirBackUpdateRule(TAG, this.airDate, this.airlineCode, this.arrAirport, this.cabin, 
        			this.depAirport, this.ticketDate, new RequestCallback() {
            	// Clearing before adding keeps the first-leg rule as the only, and first, entry
            	// however many times the chain runs.
            	private void replaceRule(AirBackUpdateRuleBean rule) {
            		rule.__airlineNameStr = airlineName + flightNo;
            		rules.clear();
            		rules.add(rule);
            	}
            	public void onSuccess(Object result) {
            		this.replaceRule((AirBackUpdateRuleBean) result);
            	}
            	// A failure only stores the message in retryView; it is shown later only if no
            	// rule at all was fetched.
            	public void onFailure(RequestError error) {
            		retryView.setPrompt(error.getMessage());
            	}
            	public void onFinish() {
                	// The second-leg request starts from here, after the first one has finished
                	// and its rule, if any, is already first in the list. With no second airline
                	// code, or with flightType "1", the chain ends here instead.
                	if (TextUtils.isEmpty(airlineCode2) || TextUtils.equals("1", flightType)) {
                		showRules();
                		if (EmptyUtils.isEmpty(rules)) {
                			showEmptyView(retryView);
                		} else {
                			dismissLoadingAndEmptyView();
                		}
                	} else {
                		requestReturnRules();
                	}
            	}
          });
        	
    	}
    }
    
    private void requestReturnRules() {
    	this.ruleApi.checkAirBackUpdateRule(TAG, this.airDate2, this.airlineCode2, this.arrAirport2, this.cabin2, 
    			this.depAirport2, this.ticketDate2, new RequestCallback() {
        	// Appending keeps order: first-leg rule, then second-leg rule. If the first request
        	// failed, the second-leg rule ends up alone in the list.
        	private void appendRule(AirBackUpdateRuleBean rule) {
        		rule.__airlineNameStr = airlineName2 + flightNo2;
        		rules.add(rule);
        	}
        	public void onSuccess(Object result) {
        		this.appendRule((AirBackUpdateRuleBean) result);
        	}
        	public void onFailure(RequestError error) {
        		retryView.setPrompt(error.getMessage());
        	}
        	// This is the end of the chain. The rules fetched are shown and the loading view
        	// removed; with none, the retry view shows the last error.
        	public void onFinish() {
        		showRules();
        		if (EmptyUtils.isEmpty(rules)) {
        			showEmptyView(retryView);
        		} else {
        			dismissLoadingAndEmptyView();
        		}
        	}
      });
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

    /**
     * A single TicketApi serves both legs and every retry of this screen.
     */
    private TicketApi ruleApi = new TicketApi();
    
    /**
     * A value of "1" forces the local single-rule path in onCreate, even when airline codes are
     * present.
     */
    private String flightType="";
    private String airDate="";  //起飞时间
    private String airlineCode=""; //航空公司代码
    private String arrAirport="";  //到达机场
    private String cabin=""; //舱位
    private String depAirport=""; //出发机场
    private String ticketDate="";
    /**
     * Name and flight number only build the label text of each rule; they are not sent with the
     * requests.
     */
    private String airlineName="";
    private String flightNo="";
    private String changeRule = ""; //更改规则
    private String refundRule = ""; //退票规则
    private String upgradRule = ""; //升舱规则
    
    private String airDate2="";  //起飞时间
    private String airlineCode2=""; //航空公司代码
    private String arrAirport2="";  //到达机场
    private String cabin2=""; //舱位
    private String depAirport2=""; //出发机场
    private String ticketDate2="";
    private String airlineName2="";
    private String flightNo2="";
    private String changeRule2 = ""; //更改规则
    private String refundRule2 = ""; //退票规则
    private String upgradRule2 = ""; //升舱规则
    
    /**
     * This list is shared by onCreate, both request callbacks and showRules. At most one entry
     * comes from each leg, in leg order.
     */
    private List<AirBackUpdateRuleBean> rules = new ArrayList<AirBackUpdateRuleBean>();
    
    /**
     * Created in initViews, this view holds the most recent error message as its prompt and is
     * shown through showEmptyView.
     */
    private EmptyView retryView;

}
