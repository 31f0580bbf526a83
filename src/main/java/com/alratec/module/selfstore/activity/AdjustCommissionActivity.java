/*
 * Lets the user adjust two commission splits with seek bars and then save them. onCreate reads a
 * guid and two colon-separated scale strings from the intent. initViews parses those strings to
 * set the labels and bar positions, falling back to 70:30 and 50:15:35. The bar listeners keep the
 * labels in sync, snap each released value to a multiple of ten and rewrite splitScale or
 * tripleScale. The save button sends these two fields with the guid through
 * SelfStoreApi.updateColonelInfo, and the other lifecycle overrides only report events to the NBS
 * agent around the superclass call.
 */
package com.alratec.module.selfstore.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;

@NBSInstrumented
public class AdjustCommissionActivity extends BaseActivity {
	public NBSTraceUnit traceUnit;
	private TextView meLevel1Text;
	private TextView leaderLevel1Text;

	private TextView meLevel2Text;
	private TextView tuanfenText;
	private TextView leaderLevel2Text;
	private SelfStoreApi commissionService = new SelfStoreApi();
	private SeekBar seekBarL1;
	private SeekBar seekBarL2;
	private SeekBar seekBarL2Bottom;
	private Button saveButton;
	private String guid;
	/**
	 * Two-part share written as first:second percentages; it is sent as is on save and rewritten
	 * each time the first bar is released.
	 */
	private String splitScale = "70:30";
	/**
	 * Three-part share written as first:second:third; the second bar's release handler only writes
	 * the six values from 0:40:60 to 50:15:35, in steps of ten in the first share.
	 */
	private String tripleScale = "50:15:35";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_adjust_commission_activity);
		setSecondToolbar("调整分佣");
		// Extras override the field defaults; initViews runs after this because it parses these
		// strings.
		guid = getStringExtra("guid", "");
		splitScale = getStringExtra("scale1", splitScale);
		tripleScale = getStringExtra("scale2", tripleScale);
		initViews();
		NBSTraceEngine.exitMethod();
	}

	private void initViews() {
		meLevel1Text = (TextView) findViewByIdEfficient(R.id.me_level1_text);
		meLevel2Text = (TextView) findViewByIdEfficient(R.id.me_level2_text);
		leaderLevel1Text = (TextView) findViewByIdEfficient(R.id.leader_level1_text);
		leaderLevel2Text = (TextView) findViewByIdEfficient(R.id.leader_level2_text);
		tuanfenText = (TextView) findViewByIdEfficient(R.id.tuanfen_text);
		seekBarL1 = (SeekBar) findViewByIdEfficient(R.id.seekBar_l1);
		seekBarL2 = (SeekBar) findViewByIdEfficient(R.id.seekBar_l2);
		seekBarL2Bottom = (SeekBar) findViewByIdEfficient(R.id.seekBar_l2_bottom);
		saveButton = (Button) findViewByIdEfficient(R.id.save_btn);

		// The bottom bar takes the screen width minus 50dp, and the upper second bar takes half of
		// that.
		int seekBarWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 50);
		seekBarL2Bottom.getLayoutParams().width = seekBarWidth;
		seekBarL2.getLayoutParams().width = seekBarWidth / 2;

		// Both halves are shown verbatim but only the first is parsed, so "65:35" sets progress
		// 65, while a non-numeric first part keeps progress 70 yet still shows the raw text.
		if (splitScale.contains(":") && splitScale.split(":").length == 2) {
			meLevel1Text.setText("我" + splitScale.split(":")[0] + "%");
			leaderLevel1Text.setText("团长" + splitScale.split(":")[1] + "%");
			int progress = 70;
			try {
				progress = Integer.parseInt(splitScale.split(":")[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			seekBarL1.setProgress(progress);
		} else {
			meLevel1Text.setText("我70%");
			leaderLevel1Text.setText("团长30%");
			seekBarL1.setProgress(70);
		}

		if (tripleScale.contains(":") && tripleScale.split(":").length == 3) {
			String mePercent = "50";
			String leaderPercent = "15";
			String tuanfenPercent = "35";
			int progress = 50;
			try {
				progress = Integer.parseInt(tripleScale.split(":")[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			int progress2 = 65;
			// Maps the first share to the bottom bar and the labels, where the bottom progress is
			// the first plus the second share, i.e. 100 minus the third: 30 gives 30+25 = 55. A
			// first value outside 0, 10, …, 50 keeps the 50/15/35 labels and bottom 65, while the
			// upper bar still takes the parsed value.
			if (progress == 50) {
				progress2 = 65;
				mePercent = "50";
				leaderPercent = "15";
				tuanfenPercent = "35";
			} else if (progress == 40) {
				progress2 = 60;
				mePercent = "40";
				leaderPercent = "20";
				tuanfenPercent = "40";
			} else if (progress == 30) {
				progress2 = 55;
				mePercent = "30";
				leaderPercent = "25";
				tuanfenPercent = "45";
			} else if (progress == 20) {
				progress2 = 50;
				mePercent = "20";
				leaderPercent = "30";
				tuanfenPercent = "50";
			} else if (progress == 10) {
				progress2 = 45;
				mePercent = "10";
				leaderPercent = "35";
				tuanfenPercent = "55";
			} else if (progress == 0) {
				progress2 = 40;
				mePercent = "0";
				leaderPercent = "40";
				tuanfenPercent = "60";
			}

			meLevel2Text.setText("我" + mePercent + "%");
			leaderLevel2Text.setText("团长" + leaderPercent + "%");
			tuanfenText.setText("团粉" + tuanfenPercent + "%");
			seekBarL2.setProgress(progress);
			seekBarL2Bottom.setProgress(progress2);
		} else {
			meLevel2Text.setText("我50%");
			leaderLevel2Text.setText("团长15%");
			tuanfenText.setText("团粉35%");
			seekBarL2.setProgress(50);
			seekBarL2Bottom.setProgress(65);
		}

		seekBarL1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Labels change only on exact multiples of ten, so a drag through 47 still shows
				// the last tens value passed. The second label is always 100 minus the first.
				if (progress % 10 == 0) {
					meLevel1Text.setText("我" + progress + "%");
					leaderLevel1Text.setText("团长" + (100 - progress) + "%");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Saving is blocked during a drag so a request cannot carry a scale that is about
				// to change; onStopTrackingTouch re-enables it after updating splitScale.
				saveButton.setEnabled(false);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// Rounds half up to the nearest ten: 47 has remainder 7 >= 5 and becomes 50, 43
				// becomes 40, and 95 becomes 100. The ends 0 and 100 are left as they are.
				if (progress > 0 && progress < 100) {
					if (progress % 10 >= 5) {
						progress = (progress / 10 + 1) * 10;
					} else {
						progress = (progress / 10) * 10;
					}
					// The animated setProgress overload exists only from API 24.
					if (Build.VERSION.SDK_INT >= 24) {
						seekBarL1.setProgress(progress, true);
					} else {
						seekBarL1.setProgress(progress);
					}
				}
				// Stores the rounded value, so a release at 47 gives "50:50".
				splitScale = progress + ":" + (100 - progress);
				saveButton.setEnabled(true);
			}
		});


		seekBarL2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each band of the raw progress picks the nearest tens value and updates the
				// bottom bar and all three labels together, so these labels move during a drag,
				// unlike the first bar's. A value above 50 matches no band and leaves everything
				// unchanged.
				if (progress >= 0 && progress < 5) {
					seekBarL2Bottom.setProgress(40);
					meLevel2Text.setText("我0%");
					leaderLevel2Text.setText("团长40%");
					tuanfenText.setText("团粉60%");
				} else if (progress >= 5 && progress < 15) {
					seekBarL2Bottom.setProgress(45);
					meLevel2Text.setText("我10%");
					leaderLevel2Text.setText("团长35%");
					tuanfenText.setText("团粉55%");
				} else if (progress >= 15 && progress < 25) {
					seekBarL2Bottom.setProgress(50);
					meLevel2Text.setText("我20%");
					leaderLevel2Text.setText("团长30%");
					tuanfenText.setText("团粉50%");
				} else if (progress >= 25 && progress < 35) {
					seekBarL2Bottom.setProgress(55);
					meLevel2Text.setText("我30%");
					leaderLevel2Text.setText("团长25%");
					tuanfenText.setText("团粉45%");
				} else if (progress >= 35 && progress < 45) {
					seekBarL2Bottom.setProgress(60);
					meLevel2Text.setText("我40%");
					leaderLevel2Text.setText("团长20%");
					tuanfenText.setText("团粉40%");
				} else if (progress >= 45 && progress <= 50) {
					seekBarL2Bottom.setProgress(65);
					meLevel2Text.setText("我50%");
					leaderLevel2Text.setText("团长15%");
					tuanfenText.setText("团粉35%");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				saveButton.setEnabled(false);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// Uses the same half-up rounding as the first bar but within 0..50; 50 itself is
				// not rounded, so 45 becomes 50 and 44 becomes 40.
				if (progress > 0 && progress < 50) {
					if (progress % 10 >= 5) {
						progress = (progress / 10 + 1) * 10;
					} else {
						progress = (progress / 10) * 10;
					}
					if (Build.VERSION.SDK_INT >= 24) {
						seekBarL2.setProgress(progress, true);
					} else {
						seekBarL2.setProgress(progress);
					}
				}
				// Only the tens from 0 to 50 reach a branch; a released value above 50 leaves
				// tripleScale as it was.
				if (progress == 0) {
					tripleScale = "0:40:60";
				} else if (progress == 10) {
					tripleScale = "10:35:55";
				} else if (progress == 20) {
					tripleScale = "20:30:50";
				} else if (progress == 30) {
					tripleScale = "30:25:45";
				} else if (progress == 40) {
					tripleScale = "40:20:40";
				} else if (progress == 50) {
					tripleScale = "50:15:35";
				}
				saveButton.setEnabled(true);
			}
		});

		findViewByIdEfficient(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The progress dialog shown here is dismissed in onFinish, which runs after
				// success or failure.
				showDialog();
				commissionService.updateColonelInfo(TAG, guid, splitScale, tripleScale, new RequestCallback() {
					@Override
					public void onSuccess(Object object) {
						onSaved((Boolean) object);
					}

					// Shows a toast and sets RESULT_OK so the calling screen can react; the
					// activity itself stays open.
					public void onSaved(Boolean saved) {
						showToast("保存成功");
						setResult(RESULT_OK);
					}

					@Override
					public void onFailure(RequestError error) {
						// A failure shows the error's own message as a toast.
						showToast(error.getMessage());
					}

					@Override
					public void onFinish() {
						dismissDialog();
					}
				});
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// Swallows clicks on the cover over the second seek bar
		findViewByIdEfficient(R.id.seek2_cover_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Each lifecycle override from here on reports to the NBS agent before delegating to the
		// superclass; onRestart also reports the end once super returns.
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
		// Start and stop are reported to the application state monitor, not the trace engine.
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
